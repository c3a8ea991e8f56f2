/*
 * Stand-in for the festival's web API (the server behind R.string.api_url_v6): it serves
 * GET /events/{festival}/editions/{edition}[/<things>] from JSON files under a data folder, e.g.
 * data/events/briterio/editions/2026.json and data/events/briterio/editions/2026/artists.json.
 * A file holding a JSON array is a paged list: newest change first, "maxperpage" entries per page,
 * page "p" (from 1), sent as {"data": [...], "page": p, "pages": n}. Any other JSON is sent as it
 * is. With child_edition=X the file <name>@X.json is served when it exists. Files are read on every
 * request, so changing them changes the answers. Other files (images) are sent as they are.
 */
package festivalapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class FestivalApiServer {

    private static final String[] CHANGE_DATES = {"deleted_at", "modified_at"};

    private final HttpServer mServer;
    private final File mDataDir;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<>());

    private FestivalApiServer(HttpServer server, File dataDir) {
        mServer = server;
        mDataDir = dataDir;
    }

    /**
     * Starts serving dataDir on 127.0.0.1:port (0 picks a free port).
     */
    public static FestivalApiServer start(int port, File dataDir) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final FestivalApiServer api = new FestivalApiServer(server, dataDir);
        server.createContext("/", api::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return api;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        ((java.util.concurrent.ExecutorService) mServer.getExecutor()).shutdownNow();
    }

    /**
     * The requests served so far, as "path?query".
     */
    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final String query = exchange.getRequestURI().getRawQuery();
        mRequests.add(query == null ? path : path + "?" + query);

        final Map<String, String> params = parseQuery(query);
        final File file = resolve(path, params.get("child_edition"));

        if (!"GET".equals(exchange.getRequestMethod()) || file == null) {
            send(exchange, 404, "{\"error\": \"not found\"}");
            return;
        }

        if (!file.getName().endsWith(".json")) {
            sendBytes(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file.toPath()));
            return;
        }

        final JsonElement json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        if (json.isJsonArray()) {
            send(exchange, 200, new Gson().toJson(page(json.getAsJsonArray(), params)));
        } else {
            send(exchange, 200, new Gson().toJson(json));
        }
    }

    private File resolve(String path, String childEdition) {
        final String relative = path.replaceAll("^/+|/+$", "");
        if (relative.isEmpty() || relative.contains("..")) {
            return null;
        }

        if (childEdition != null && !childEdition.isEmpty()) {
            final File child = new File(mDataDir, relative + "@" + childEdition + ".json");
            if (child.isFile()) {
                return child;
            }
        }

        final File file = new File(mDataDir, relative + ".json");
        if (file.isFile()) {
            return file;
        }

        final File other = new File(mDataDir, relative);
        return other.isFile() && !relative.endsWith(".json") ? other : null;
    }

    private static JsonObject page(JsonArray all, Map<String, String> params) {
        final List<JsonElement> entries = new ArrayList<>();
        all.forEach(entries::add);
        // Newest change first; entries without a date keep their order at the end.
        entries.sort((a, b) -> {
            final OffsetDateTime one = changed(a);
            final OffsetDateTime two = changed(b);
            if (one == null || two == null) {
                return one == null ? (two == null ? 0 : 1) : -1;
            }
            return two.compareTo(one);
        });

        final int perPage = Math.max(1, parseInt(params.get("maxperpage"), Math.max(1, entries.size())));
        final int pages = Math.max(1, (entries.size() + perPage - 1) / perPage);
        final int page = Math.max(1, parseInt(params.get("p"), 1));

        final JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(entries.size(), page * perPage); i++) {
            data.add(entries.get(i));
        }

        final JsonObject result = new JsonObject();
        result.add("data", data);
        result.addProperty("page", page);
        result.addProperty("pages", pages);
        return result;
    }

    /**
     * The latest of the entry's change dates.
     */
    private static OffsetDateTime changed(JsonElement entry) {
        OffsetDateTime latest = null;
        if (entry.isJsonObject()) {
            for (String key : CHANGE_DATES) {
                final JsonElement value = entry.getAsJsonObject().get(key);
                if (value != null && value.isJsonPrimitive()) {
                    final OffsetDateTime date = OffsetDateTime.parse(value.getAsString());
                    if (latest == null || date.isAfter(latest)) {
                        latest = date;
                    }
                }
            }
        }
        return latest;
    }

    private static int parseInt(String value, int defaultValue) {
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        final Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        sendBytes(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Serves until stopped: FestivalApiServer [port [dataDir]], by default 8765 and
     * stubs/festival-api/data.
     */
    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        final File dataDir = new File(args.length > 1 ? args[1] : "stubs/festival-api/data");
        final FestivalApiServer server = start(port, dataDir);
        System.out.println("Festival API stand-in on http://127.0.0.1:" + server.port() + "/ serving " + dataDir.getAbsolutePath());
    }
}
