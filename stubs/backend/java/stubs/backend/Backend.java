/*
 * Stand-in for the driver backend (REST): a small HTTP server on this machine, own code written
 * from the app's calls. Its state lives in memory, seeded from stubs/backend/seed/, and each
 * area of the app registers the endpoints it calls (see Routes). Each base URL of
 * app.analytics.AppConfig points at one port of it (the app's paths start with "/", so an API is
 * told apart by its port, see Backend.url).
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {

    /** One endpoint: answers a request with a reply. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A request as the backend saw it; tests read these from {@link #calls()}. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;

        Request(String method, String path, String rawQuery, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        // a repeated key (a list parameter) keeps every value, comma-separated
                        query.merge(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)), (a, b) -> a + "," + b);
                    }
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The JSON body, or an empty object. Form bodies (a=b&c=d) come back as an object too. */
        public JsonObject json() {
            if (body == null || body.isEmpty()) {
                return new JsonObject();
            }
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) {
                return JsonParser.parseString(trimmed).getAsJsonObject();
            }
            JsonObject form = new JsonObject();
            for (String pair : trimmed.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
            return form;
        }

        /** Value of a JSON body, form or multipart field. */
        public String field(String name) {
            String part = multipart(name);
            if (part != null) {
                return part;
            }
            JsonElement value = body != null && !body.trim().startsWith("-") ? json().get(name) : null;
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        /** Text of a multipart/form-data part, or null. */
        public String multipart(String name) {
            if (body == null || !body.startsWith("--")) {
                return null;
            }
            Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"[^\\r\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r?\\n--", Pattern.DOTALL).matcher(body);
            return m.find() ? m.group(1) : null;
        }

        @Override
        public String toString() {
            return method + " " + path;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** A reply: status code and JSON (or plain) body. */
    public static final class Reply {
        public final int status;
        public final String body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        private Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(Object json) {
            return of(200, json);
        }

        public static Reply of(int status, Object json) {
            return new Reply(status, json instanceof String ? (String) json : GSON.toJson(json));
        }

        /** A 200 reply whose body is an image (the bytes as ISO-8859-1 text, sent as they are). */
        public static Reply image(byte[] png) {
            return new Reply(200, new String(png, StandardCharsets.ISO_8859_1)).header("Content-Type", "image/png");
        }

        /** Adds a response header (e.g. X-Token-Refresh). */
        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** The error shape the app reads: {"message": "..."}. */
        public static Reply error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("message", message);
            o.addProperty("status", status);
            return of(status, o);
        }
    }

    private static final class Route {
        final String api;
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String api, String method, String template, Handler handler) {
            this.api = api;
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex + "/?");
        }
    }

    public static final Gson GSON = new Gson();

    private final List<Route> routes = new ArrayList<>();
    private final List<Request> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, HttpServer> servers = new LinkedHashMap<>();
    private State state;

    /** Starts the backend on free ports of this machine with every area's endpoints. */
    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.reset();
        Routes.registerAll(backend);
        return backend;
    }

    public void stop() {
        servers.values().forEach(s -> s.stop(0));
    }

    /** Base URL of one of the app's APIs ("go", "v2", "selfreg", "qr", "chat", "delivery", ...). */
    public synchronized String url(String api) throws IOException {
        HttpServer server = servers.get(api);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> serve(api, exchange));
            server.start();
            servers.put(api, server);
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Back to the seed data, with no recorded calls. */
    public void reset() throws IOException {
        state = State.load(seedFile());
        calls.clear();
    }

    public State state() {
        return state;
    }

    /** Every request served so far, in order. */
    public List<Request> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The last request whose "METHOD path" matches the regular expression, or null. */
    public Request lastCall(String regex) {
        Request found = null;
        for (Request r : calls()) {
            if ((r.method + " " + r.path).matches(regex)) {
                found = r;
            }
        }
        return found;
    }

    /** Registers an endpoint of one API; "{name}" in the template matches one path segment. */
    public void route(String api, String method, String template, Handler handler) {
        routes.add(new Route(api, method, template, handler));
    }

    private void serve(String api, HttpExchange exchange) throws IOException {
        Reply reply;
        Request request;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), body);
        }
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        calls.add(request);
        reply = Reply.error(404, "No route for " + request);
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(request.path);
            if (route.api.equals(api) && route.method.equals(request.method) && m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    request.params.put(route.names.get(i), m.group(i + 1));
                }
                try {
                    synchronized (this) {
                        reply = route.handler.handle(request);
                    }
                } catch (Exception e) {
                    reply = Reply.error(500, String.valueOf(e));
                }
                break;
            }
        }
        byte[] bytes = reply.body.getBytes("image/png".equals(reply.headers.get("Content-Type")) ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Path seedFile() {
        Path here = Paths.get("stubs/backend/seed");
        return Files.exists(here) ? here : Paths.get(System.getProperty("user.dir"), "stubs", "backend", "seed");
    }
}
