/*
 * Binds a practical item to a list row by writing its title into the title view of the row's own
 * inflated layout.
 */
package com.briterio.practical.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import co.selrania.android.collections.bindable.view.IBindableView;

import com.briterio.practical.R;
import com.briterio.practical.model.entity.Practical;

/**
 * A row of PracticalListView: the title of a practical item.
 */
public class PracticalListItemView extends LinearLayout implements IBindableView<Practical> {

    public PracticalListItemView(@NonNull Context context) {
        super(context);
    }

    public PracticalListItemView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the title view on every bind instead of caching it, so the row's layout must
     * contain R.id.txt_title, or the lookup gives null and setText throws.
     */
    @Override
    public void bind(@NonNull Practical model) {
        ((TextView) ButterKnife.findById(this, R.id.txt_title)).setText(model.title);
    }
}
