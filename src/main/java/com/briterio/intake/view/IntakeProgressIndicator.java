/*
 * Draws a horizontally centred row of translucent white dots, one per page count given to
 * setPageCount, then one opaque white dot at the position given to setCurrentIndex. Both setters
 * store their value and invalidate, so onDraw always paints the latest pair; a fractional index
 * such as 1.5 puts the filled dot halfway between the second and third dots.
 */
package com.briterio.intake.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.application.util.ScreenUtils;

/**
 * A row of dots, one per counted intake page, with the current one filled; a fractional index
 * moves the filled dot between two pages.
 */
public class IntakeProgressIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of 4dp and spacing of 16dp, turned into pixels once at construction.
     */
    private final float mRadius;
    private final float mSpacing;
    private int mPageCount;
    private float mCurrentIndex;

    public IntakeProgressIndicator(@NonNull Context context) {
        this(context, null);
    }

    public IntakeProgressIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRadius = ScreenUtils.dp2px(context, 4);
        mSpacing = ScreenUtils.dp2px(context, 16);
    }

    public void setPageCount(int count) {
        mPageCount = count;
        invalidate();
    }

    public void setCurrentIndex(float index) {
        mCurrentIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no pages nothing is drawn, not even the current dot.
        if (mPageCount <= 0) {
            return;
        }

        // Centres the row, whose span from first to last centre is (count - 1) * spacing; for
        // example width 200px, 3 pages and spacing 48px give span 96 and start 52, so centres sit
        // at 52, 100 and 148.
        float start = (getWidth() - (mPageCount - 1) * mSpacing) / 2f;
        float cy = getHeight() / 2f;

        // Alpha 102 of 255 makes the unselected dots about 40% opaque.
        mPaint.setColor(Color.argb(102, 255, 255, 255));
        for (int i = 0; i < mPageCount; i++) {
            canvas.drawCircle(start + i * mSpacing, cy, mRadius, mPaint);
        }

        mPaint.setColor(Color.WHITE);
        // Drawn over the row; the index is not clamped, so a value outside 0 to count - 1 places
        // the dot beyond the row.
        canvas.drawCircle(start + mCurrentIndex * mSpacing, cy, mRadius, mPaint);
    }
}
