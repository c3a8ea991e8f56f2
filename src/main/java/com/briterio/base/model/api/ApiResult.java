package com.briterio.base.model.api;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * One page of a paged API list: {"data": [...], "page": 1, "pages": 3}.
 */
public class ApiResult<T> {

    /**
     * The entries of this page.
     */
    @Nullable
    public List<T> data;

    /**
     * Number of pages in the whole list.
     */
    public int pages;
}
