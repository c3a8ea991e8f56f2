/*
 * A row in the day picker that shows an EditionDateEntry's date in up to three text views and
 * restyles them by selection state. The views are looked up in onFinishInflate and each one is
 * optional, so every step checks for null. bind chooses the selected or normal style set from
 * isSelected, so the selection state must be set before bind for the right look. overrideStyle
 * applies one style to all three views, and applyStyle reads the text color and typeface from a
 * style resource.
 */
package com.briterio.base.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import butterknife.ButterKnife;

import co.selrania.android.application.util.TypefaceUtils;
import co.selrania.android.collections.bindable.view.IBindableView;

import com.briterio.base.R;
import com.briterio.base.util.StyleUtil;
import com.briterio.edition.model.database.entity.EditionDate;

/**
 * Item in daypicker bar
 */
public class DaySelectorItemLayout extends LinearLayout implements IBindableView<EditionDateEntry>
{
    /**
     * These fields are null until onFinishInflate and stay null when the layout lacks the matching
     * id.
     */
    TextView txt_daynumber;
    TextView txt_dayname;
    TextView txt_date;
    View dateContainer;

    public DaySelectorItemLayout(@NonNull Context context)
    {
        super(context);
        init(context, null);
    }

    public DaySelectorItemLayout(@NonNull Context context, @NonNull AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs)
    {

    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        txt_daynumber = ButterKnife.findById(this, R.id.txt_daynumber);
        txt_date = ButterKnife.findById(this, R.id.txt_date);
        txt_dayname = ButterKnife.findById(this, R.id.txt_dayname);
        dateContainer = ButterKnife.findById(this, R.id.dateContainer);
    }

    @Override
    public void bind(@NonNull EditionDateEntry item)
    {
        // Style based on selection state
        if(isSelected())
        {
            // Styles are reapplied on every bind, so a reused row picks up the colors for its
            // current selection state.
            if(txt_date != null)
            {
                applyStyle(txt_date, R.style.titlebar_dropdown_datepicker_date_selected);
            }

            if(txt_dayname != null)
            {
                applyStyle(txt_dayname, R.style.titlebar_dropdown_datepicker_dayname_selected);
            }

            if(txt_daynumber != null)
            {
                applyStyle(txt_daynumber, R.style.titlebar_dropdown_datepicker_daynumber_selected);
            }
        }
        else
        {
            if(txt_date != null)
            {
                applyStyle(txt_date, R.style.titlebar_dropdown_datepicker_date);
            }

            if(txt_dayname != null)
            {
                applyStyle(txt_dayname, R.style.titlebar_dropdown_datepicker_dayname);
            }

            if(txt_daynumber != null)
            {
                applyStyle(txt_daynumber, R.style.titlebar_dropdown_datepicker_daynumber);
            }
        }

        // Because item is typed EditionDateEntry, this check fails only for null. In that case the
        // styles are still set but the texts are left unchanged.
        if(item instanceof EditionDateEntry)
        {
            EditionDate date = item.getDate();

            if(dateContainer != null)
            {
                dateContainer.setVisibility(View.VISIBLE);
            }

            if(txt_dayname != null)
            {
                // name goes to the day-name view, aligned left, name_extra to the date view and
                // name_detail to the day-number view; the last two are also made visible.
                txt_dayname.setText(date.name);
                txt_dayname.setGravity(Gravity.LEFT);
            }

            if(txt_date != null)
            {
                txt_date.setText(date.name_extra);
                txt_date.setVisibility(View.VISIBLE);
            }

            if(txt_daynumber != null)
            {
                txt_daynumber.setText(date.name_detail);
                txt_daynumber.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The text color falls back to white when the style has none. The typeface is replaced only
     * when the style names one, so moving from a style with a font to one without keeps the
     * earlier font.
     */
    private void applyStyle(@NonNull TextView textView, @StyleRes int appearance)
    {
        String fontName;

        textView.setTextColor(StyleUtil.getColorFromStyle(getContext(), appearance, android.R.attr.textColor, Color.WHITE));

        // TODO: Override style! (bold and italic!)
        fontName = StyleUtil.getStringFromStyle(getContext(), appearance, R.attr.typeface);
        if (!TextUtils.isEmpty(fontName))
        {
            textView.setTypeface(TypefaceUtils.load(getContext(), fontName));
        }
    }

    /**
     * Gives all three views the same style, replacing the per-view styles from bind until the next
     * bind.
     */
    public void overrideStyle(@StyleRes int appearance)
    {
        if(txt_date != null)
        {
            applyStyle(txt_date, appearance);
        }

        if(txt_dayname != null)
        {
            applyStyle(txt_dayname, appearance);
        }

        if(txt_daynumber != null)
        {
            applyStyle(txt_daynumber, appearance);
        }
    }
}
