package com.briterio.base.model.api;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import festivalapi.FestivalApiServer;

/**
 * Writes the stand-in's data files for a test and starts it on the port R.string.api_url_v6 names.
 */
public final class FestivalApiTestSupport {

    public static final String EDITION = "events/briterio/editions/2026";

    private FestivalApiTestSupport() {
    }

    public static FestivalApiServer start(File dataDir) throws Exception {
        return FestivalApiServer.start(8765, dataDir);
    }

    public static void write(File dataDir, String path, String json) throws IOException {
        final File file = new File(dataDir, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
