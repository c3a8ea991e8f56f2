/*
 * A Scroller that multiplies the duration passed to the five-argument startScroll by a settable
 * factor, which defaults to 1.
 */
package co.selrania.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollerCustomDuration extends Scroller {

	private double mScrollFactor = 1;

	public ScrollerCustomDuration(Context context) {
		super(context);
	}

	public ScrollerCustomDuration(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@SuppressLint("NewApi")
	public ScrollerCustomDuration(Context context,
								  Interpolator interpolator, boolean flywheel) {
		super(context, interpolator, flywheel);
	}

	public void setScrollDurationFactor(double scrollFactor) {
		mScrollFactor = scrollFactor;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Example: factor 2.5 turns a 250 ms scroll into 625; the int cast drops any fraction.
		super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
	}

}
