package com.briterio.base.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base presenter holding the view it drives; attaching null detaches it.
 */
public abstract class Presenter<V> {

    @Nullable
    private V mView;

    public void attachView(@Nullable V view) {
        mView = view;

        if (view != null) {
            onViewAttached(view);
        }
    }

    @Nullable
    protected V getView() {
        return mView;
    }

    protected void onViewAttached(@NonNull V view) {
    }
}
