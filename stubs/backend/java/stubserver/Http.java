// The small working replacement of the app's backend, for tests and local runs.
// HTTP plumbing: the parsed request, replies, errors, JSON building and the multipart parser.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {
    private Http() {
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A business or protocol error; the server answers it with this status and a message. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static ApiError bad(String message) {
        return new ApiError(400, message);
    }

    static ApiError notFound(String message) {
        return new ApiError(404, message);
    }

    static ApiError forbidden(String message) {
        return new ApiError(403, message);
    }

    /** A finished answer: status, content type and bytes. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One multipart part; filename is null for a text field. */
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The request as the handlers see it. */
    static final class Req {
        String method;
        String host;
        final List<String> params = new ArrayList<>();
        final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, List<String>> form = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final List<Part> files = new ArrayList<>();
        JsonElement json;
        Store.User user;

        /** The server's address as the client reached it, ending in '/'. */
        String base() {
            return "http://" + host + "/";
        }

        /** An absolute URL for a path served by this server, or "" for an empty path. */
        String abs(String path) {
            return path == null || path.isEmpty() ? "" : base() + path;
        }

        String param(int i) {
            return params.get(i);
        }

        String query(String name) {
            String v = query.get(name);
            return v == null ? "" : v.trim();
        }

        /** A body field (JSON object key or form/multipart field), matched without regard to case; "" if absent. */
        String str(String... names) {
            for (String name : names) {
                JsonElement e = jsonField(name);
                if (e != null && e.isJsonPrimitive()) return e.getAsString().trim();
                List<String> values = form.get(name);
                if (values != null && !values.isEmpty()) return values.get(0).trim();
            }
            return "";
        }

        /** A list field: a JSON array, repeated form parts, or a single part holding a JSON array. */
        List<String> list(String name) {
            List<String> out = new ArrayList<>();
            JsonElement e = jsonField(name);
            if (e != null && e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) out.add(x.getAsString().trim());
            } else if (e != null && e.isJsonPrimitive()) {
                out.add(e.getAsString().trim());
            }
            for (String v : form.getOrDefault(name, List.of())) {
                String t = v.trim();
                if (t.startsWith("[")) {
                    try {
                        for (JsonElement x : JsonParser.parseString(t).getAsJsonArray()) out.add(x.getAsString().trim());
                        continue;
                    } catch (RuntimeException ignored) {
                        // not an array after all: keep the text as it is
                    }
                }
                out.add(t);
            }
            out.removeIf(String::isEmpty);
            return out;
        }

        int integer(String name, int fallback) {
            try {
                return (int) Double.parseDouble(str(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The first uploaded file, whatever its part name. */
        Part file() {
            return files.isEmpty() ? null : files.get(0);
        }

        JsonObject body() {
            if (json == null || !json.isJsonObject()) throw bad("A JSON object body is expected");
            return json.getAsJsonObject();
        }

        private JsonElement jsonField(String name) {
            if (json == null || !json.isJsonObject()) return null;
            for (Map.Entry<String, JsonElement> en : json.getAsJsonObject().entrySet()) {
                if (en.getKey().equalsIgnoreCase(name) && !en.getValue().isJsonNull()) return en.getValue();
            }
            return null;
        }
    }

    // ---- JSON building -------------------------------------------------------------------------

    /** A JSON object from alternating keys and values. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], tree(keysAndValues[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(tree(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static JsonArray arr(Collection<?> items) {
        return (JsonArray) tree(items);
    }

    static JsonObject ok() {
        return obj("status", "ok");
    }

    // ---- decoding ------------------------------------------------------------------------------

    /** Percent-decodes one path segment; '+' stays a plus sign. */
    static String decodeSegment(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    /** Parses a query string or urlencoded form into the map, keeping repeated names. */
    static void parseUrlEncoded(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** A parameter of a header value such as boundary=... or name="...". */
    static String headerParam(String header, String param) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + param + "\\s*=\\s*(\"([^\"]*)\"|[^;]*)").matcher(header);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2) : m.group(1).trim();
    }

    /** Splits a multipart/form-data body into its parts. */
    static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            int headersEnd = indexOf(body, headEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            Part part = new Part();
            for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Content-Disposition")) {
                    part.name = headerParam(value, "name");
                    part.filename = headerParam(value, "filename");
                } else if (name.equalsIgnoreCase("Content-Type")) {
                    part.contentType = value;
                }
            }
            part.data = Arrays.copyOfRange(body, headersEnd + headEnd.length, Math.max(headersEnd + headEnd.length, next - 2));
            if (part.name != null) parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String escapeHtml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
