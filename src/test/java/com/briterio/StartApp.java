package com.briterio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.briterio.base.model.api.FestivalApiTestSupport;
import com.briterio.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import festivalapi.FestivalApiServer;

/**
 * The start command: starts the festival API stand-in and the app from its launcher, with the deep
 * link of -Dlink=... if given, runs it past the splash and the sync, then prints the screen reached
 * and writes a PNG of it (start-screen.png in the build folder).
 *
 *   mvn -B test -Dtest=StartApp -Dlink=briterio://lineup
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        FestivalApiServer server = FestivalApiTestSupport.start(new File("stubs/festival-api/data"));
        try {
            String link = System.getProperty("link", "");
            Intent intent = link.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);

            Activity screen = new AppDriver().launch(intent, 30000);

            View root = screen.getWindow().getDecorView();
            Fragment fragment = AppDriver.content(screen);
            // The build folder, found from the resource file of the build that Robolectric reads.
            Properties config = new Properties();
            config.load(StartApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
            File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "start-screen.png");
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            System.out.println("Link:     " + (link.isEmpty() ? "(none)" : link));
            System.out.println("Activity: " + screen.getClass().getName());
            System.out.println("Fragment: " + (fragment != null ? fragment.getClass().getName() : "(none)"));
            System.out.println("Texts:    " + AppDriver.texts(root));
            System.out.println("PNG:      " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
