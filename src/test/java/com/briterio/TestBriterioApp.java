package com.briterio;

import android.content.Intent;
import android.os.BatteryManager;

import co.selrania.android.pnssdk.PnsAbstractionLayer;

import com.briterio.base.model.database.DatabaseStorage;

import java.lang.reflect.Field;

import awsapi.AwsApiServer;
import java.util.Map;

/**
 * BriterioApp for tests. Robolectric makes a new application for every test, all in one process,
 * so the per-process state of the earlier ones (the push layer, the open databases) is dropped
 * first, the sticky battery broadcast of a phone is sent, and the AWS stand-in is started, so that the
 * push registration reaches it and not the internet. Robolectric picks this class by its
 * name when the manifest names BriterioApp.
 */
public class TestBriterioApp extends BriterioApp {

    @Override
    public void onCreate() {
        try {
            Field layer = PnsAbstractionLayer.class.getDeclaredField("instance");
            layer.setAccessible(true);
            layer.set(null, null);

            Field databases = DatabaseStorage.class.getDeclaredField("databases");
            databases.setAccessible(true);
            ((Map<?, ?>) databases.get(DatabaseStorage.INSTANCE)).clear();

            AwsApiServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        // A phone always has the sticky battery broadcast that BriterioApp reads at the first screen.
        sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        super.onCreate();
    }
}
