/*
 * Checks that NoveSeekBar's compat progress is an absolute value between its minimum and maximum,
 * both when set in code and when set by a touch. The listener must also hear the touch result
 * once, as that same absolute value.
 */
package co.selrania.android.ui.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoveSeekBarTest {

    @Test
    public void aBarMadeInCodeReportsItsRangeFromTheMinimum() {
        // Only a minimum: the range runs up to the bar's own maximum of 100
        NoveSeekBar volume = new NoveSeekBar(RuntimeEnvironment.getApplication());
        // With only a minimum of 10 and the default maximum of 100, setting 60 must read back as
        // 60, not as an offset from the minimum.
        volume.setMin(10);
        volume.setProgressCompat(60);
        assertEquals(60, volume.getProgressCompat());

        NoveSeekBar bar = new NoveSeekBar(RuntimeEnvironment.getApplication());
        List<Integer> heard = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                heard.add(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The maximum is set before the minimum, giving a range of 100 to 200.
        bar.setMax(200);
        bar.setMin(100);
        // Measuring and laying out at 240 by 40 gives the track a width for the touch position to
        // map onto.
        bar.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 240, 40);
        // The user taps the middle of the track
        float middle = bar.getPaddingLeft() + (240 - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, middle, 20, 0));
        assertEquals(150, bar.getProgressCompat());
        // The listener must fire exactly once and receive 150, the absolute value rather than the
        // offset of 50.
        assertEquals("[150]", heard + "");
    }
}
