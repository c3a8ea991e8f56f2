package co.selrania.android.serviceprovider.core.logging;

/**
 * Debug logging. A tag is a String, or any object whose simple class name is then used.
 * The int level of {@link #log(int, String)} is an android.util.Log priority.
 */
public interface LoggingService {

    void log(String message);

    void log(Object tag, String message);

    void log(Object tag, Throwable throwable);

    void log(int level, String message);
}
