package co.selrania.android.serviceprovider.core.crashlogging;

/**
 * Reports crashes, non-fatal exceptions and the context around them (user, keys, breadcrumbs).
 */
public interface CrashLoggingService {

    void start();

    void log(String message);

    void logException(Throwable ex);

    void setUserId(String identifier);

    void setUserName(String name);

    void setUserEmail(String email);

    void set(String key, boolean value);

    void set(String key, double value);

    void set(String key, float value);

    void set(String key, int value);

    void set(String key, String value);
}
