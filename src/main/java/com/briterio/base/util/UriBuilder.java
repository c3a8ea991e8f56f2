package com.briterio.base.util;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the app's deep links: the first part of the path is the host, so "artists/42" with scheme
 * "fest" gives fest://artists/42, which the modules route on by host.
 */
public class UriBuilder {

    private final String mScheme;
    private String mPath = "";
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public UriBuilder(@NonNull String scheme) {
        mScheme = scheme;
    }

    @NonNull
    public UriBuilder setPath(@NonNull String path) {
        mPath = path;
        return this;
    }

    @NonNull
    public UriBuilder setParam(@NonNull String key, @NonNull String value) {
        mParams.put(key, value);
        return this;
    }

    @NonNull
    public Uri build() {
        String path = mPath.startsWith("/") ? mPath.substring(1) : mPath;
        int slash = path.indexOf('/');

        Uri.Builder builder = new Uri.Builder()
                .scheme(mScheme)
                .authority(slash < 0 ? path : path.substring(0, slash));

        if (slash >= 0) {
            builder.path(path.substring(slash));
        }

        for (Map.Entry<String, String> param : mParams.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }

        return builder.build();
    }
}
