/*
 * In-memory state of the backend stand-in (part of stubs/backend, see Backend): the seed data of
 * stubs/backend/seed.json as one JSON tree that the endpoints read and change, and the access
 * tokens the stand-in has issued.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class State {
    public final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    private State(JsonObject data) {
        this.data = data;
    }

    static State load(Path seed) throws IOException {
        return new State(JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject());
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

    /** A new access token for the driver. */
    public String issueToken(String driverId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, driverId);
        return token;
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
