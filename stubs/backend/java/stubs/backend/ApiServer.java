/*
 * Stand-in for the vendor's API server, which can't be had here. One small HTTP server on
 * 127.0.0.1 answers every host the app calls (API, agent, pay, activity, food service, cache,
 * payment center, dev API: the app's setting storeshare.server points them all here, and the
 * paths tell them apart). It reads GET query strings, form, JSON and multipart posts, and answers
 * the app's envelope {ErrorCode, ErrorMessage, IsError, Data}. Records and routes: see Backend.
 *
 * Start on its own: java -cp <classes>:<gson jar> stubs.backend.ApiServer [port]
 * (port 8080 when left out, or -Dstoreshare.port; -Dstoreshare.seed / -Dstoreshare.routes name
 * other data files; without them seed.json and routes.json come from the class path).
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("storeshare.port", "8080"));
        HttpServer server = start(port);
        System.out.println("storeshare API stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server with the seed and routes named by the settings; port 0 takes a free port. */
    public static HttpServer start(int port) throws IOException {
        JsonObject seed = new JsonParser().parse(read(System.getProperty("storeshare.seed"), "/seed.json")).getAsJsonObject();
        JsonObject routes = new JsonParser().parse(read(System.getProperty("storeshare.routes"), "/routes.json")).getAsJsonObject();
        // routes.json may name more tables ("include"), one per area: each adds routes, hidden fields
        // and seed records ({"routes": {..}, "hidden": [..], "seed": {"collection": [records]}}).
        if (routes.has("include")) {
            for (JsonElement name : routes.getAsJsonArray("include")) {
                JsonObject part = new JsonParser().parse(read(null, "/" + name.getAsString())).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.getAsJsonObject("routes").entrySet()) {
                    routes.getAsJsonObject("routes").add(e.getKey(), e.getValue());
                }
                if (part.has("hidden")) {
                    routes.getAsJsonArray("hidden").addAll(part.getAsJsonArray("hidden"));
                }
                if (part.has("seed")) {
                    for (Map.Entry<String, JsonElement> e : part.getAsJsonObject("seed").entrySet()) {
                        if (seed.has(e.getKey())) {
                            seed.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                        } else {
                            seed.add(e.getKey(), e.getValue());
                        }
                    }
                }
            }
        }
        return start(port, seed.toString(), routes.toString());
    }

    public static HttpServer start(int port, String seed, String routes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Backend backend = new Backend(seed, routes, "http://127.0.0.1:" + server.getAddress().getPort());
        server.createContext("/", exchange -> serve(backend, exchange));
        server.start();
        return server;
    }

    private static String read(String file, String resource) throws IOException {
        if (file != null) {
            return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        }
        try (InputStream in = ApiServer.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException(resource + " is not on the class path");
            }
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static void serve(Backend backend, HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            List<String> blanks = new ArrayList<>();
            List<Backend.Upload> uploads = new ArrayList<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params, blanks);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params, blanks);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, blanks, uploads);
            } else if (type.startsWith("application/json") && body.length > 0) {
                JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            }
            List<String> headerValues = new ArrayList<>();
            exchange.getRequestHeaders().values().forEach(headerValues::addAll);
            Backend.Reply reply = backend.handle(exchange.getRequestURI().getPath(), params, blanks, uploads, headerValues);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (RuntimeException e) {
            byte[] msg = ("{\"ErrorCode\":2,\"ErrorMessage\":\"" + String.valueOf(e).replace("\"", "'")
                    + "\",\"IsError\":true,\"Data\":null}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(500, msg.length);
            exchange.getResponseBody().write(msg);
        } finally {
            exchange.close();
        }
    }

    /** Values under a blank name are also kept in blanks, in order, as each one replaces the last in params. */
    private static void parseQuery(String query, Map<String, String> params, List<String> blanks) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            put(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)), params, blanks);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Splits a multipart body; text parts become parameters, file parts uploads. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<String> blanks, List<Backend.Upload> uploads) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                String fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String type = head.matches("(?si).*content-type:\\s*([^\\r\\n]+).*")
                        ? head.replaceAll("(?si).*content-type:\\s*([^\\r\\n]+).*", "$1").trim() : "application/octet-stream";
                uploads.add(new Backend.Upload(name, fileName, type, bytes));
            } else if (head.contains("name=\"")) {
                put(name, new String(bytes, StandardCharsets.UTF_8), params, blanks);
            }
        }
    }

    private static void put(String name, String value, Map<String, String> params, List<String> blanks) {
        params.put(name, value);
        if (name.isEmpty()) {
            blanks.add(value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
