package app.security;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads the claims of a signed login token (header.payload.signature, base64url JSON). The
 * signature is checked by the server; the app only reads the driver id from the payload.
 */
public class JwtToken {

    private final String token;
    private JSONObject header = new JSONObject();
    private JSONObject payload = new JSONObject();

    public JwtToken(String token) {
        this.token = token;
        String[] parts = token.split("\\.");
        if (parts.length >= 2) {
            header = parsePart(parts[0]);
            payload = parsePart(parts[1]);
        }
    }

    private static JSONObject parsePart(String part) {
        try {
            byte[] bytes = Base64.decode(part, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The "driver_id" claim, or the subject ("sub") when the token has no driver_id claim.
     */
    public String getDriverId() {
        if (payload.has("driver_id")) {
            return payload.optString("driver_id");
        }
        return payload.optString("sub");
    }

    @Override
    public String toString() {
        return header.toString() + "." + payload.toString();
    }
}
