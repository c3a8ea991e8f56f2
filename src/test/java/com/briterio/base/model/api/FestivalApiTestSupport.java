package com.briterio.base.model.api;

import co.selrania.android.pnssdk.PnsAbstractionLayer;

import com.briterio.base.model.database.DatabaseStorage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import festivalapi.FestivalApiServer;

/**
 * Writes the stand-in's data files for a test and starts it on the port R.string.api_url_v6 names.
 */
public final class FestivalApiTestSupport {

    public static final String EDITION = "events/briterio/editions/2026";

    private FestivalApiTestSupport() {
    }

    public static FestivalApiServer start(File dataDir) throws Exception {
        // Each test has a new application and database files; forget the managers of earlier tests.
        final Field databases = DatabaseStorage.class.getDeclaredField("databases");
        databases.setAccessible(true);
        ((Map<?, ?>) databases.get(DatabaseStorage.INSTANCE)).clear();

        return FestivalApiServer.start(8765, dataDir);
    }

    /**
     * Stops the stand-in and lets the next test's application build its push layer again (one
     * per process, and every test starts a new application in the same process).
     */
    public static void stop(FestivalApiServer server) throws Exception {
        server.stop();

        final Field instance = PnsAbstractionLayer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void write(File dataDir, String path, String json) throws IOException {
        final File file = new File(dataDir, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
