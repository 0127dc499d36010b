/*
 * Stand-in for the ccMixter API (ccmixter.org), which these machines cannot reach. It serves
 * GET /api/query (tags, sort=name, limit, format=js) and GET /api/pool/search (query, sort=name,
 * limit, format=js) on 127.0.0.1:80, answering JSON arrays of the upload records in uploads.json
 * beside this file that it selects, sorts and caps for each request. The hosts file beside it,
 * named in surefire's argLine, points ccmixter.org at this machine.
 */
package ccmixter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CcMixterServer {
    private final List<JSONObject> uploads = new ArrayList<>();
    private final HttpServer server;

    /** Reads the data file (paths are from the project root) and starts serving. */
    public CcMixterServer() throws IOException, JSONException {
        JSONArray data = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/ccmixter/uploads.json")), UTF_8));
        for (int index = 0; index < data.length(); index++) {
            uploads.add(data.getJSONObject(index));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/api/query", exchange -> answer(exchange, false));
        server.createContext("/api/pool/search", exchange -> answer(exchange, true));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean search) throws IOException {
        Map<String, String> params = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], UTF_8), keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], UTF_8));
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject upload : uploads) {
            if (search ? matchesQuery(upload, params.getOrDefault("query", "")) : hasTags(upload, params.getOrDefault("tags", ""))) {
                found.add(upload);
            }
        }
        if ("name".equals(params.get("sort"))) {
            found.sort(Comparator.comparing(upload -> upload.optString("upload_name").toLowerCase(Locale.ROOT)));
        }
        if (params.containsKey("limit")) {
            found = found.subList(0, Math.min(found.size(), Integer.parseInt(params.get("limit"))));
        }
        boolean js = "js".equals(params.get("format"));
        byte[] body = (js ? new JSONArray(found).toString() : "only format=js is served").getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", js ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(js ? 200 : 400, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Every tag asked for (separated by spaces, '+' or ',') is among the upload's tags. */
    private static boolean hasTags(JSONObject upload, String tags) {
        String uploadTags = upload.optString("upload_tags");
        return Arrays.stream(tags.split("[ +,]+")).allMatch(tag -> tag.isEmpty() || uploadTags.contains("," + tag + ","));
    }

    /** The query stands in the upload's name or its artist's, without regard to case. */
    private static boolean matchesQuery(JSONObject upload, String query) {
        String text = (upload.optString("upload_name") + "\n" + upload.optString("user_name")).toLowerCase(Locale.ROOT);
        return text.contains(query.toLowerCase(Locale.ROOT));
    }
}
