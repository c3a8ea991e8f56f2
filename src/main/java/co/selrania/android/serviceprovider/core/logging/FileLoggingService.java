/*
 * Writes each log call as one line, "time tag: message", appended to log.txt in the app's files
 * folder, opening and closing the file for every line. Levels are not filtered but written into
 * the tag. A failed write is reported to logcat and is not thrown to the caller.
 */
package co.selrania.android.serviceprovider.core.logging;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends every line to the file {@link #FILE_NAME} in the app's files folder.
 */
public class FileLoggingService implements LoggingService {

    public static final String FILE_NAME = "log.txt";

    private final File mFile;
    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized write, one call
     * at a time.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public FileLoggingService(@NonNull Context context) {
        mFile = new File(context.getFilesDir(), FILE_NAME);
    }

    @Override
    public void log(String message) {
        write(DefaultLoggingService.TAG, message);
    }

    @Override
    public void log(Object tag, String message) {
        write(DefaultLoggingService.tagOf(tag), message);
    }

    @Override
    public void log(Object tag, Throwable throwable) {
        write(DefaultLoggingService.tagOf(tag), Log.getStackTraceString(throwable));
    }

    @Override
    public void log(int level, String message) {
        // The level is kept only in the tag, so level 6 gives "App/6".
        write(DefaultLoggingService.TAG + "/" + level, message);
    }

    private synchronized void write(String tag, String message) {
        // true opens the file for appending and creates it when absent; try-with-resources closes
        // it after each line.
        try (Writer writer = new FileWriter(mFile, true)) {
            writer.write(mDateFormat.format(new Date()) + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.e(DefaultLoggingService.TAG, "Cannot write " + mFile, e);
        }
    }
}
