// The small working replacement of the app's backend, for tests and local runs.
// Server life cycle, routing and authentication; the endpoints live in the *Api classes.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.Http.ApiError;
import stubserver.Http.Reply;
import stubserver.Http.Req;

/**
 * Serves every endpoint the app declares in RetrofitClientInstance under /api/, plus the pages and
 * files the app opens by URL, on a loopback port.
 */
public final class BackendServer {
    /** Who may call a route: anyone (header ignored), anyone with an empty or valid token, or a valid token of a role. */
    enum Access { PUBLIC, OPTIONAL, USER, TEACHER, STUDENT }

    interface Handler {
        /** Returns a JsonElement (answered 200) or a Reply. */
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        String method;
        String[] segments;
        Access access;
        Handler handler;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = Store.load();
    private final Jwt jwt = new Jwt();
    private final List<Route> routes = new ArrayList<>();
    private volatile boolean verbose;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        AccountApi.register(this, store, jwt);
        BatchApi.register(this, store);
        ClassroomApi.register(this, store);
        PracticeApi.register(this, store);
        Pages.register(this, store);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's Retrofit needs, ending in "/api/". */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port() + "/api/";
    }

    /** The server's data, for tests that check what the app stored. */
    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.verbose = true;
        System.out.println("Replacement backend running at " + s.baseUrl());
    }

    /** Declares an endpoint under /api/; {x} marks a path parameter. Paths match without regard to case. */
    void api(String method, String template, Access access, Handler handler) {
        web(method, "api/" + template, access, handler);
    }

    /** Declares a path outside /api/ (pages and files). */
    void web(String method, String template, Access access, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.segments = template.split("/");
        r.access = access;
        r.handler = handler;
        routes.add(r);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (ApiError e) {
            reply = Reply.json(e.status, Http.obj("status", e.status, "message", e.getMessage()));
        } catch (com.google.gson.JsonParseException | IllegalStateException | ClassCastException e) {
            reply = Reply.json(400, Http.obj("status", 400, "message", "Malformed request: " + e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Http.obj("status", 500, "message", String.valueOf(e)));
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        // Split the raw path first, then decode each segment, so %2F stays inside its segment.
        String raw = ex.getRequestURI().getRawPath();
        List<String> segs = new ArrayList<>(Arrays.asList(raw.replaceFirst("^/+", "").split("/", -1)));
        if (segs.size() > 1 && segs.get(segs.size() - 1).isEmpty()) segs.remove(segs.size() - 1);
        String method = ex.getRequestMethod().toUpperCase();
        if (method.equals("HEAD")) method = "GET";

        Route route = null;
        List<String> params = new ArrayList<>();
        boolean pathKnown = false;
        for (Route r : routes) {
            List<String> p = match(r, segs);
            if (p == null) continue;
            pathKnown = true;
            if (r.method.equals(method)) {
                route = r;
                params = p;
                break;
            }
        }
        if (route == null) throw new ApiError(pathKnown ? 405 : 404, pathKnown ? "Method not allowed" : "No such endpoint");

        Req req = new Req();
        req.method = method;
        req.params.addAll(params);
        req.host = host(ex);
        Map<String, List<String>> q = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Http.parseUrlEncoded(ex.getRequestURI().getRawQuery(), q);
        q.forEach((k, v) -> req.query.put(k, v.get(0)));
        readBody(ex, req);

        synchronized (store) {
            req.user = authenticate(route.access, ex.getRequestHeaders().getFirst("Authorization"));
            Object out = route.handler.handle(req);
            return out instanceof Reply ? (Reply) out : Reply.json(200, (JsonElement) out);
        }
    }

    private static List<String> match(Route r, List<String> segs) {
        if (r.segments.length != segs.size()) return null;
        List<String> params = new ArrayList<>();
        for (int i = 0; i < segs.size(); i++) {
            String t = r.segments[i];
            String value = Http.decodeSegment(segs.get(i));
            if (t.startsWith("{")) params.add(value);
            else if (!t.equalsIgnoreCase(value)) return null;
        }
        return params;
    }

    private Store.User authenticate(Access access, String header) {
        if (access == Access.PUBLIC) return null;
        String token = header == null ? "" : header.trim().replaceFirst("(?i)^Bearer", "").trim();
        Store.User user = null;
        if (!token.isEmpty()) {
            JsonObject claims = jwt.verify(token);
            user = claims == null ? null : store.users.get(claims.get("sub").getAsString());
            if (user == null) throw new ApiError(401, "Invalid or expired token");
        } else if (access != Access.OPTIONAL) {
            throw new ApiError(401, "Login required");
        }
        if (access == Access.TEACHER && !user.teaches()) throw Http.forbidden("Teachers only");
        if (access == Access.STUDENT && user.teaches()) throw Http.forbidden("Students only");
        return user;
    }

    private void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            String boundary = Http.headerParam(ex.getRequestHeaders().getFirst("Content-Type"), "boundary");
            if (boundary == null) throw Http.bad("Multipart body without boundary");
            for (Http.Part p : Http.parseMultipart(body, boundary)) {
                // A part without a filename is a text field, whatever its own Content-Type says.
                if (p.filename == null) req.form.computeIfAbsent(p.name, k -> new ArrayList<>()).add(p.text());
                else req.files.add(p);
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            Http.parseUrlEncoded(new String(body, StandardCharsets.UTF_8), req.form);
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) req.json = JsonParser.parseString(text);
            else req.form.computeIfAbsent("", k -> new ArrayList<>()).add(text);
        }
    }

    /** host[:port] the client used, so built URLs reach this server from where the client is. */
    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h != null && h.matches("[A-Za-z0-9.\\-]+(:\\d+)?|\\[[0-9A-Fa-f:.]+\\](:\\d+)?")) return h;
        return http.getAddress().getAddress().getHostAddress() + ":" + port();
    }
}
