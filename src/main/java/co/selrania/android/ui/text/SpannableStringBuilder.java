/*
 * Wraps the platform SpannableStringBuilder with chained calls that each attach one span to a
 * range: underline, color, a size converted to pixels, a typeface, or blank padding appended as a
 * spaced character. Every style call goes through setSpan, which turns an end of -1 into the
 * current text length. toUpperCase replaces the inner builder with a new one, so build returns a
 * copy that later calls do not change.
 */
package co.selrania.android.ui.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.ReplacementSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.application.util.TypefaceUtils;

/**
 * Builds styled text. Ranges are [start, end); an end of -1 means up to the end of the text.
 */
public class SpannableStringBuilder {

    private final Context mContext;
    /**
     * Not final because toUpperCase swaps in a new builder.
     */
    private android.text.SpannableStringBuilder mBuilder;

    public SpannableStringBuilder(@NonNull Context context, @NonNull String text) {
        mContext = context;
        mBuilder = new android.text.SpannableStringBuilder(text);
    }

    public SpannableStringBuilder setSpan(@NonNull Object what, int start, int end, int flags) {
        // Only end is mapped; -1 becomes the length at the time of this call, so text appended
        // later is not covered.
        mBuilder.setSpan(what, start, end(end), flags);
        return this;
    }

    public SpannableStringBuilder underline(int start, int end) {
        return setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder color(@ColorInt int color, int start, int end) {
        return setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * @param unit a TypedValue.COMPLEX_UNIT_* of the size
     */
    public SpannableStringBuilder textSize(int unit, float size, int start, int end) {
        // applyDimension converts the size to pixels for this display, rounded. For example, 14 sp
        // at a scaled density of 2 gives 28 px.
        int px = Math.round(TypedValue.applyDimension(unit, size, mContext.getResources().getDisplayMetrics()));
        return setSpan(new AbsoluteSizeSpan(px), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * @param typefaceName as for {@link TypefaceUtils#load(Context, String)}
     */
    public SpannableStringBuilder setTypeface(@NonNull String typefaceName, int start, int end) {
        return setSpan(new TypefaceSpan(TypefaceUtils.load(mContext, typefaceName)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Appends an empty space of that width.
     */
    public SpannableStringBuilder appendPaddingDp(int dp) {
        // The padding is a real space character whose drawing PaddingSpan replaces with blank
        // width in pixels, from dp2px rounded.
        int start = mBuilder.length();
        mBuilder.append(' ');
        return setSpan(new PaddingSpan(Math.round(ScreenUtils.dp2px(mContext, dp))), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Appends the text of the other builder with its styles.
     */
    public SpannableStringBuilder append(@NonNull SpannableStringBuilder other) {
        // The platform append copies the other text's spans along with its characters.
        mBuilder.append(other.mBuilder);
        return this;
    }

    /**
     * Upper-cases the whole text; styles keep their ranges.
     */
    public SpannableStringBuilder toUpperCase() {
        // Spans are copied by index, clamped to the new length when upper-casing changes the
        // length of the text.
        android.text.SpannableStringBuilder upper = new android.text.SpannableStringBuilder(mBuilder.toString().toUpperCase());
        int length = upper.length();
        for (Object span : mBuilder.getSpans(0, mBuilder.length(), Object.class)) {
            upper.setSpan(span, Math.min(mBuilder.getSpanStart(span), length), Math.min(mBuilder.getSpanEnd(span), length), mBuilder.getSpanFlags(span));
        }
        mBuilder = upper;
        return this;
    }

    /**
     * The styled text (a copy: later changes to this builder do not show in it).
     */
    @NonNull
    public CharSequence build() {
        // A new builder over the same text and spans, so later setSpan or append calls do not
        // reach the returned text.
        return new android.text.SpannableStringBuilder(mBuilder);
    }

    private int end(int end) {
        return end == -1 ? mBuilder.length() : end;
    }

    /**
     * A MetricAffectingSpan rather than a plain character style, so line measuring uses the
     * typeface too, not just drawing.
     */
    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface mTypeface;

        TypefaceSpan(Typeface typeface) {
            mTypeface = typeface;
        }

        @Override
        public void updateMeasureState(@NonNull TextPaint paint) {
            paint.setTypeface(mTypeface);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(mTypeface);
        }
    }

    /**
     * getSize gives the fixed width and leaves the font metrics alone, so the line height still
     * comes from the surrounding text.
     */
    private static class PaddingSpan extends ReplacementSpan {
        private final int mWidth;

        PaddingSpan(int width) {
            mWidth = width;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return mWidth;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // empty space
        }
    }
}
