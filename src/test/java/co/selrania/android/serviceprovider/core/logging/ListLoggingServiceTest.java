/*
 * ListLoggingService forwards each of the four log overloads to every logger added to it. The test
 * wires a console logger, a file logger and a recorder, makes one call of each overload, and
 * checks two things. The recorder must see every call, in order, with its tag and message. The
 * file in the app's files folder must hold one line per call, in the file logger's own tag format.
 */
package co.selrania.android.serviceprovider.core.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListLoggingServiceTest {

    @Test
    public void everyCallReachesEveryLogger() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        // Each overload is turned into one string, so the final list shows both which overload ran
        // and how tag and message were paired.
        LoggingService recorder = new LoggingService() {
            public void log(String message) { calls.add(message); }
            public void log(Object tag, String message) { calls.add(tag + ": " + message); }
            public void log(Object tag, Throwable throwable) { calls.add(tag + ": " + throwable.getMessage()); }
            public void log(int level, String message) { calls.add(level + ": " + message); }
        };
        // As BriterioApp wires it, with a logger added behind the others.
        ListLoggingService logger = new ListLoggingService();
        logger.add(new DefaultLoggingService(true));
        logger.add(new FileLoggingService(context));
        logger.add(recorder);

        logger.log("sync start");
        // The test object itself is the tag: the recorder gets its toString, while the file shows
        // only the simple class name.
        logger.log(this, "object tag");
        logger.log("RF", new IllegalStateException("broken"));
        logger.log(1, "No API KEY defined for Crashlytics");

        assertEquals(Arrays.asList("sync start", this + ": object tag", "RF: broken", "1: No API KEY defined for Crashlytics"), calls);
        // The whole file is read as UTF-8 from FileLoggingService.FILE_NAME in getFilesDir, the
        // same place the logger was given through the context.
        String file = new String(Files.readAllBytes(new File(context.getFilesDir(), FileLoggingService.FILE_NAME).toPath()), StandardCharsets.UTF_8);
        String[] lines = file.split("\n");
        // The lines are matched with endsWith because text comes before the tag; a call without a
        // tag is written with the tag "App".
        assertTrue(lines[0], lines[0].endsWith(" App: sync start"));
        assertTrue(lines[1], lines[1].endsWith(" ListLoggingServiceTest: object tag"));
        // The throwable is written as its toString and followed by its stack trace lines. That is
        // why the trace is found with contains and the level call is checked at the file's end
        // instead of as the fourth line.
        assertTrue(lines[2], lines[2].endsWith(" RF: java.lang.IllegalStateException: broken"));
        assertTrue(file, file.contains("at co.selrania.android.serviceprovider.core.logging.ListLoggingServiceTest.everyCallReachesEveryLogger"));
        // A call with a level is written as "App/1", the level after a slash, and it must be the
        // last line.
        assertTrue(file, file.endsWith(" App/1: No API KEY defined for Crashlytics\n"));
    }
}
