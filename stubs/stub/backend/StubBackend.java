/*
 * Stand-in for the SDK vendors' HTTP backends (velvonex and the com.game.sdk server). It is not the real
 * service: a JDK HttpServer on 127.0.0.1 whose routes (registered by VelvonexBackend and GameSdkBackend)
 * compute each answer from the request and their own in-memory state. Started by the README's start
 * command and by the tests, on a free port.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubBackend {

    /** One request as a route sees it: path, query and form/JSON parameters merged, raw body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public String body = "";

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    /** A route answers with a body; returning null means 404. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** Every request seen, newest last (path + params), for tests to look at. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    public StubBackend() throws IOException {
        this(0);
    }

    /** On a given port (0: a free one), e.g. the port a run's shipped setting names. */
    public StubBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
    }

    public StubBackend start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Routes match on the path's end, so the same route answers under any prefix a client puts before it. */
    public synchronized StubBackend route(String pathSuffix, Route route) {
        routes.put(pathSuffix, route);
        return this;
    }

    public Request lastRequest(String pathSuffix) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.endsWith(pathSuffix)) {
                return requests.get(i);
            }
        }
        return null;
    }

    private synchronized Route find(String path) {
        Route best = null;
        int bestLength = -1;
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            if (path.endsWith(entry.getKey()) && entry.getKey().length() > bestLength) {
                best = entry.getValue();
                bestLength = entry.getKey().length();
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = request.headers.getOrDefault("content-type", "");
        if (type.contains("json") || request.body.trim().startsWith("{")) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(request.body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    request.params.put(key, String.valueOf(json.get(key)));
                }
            } catch (Exception ignored) {
                // not a JSON object: the route reads the raw body
            }
        } else if (!type.startsWith("multipart")) {
            parseForm(request.body, request.params);
        }
        requests.add(request);
        Object answer;
        int status = 200;
        try {
            Route route = find(request.path);
            answer = route == null ? null : route.handle(request);
            if (answer == null) {
                status = 404;
                answer = "{\"code\":404,\"message\":\"no route " + request.path + "\"}";
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":500,\"message\":\"" + e + "\"}";
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                into.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
