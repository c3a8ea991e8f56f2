package com.briterio.base.model.provider;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance of each data provider for the application. A provider is created on first
 * use, with its no-argument constructor, and gets the application context through onCreate.
 */
public class DataProviders {

    private static DataProviders sInstance;

    private final Context mContext;

    private final Map<Class<?>, DataProvider> mProviders = new HashMap<>();

    private DataProviders(@NonNull Context applicationContext) {
        mContext = applicationContext;
    }

    @NonNull
    public static synchronized DataProviders from(@NonNull Context context) {
        final Context applicationContext = context.getApplicationContext();

        // A new application object (a new process) gets providers of its own.
        if (sInstance == null || sInstance.mContext != applicationContext) {
            sInstance = new DataProviders(applicationContext);
        }

        return sInstance;
    }

    @NonNull
    public static DataProviders from(@NonNull Fragment fragment) {
        return from(fragment.requireContext());
    }

    @NonNull
    public synchronized <T extends DataProvider> T get(@NonNull Class<T> providerClass) {
        DataProvider provider = mProviders.get(providerClass);

        if (provider == null) {
            try {
                provider = providerClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot create " + providerClass.getName(), e);
            }

            provider.onCreate(mContext);
            mProviders.put(providerClass, provider);
        }

        return providerClass.cast(provider);
    }
}
