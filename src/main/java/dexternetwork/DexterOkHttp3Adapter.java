/*
 * Adds a network interceptor to an OkHttp builder that times each request and sends a one-line
 * summary to Dexter under the PLUGIN id. monitor must be called before build(), since only clients
 * built afterwards carry the interceptor.
 */
package dexternetwork;

import androidx.annotation.NonNull;

import co.selrania.dexter.Dexter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Dexter's network monitor for OkHttp 3: reports every exchange of the client (method, URL,
 * status or failure, duration) to the "co.selrania.dexter.networkmonitor" plugin.
 */
public final class DexterOkHttp3Adapter {

    public static final String PLUGIN = "co.selrania.dexter.networkmonitor";

    private DexterOkHttp3Adapter() {
    }

    public static void monitor(@NonNull OkHttpClient.Builder builder) {
        // As a network interceptor it sees each request that goes to the network, so each redirect
        // OkHttp follows is reported as its own exchange.
        builder.addNetworkInterceptor(chain -> {
            Request request = chain.request();
            long start = System.nanoTime();
            try {
                Response response = chain.proceed(request);
                Dexter.report(PLUGIN, request.method() + " " + request.url() + " -> " + response.code()
                        + " (" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms)");
                return response;
            } catch (IOException e) {
                Dexter.report(PLUGIN, request.method() + " " + request.url() + " failed: " + e);
                // Rethrown after reporting so the caller still gets the failure.
                throw e;
            }
        });
    }
}
