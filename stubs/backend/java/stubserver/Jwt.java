// The small working replacement of the app's backend, for tests and local runs.
// Tokens: JWT-shaped (base64url header.payload.signature), HMAC-SHA256 with this server's own secret.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Jwt {
    private static final Base64.Encoder ENC = Base64.getUrlEncoder().withoutPadding();
    private static final Base64.Decoder DEC = Base64.getUrlDecoder();
    private static final String HEADER = ENC.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));

    /** A fresh secret per server: a token is valid only on the server instance that issued it. */
    private final byte[] secret = new byte[32];

    Jwt() {
        new SecureRandom().nextBytes(secret);
    }

    String sign(JsonObject claims) {
        String unsigned = HEADER + "." + ENC.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + ENC.encodeToString(mac(unsigned));
    }

    /** The claims of a token this server issued and that has not expired; null otherwise. */
    JsonObject verify(String token) {
        String[] p = token.split("\\.");
        if (p.length != 3 || !p[0].equals(HEADER)) return null;
        try {
            byte[] given = DEC.decode(p[2]);
            if (!MessageDigest.isEqual(given, mac(p[0] + "." + p[1]))) return null;
            JsonObject claims = JsonParser.parseString(new String(DEC.decode(p[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!claims.has("exp") || claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) return null;
            return claims;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private byte[] mac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
