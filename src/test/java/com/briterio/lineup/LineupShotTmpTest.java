package com.briterio.lineup;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.briterio.TestBriterioApp;
import com.briterio.base.CoreApp;
import com.briterio.performers.presentation.ArtistDetailActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import festivalapi.FestivalApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = TestBriterioApp.class)
public class LineupShotTmpTest {
  static void shot(Activity a, String name) throws Exception {
    shadowOf(Looper.getMainLooper()).idle();
    View v = a.getWindow().getDecorView();
    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(b));
    try (FileOutputStream o = new FileOutputStream("/tmp/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
  }
  @Test public void shots() throws Exception {
    FestivalApiServer s = LineupTest.startAndSync();
    Fragment f = LineupTest.open("lineup");
    f.requireView().findViewById(R.id.tutorialView).setVisibility(View.GONE);
    LineupTest.pager(f);
    Thread.sleep(1500);
    shot(f.requireActivity(), "lu-lineup");
    Fragment a = LineupTest.open("artists");
    Thread.sleep(1500);
    shot(a.requireActivity(), "lu-artists");
    CoreApp app = CoreApp.from(RuntimeEnvironment.getApplication());
    Intent intent = app.getIntent(app, app.getUriBuilder().setPath("artists/1").build());
    Activity d = Robolectric.buildActivity(ArtistDetailActivity.class, intent).setup().get();
    Thread.sleep(1500);
    shot(d, "lu-artist");
    s.stop();
  }
}
