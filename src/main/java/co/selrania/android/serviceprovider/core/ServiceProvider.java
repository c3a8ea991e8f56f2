package co.selrania.android.serviceprovider.core;

import androidx.annotation.NonNull;

import co.selrania.android.serviceprovider.core.logging.DefaultLoggingService;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Application wide registry of services by their interface. Safe to use from any thread.
 * <p>
 * {@link #get(Class)} never returns null: until a service is registered, callers get a default
 * one (a logcat {@link DefaultLoggingService} for {@link LoggingService}, a service that does
 * nothing for any other interface), so code that runs before the registration still works.
 */
public final class ServiceProvider {

    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> sDefaults = new ConcurrentHashMap<>();

    private ServiceProvider() {
    }

    public static <T> void register(@NonNull Class<T> type, @NonNull T service) {
        sServices.put(type, service);
    }

    @NonNull
    public static <T> T get(@NonNull Class<T> type) {
        Object service = sServices.get(type);
        if (service == null) {
            service = sDefaults.computeIfAbsent(type, ServiceProvider::createDefault);
        }
        return type.cast(service);
    }

    private static Object createDefault(Class<?> type) {
        if (type == LoggingService.class) {
            return new DefaultLoggingService(true);
        }
        if (!type.isInterface()) {
            throw new IllegalArgumentException("No service registered for " + type.getName());
        }
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> noOp(type, proxy, method, args));
    }

    /**
     * What the service without implementation answers: nothing, zero, false or null, itself for
     * builder style methods.
     */
    private static Object noOp(Class<?> type, Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "default " + type.getSimpleName();
        }
        Class<?> returnType = method.getReturnType();
        if (returnType == boolean.class) return false;
        if (returnType == char.class) return '\0';
        if (returnType == long.class) return 0L;
        if (returnType == float.class) return 0f;
        if (returnType == double.class) return 0d;
        if (returnType == int.class) return 0;
        if (returnType == short.class) return (short) 0;
        if (returnType == byte.class) return (byte) 0;
        return returnType.isInstance(proxy) ? proxy : null;
    }
}
