/*
 * Fans each of the four log calls out to every added logger, so one instance registered as the
 * app's LoggingService can feed, for example, logcat and a log file together.
 */
package co.selrania.android.serviceprovider.core.logging;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every call to each added logger, in the order they were added.
 */
public class ListLoggingService implements LoggingService {

    /**
     * CopyOnWriteArrayList lets add run while another thread is logging: each loop walks a
     * snapshot, so a logger added meanwhile gets only later calls.
     */
    private final List<LoggingService> mLoggers = new CopyOnWriteArrayList<>();

    public void add(@NonNull LoggingService logger) {
        mLoggers.add(logger);
    }

    @Override
    public void log(String message) {
        for (LoggingService logger : mLoggers) {
            logger.log(message);
        }
    }

    @Override
    public void log(Object tag, String message) {
        for (LoggingService logger : mLoggers) {
            logger.log(tag, message);
        }
    }

    @Override
    public void log(Object tag, Throwable throwable) {
        for (LoggingService logger : mLoggers) {
            logger.log(tag, throwable);
        }
    }

    @Override
    public void log(int level, String message) {
        for (LoggingService logger : mLoggers) {
            logger.log(level, message);
        }
    }
}
