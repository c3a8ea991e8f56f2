/*
 * A ViewPager whose touch handling can be switched off: while mPagingEnabled is false both
 * interception and touch handling return false, so swipes neither take events from the children
 * nor move pages, and only code can change the page.
 */
package com.briterio.intake.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * The intake's pager; with paging disabled it ignores swipes, so pages only move in code.
 */
public class IntakeViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public IntakeViewPager(@NonNull Context context) {
        super(context);
    }

    public IntakeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while paging is disabled the superclass never sees the event.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onTouchEvent(ev);
    }
}
