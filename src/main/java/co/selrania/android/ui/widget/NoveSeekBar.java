/*
 * Extends the seek bar with a minimum offset and cue markers on its track. The base bar always
 * runs from 0 to max minus mMinimum: setMin and setMax rescale it, while the compat progress
 * methods and the wrapping listener shift values by mMinimum so callers work in min-to-max values.
 * setCuePoints builds the paints on Lollipop and later, after which onDraw draws the track in
 * pieces with a cue segment at each point, beneath the normal bar drawing.
 */
package co.selrania.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.library.ui.R;

public class NoveSeekBar extends AppCompatSeekBar {

	private static final int DEFAULT_PROGRESS_BACKGROUND_COLOR = 0xff808080;
	private static final int DEFAULT_CUE_POINT_COLOR = 0xffeaa712;
	private static final int DEFAULT_CUE_POINT_WIDTH = 5;

	private Integer[] mCuePoints;
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener;

	private Paint mPaint;
	private Paint mCuePaint;
	private float mCueWidth;
	private float mCueMargin;
	private int mMinimum = 0;
	private int mMaximum = 0;

	public NoveSeekBar(Context context) {
		super(context);
		init();
	}

	public NoveSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NoveSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Field initializers run after the superclass constructor and reset mMaximum to 0, so the
		// bar's max is read again here.
		mMaximum = super.getMax();
		// Registered on the base class once; the override below only stores the caller's listener,
		// which this wrapper forwards to with mMinimum added to the progress.
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (mSeekBarChangeListener != null) {
					mSeekBarChangeListener.onProgressChanged(seekBar, progress + mMinimum, fromUser);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (mSeekBarChangeListener != null) {
					mSeekBarChangeListener.onStartTrackingTouch(seekBar);
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mSeekBarChangeListener != null) {
					mSeekBarChangeListener.onStopTrackingTouch(seekBar);
				}
			}
		});
	}

	/**
	 * Has no effect until setCuePoints has created the paints, so call that first.
	 */
	public void setProgressBackgroundColor(int progressBackgroundColor) {
		if (mPaint != null) {
			mPaint.setColor(progressBackgroundColor);
			invalidate();
		}
	}

	public void setCueColor(int cueColor) {
		if (mCuePaint != null) {
			mCuePaint.setColor(cueColor);
			invalidate();
		}
	}

	public void setCueWidth(float cueWidth) {
		mCueWidth = cueWidth;
		invalidate();
	}

	public void setCueMargins(float margin) {
		mCueMargin = margin;
		invalidate();
	}

	/**
	 * The first call on Lollipop and later also swaps the progress drawable and resets the cue
	 * width to its default, so a setCueWidth made before it is lost.
	 */
	public void setCuePoints(@Nullable Integer[] cuePoints) {
		initCuePoint();
		mCuePoints = cuePoints;
		invalidate();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initCuePoint() {
		if (isLollipopPlus() && mPaint == null) {
			setProgressDrawable(getResources().getDrawable(R.drawable.appstrakt_seekbar, getContext().getTheme()));
			mCueWidth = ScreenUtils.dp2px(getContext(), DEFAULT_CUE_POINT_WIDTH);

			mPaint = new Paint();
			mPaint.setColor(DEFAULT_PROGRESS_BACKGROUND_COLOR);
			mPaint.setStrokeWidth(ScreenUtils.dp2px(getContext(), 2));

			mCuePaint = new Paint();
			mCuePaint.setColor(DEFAULT_CUE_POINT_COLOR);
			mCuePaint.setStrokeWidth(ScreenUtils.dp2px(getContext(), 2));
		}
	}

	private boolean isLollipopPlus() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}


	// Public methods
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}

	/**
	 * Example: with mMinimum 10, setProgressCompat(15) stores 5, and getProgressCompat reads it
	 * back as 15.
	 */
	public synchronized void setProgressCompat(int progress) {
		setProgress(progress - mMinimum);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mSeekBarChangeListener = listener;
	}

	@Override
	public synchronized void setMax(int max) {
		// Example: with mMinimum 10, setMax(100) gives the base bar a max of 90; getMax then
		// returns 90, not 100.
		super.setMax(max - mMinimum);
		mMaximum = max;
	}

	@Override
	public void setMin(int min) {
		// ProgressBar's constructor calls this before mMaximum is set, so it is read from the bar.
		mMaximum = super.getMax() + mMinimum;
		mMinimum = min;
		// Example: base max 100 and mMinimum 0 give mMaximum 100; setMin(20) then sets the base
		// max to 80.
		super.setMax(mMaximum - mMinimum);
	}

	public int getProgressCompat() {
		return super.getProgress() + mMinimum;
	}

	@Override
	public synchronized int getMax() {
		return super.getMax();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (this) {
			int progressWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int progressHeight = getHeight() / 2;
			float startX = getPaddingLeft();

			if (mCuePoints != null && mCuePoints.length > 0) {
				if (isLollipopPlus()) {
					// Width of each gap cut into the track: the cue segment plus a margin on each
					// side.
					final float finalCueWidth = mCueWidth + (mCueMargin * 2);

					// Set the opacity of the progress bar and cue points
					mPaint.setAlpha(isEnabled() ? 255 : 85);
					mCuePaint.setAlpha(isEnabled() ? 255 : 85);

					// Draw all the cue points
					if (mCuePoints != null) {
						// Start at the previous point
						for (Integer cuePoint : mCuePoints) {
							// Example: min 0, max 100, track width 1000, left padding 20 and cue
							// 25 give a 0.25 and stopX 270; with cue width 10 and margin 5 the gap
							// is 20, so the track runs to 260, resumes at 280, and the cue spans
							// 265 to 275.
							float a = ((float) cuePoint.intValue() - mMinimum) / (mMaximum - mMinimum);
							float stopX = a * progressWidth + getPaddingLeft();
							canvas.drawLine(startX, progressHeight, stopX - (finalCueWidth / 2), progressHeight, mPaint);
							startX = stopX - (finalCueWidth / 2) + finalCueWidth;
							canvas.drawLine(stopX - (mCueWidth / 2), progressHeight, stopX - (mCueWidth / 2) + mCueWidth, progressHeight, mCuePaint);
						}
					}

					// Draw the last part
					canvas.drawLine(startX, progressHeight, getWidth() - getPaddingRight(), progressHeight, mPaint);
				}
			} else if (mPaint != null && isLollipopPlus()) {

				canvas.drawLine(startX, progressHeight, getWidth() - getPaddingRight(), progressHeight, mPaint);
			}

			super.onDraw(canvas);
		}
	}

}
