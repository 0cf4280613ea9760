/*
 * In-memory state of the backend stand-in (part of stubs/backend, see Backend): the seed data of
 * stubs/backend/seed/*.json (each file adds its top-level keys) as one JSON tree that the endpoints
 * read and change, and the access tokens the stand-in has issued: signed JWTs whose "driver_id"
 * claim the app reads.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class State {
    public final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    private State(JsonObject data) {
        this.data = data;
    }

    static State load(Path seedDir) throws IOException {
        JsonObject data = new JsonObject();
        TreeSet<Path> files = new TreeSet<>();
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(seedDir, "*.json")) {
            dir.forEach(files::add);
        }
        for (Path file : files) {
            JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            part.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        }
        return new State(data);
    }

    public JsonObject obj(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonObject());
        }
        return data.getAsJsonObject(key);
    }

    public JsonArray arr(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** First object of the array whose field, as text, equals value; or null. */
    public JsonObject find(String arrayKey, String field, String value) {
        for (JsonElement e : arr(arrayKey)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Next number of a sequence, above every id the seed already uses for it. */
    public int nextId(String sequence) {
        int next = counters.getOrDefault(sequence, 1000) + 1;
        counters.put(sequence, next);
        return next;
    }

    /** A new access token for the driver: a JWT signed with the stand-in's own key. */
    public String issueToken(String driverId) {
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject claims = new JsonObject();
        claims.addProperty("driver_id", driverId);
        claims.addProperty("jti", UUID.randomUUID().toString());
        claims.addProperty("iat", System.currentTimeMillis() / 1000);
        String unsigned = base64(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + base64(claims.toString().getBytes(StandardCharsets.UTF_8));
        String token = unsigned + "." + base64(sign(unsigned));
        tokens.put(token, driverId);
        return token;
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("backend-stand-in-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seeded driver with this id, or null. */
    public JsonObject driver(String driverId) {
        return find("drivers", "driver_id", driverId);
    }

    public void revokeToken(String token) {
        tokens.remove(token);
    }

    /** The driver id an Authorization header ("Bearer <token>" or the bare token) stands for, or null. */
    public String driverOf(String authorization) {
        if (authorization == null) {
            return null;
        }
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization;
        return tokens.get(token.trim());
    }
}
