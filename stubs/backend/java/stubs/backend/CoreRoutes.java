/*
 * Backend stand-in endpoints (see Backend): what a signed-in app asks for at start and while it
 * runs: the driver's core configuration (with the MQTT broker and credentials, and the
 * registration portal's base), the ongoing-trip check, the service ping, the data-call status,
 * shift changes, runtime error logs, and the user update of the calls service (Sendbird's REST
 * API, served here as the "sendbird" API).
 *
 * Tokens follow the seed's "token_policy": a token older than refresh_after_seconds is still
 * served but the reply asks the app to refresh it (X-Token-Refresh: 1); one older than
 * expire_after_seconds is refused with 401 (WWW-Authenticate: Bearer). "clock_offset_seconds"
 * moves the stand-in's clock forward; "service_unavailable" makes the service answer 503.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(Backend backend) {
        // GET /v1/driver/{driver_id}/config?driverId=...: every key the app keeps in its session
        backend.route("go", "GET", "/v1/driver/{driver_id}/config", request -> {
            State state = backend.state();
            Backend.Reply refused = refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            if (!request.param("driver_id").equals(request.query.get("driverId"))) {
                return Backend.Reply.error(400, "driverId does not match the path");
            }
            JsonObject data = state.obj("core_config").deepCopy();
            data.addProperty("mqtt_broker_url", state.data.get("mqtt_broker_url").getAsString());
            data.addProperty("mqtt_hashed_key", mqttKey(request.param("driver_id")));
            data.addProperty("passenger_map_api_url", backend.url("maps"));
            // the registration portal's base, which the income statement's address starts with
            data.addProperty("registration_portal", backend.url("portal").replaceAll("/$", ""));
            JsonObject driver = state.driver(request.param("driver_id"));
            data.addProperty("driver_profile_name", driver.get("name").getAsString());
            data.addProperty("driver_status_code", driver.has("status_code") ? driver.get("status_code").getAsString() : "A");
            // the driver's block (the dashboard's block card), temperature check and a boost reminder held for the app
            boolean blocked = driver.has("blocked") && driver.get("blocked").getAsBoolean();
            data.addProperty("driver_block", blocked);
            data.addProperty("driver_block_reason", blocked ? driver.get("block_reason").getAsString() : "");
            data.addProperty("new_block", blocked ? "1" : "");
            if (blocked) {
                JsonObject block = new JsonObject();
                block.addProperty("message", driver.get("block_message").getAsString());
                block.addProperty("color_code", driver.get("block_color").getAsString());
                data.addProperty("new_block_json", block.toString());
            }
            data.addProperty("driver_is_temperature_check_enable", driver.has("temperature_check") && driver.get("temperature_check").getAsBoolean() ? "ON" : "OFF");
            JsonObject reminder = state.obj("boost_reminders").getAsJsonObject(request.param("driver_id"));
            if (reminder != null) {
                data.addProperty("brn_boost", reminder.toString());
            }
            return served(state, request, wrap(data));
        });

        // GET /v1/driver/{driver_id}/ongoing/multiple: the trip in progress (trip_id 0 when none)
        // and the trips waiting behind it
        backend.route("go", "GET", "/v1/driver/{driver_id}/ongoing/multiple", request -> {
            State state = backend.state();
            Backend.Reply refused = refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject active = null;
            JsonArray pending = new JsonArray();
            for (JsonElement e : TripRoutes.ongoing(state)) {
                JsonObject trip = e.getAsJsonObject();
                if (!trip.get("driver_id").getAsString().equals(request.param("driver_id"))) {
                    continue;
                }
                if (active == null && !trip.has("pending")) {
                    active = trip;
                } else {
                    pending.add(trip);
                }
            }
            if (active == null) {
                active = new JsonObject();
                active.addProperty("trip_id", 0);
            }
            JsonObject data = new JsonObject();
            data.add("active_trip", active);
            data.add("pending_trips", pending);
            return served(state, request, wrap(data));
        });

        // GET /v1/ping: whether the service answers at all (no token)
        backend.route("go", "GET", "/v1/ping", request -> unavailable(backend.state()) ? down()
                : Backend.Reply.ok(wrap(new JsonObject())));

        // PUT /v1/driver/{driverId}/data-call-status/update {"status": bool}: 204
        backend.route("go", "PUT", "/v1/driver/{driverId}/data-call-status/update", request -> {
            State state = backend.state();
            Backend.Reply refused = refuse(state, request, request.param("driverId"));
            if (refused != null) {
                return refused;
            }
            JsonElement status = request.json().get("status");
            if (status == null || !status.isJsonPrimitive() || !status.getAsJsonPrimitive().isBoolean()) {
                return Backend.Reply.error(400, "status must be true or false");
            }
            state.driver(request.param("driverId")).addProperty("data_call_available", status.getAsBoolean());
            return Backend.Reply.of(204, "");
        });

        // PUT /v1/driver/{driverId}/shift/IN|OUT {"force_offline", "travel_status", ...}
        for (String shift : new String[]{"IN", "OUT"}) {
            backend.route("go", "PUT", "/v1/driver/{driverId}/shift/" + shift, request -> {
                State state = backend.state();
                Backend.Reply refused = refuse(state, request, request.param("driverId"));
                if (refused != null) {
                    return refused;
                }
                JsonObject body = request.json();
                if (!body.has("force_offline") || !body.has("travel_status")) {
                    return AuthRoutes.errors(422, "4220", "force_offline and travel_status are required");
                }
                JsonObject driver = state.driver(request.param("driverId"));
                if ("IN".equals(shift) && driver.has("blocked") && driver.get("blocked").getAsBoolean()) {
                    return AuthRoutes.errors(422, "1030", driver.get("block_message").getAsString());
                }
                driver.addProperty("shift", shift);
                driver.addProperty("force_offline", body.has("force_offline") && body.get("force_offline").getAsBoolean());
                JsonObject data = new JsonObject();
                data.addProperty("shift", shift);
                return served(state, request, wrap(data));
            });
        }

        // POST /v1/log: runtime error reports of the app
        backend.route("go", "POST", "/v1/log", request -> {
            State state = backend.state();
            if (state.driverOf(request.header("Authorization")) == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            if (request.body == null || !request.body.trim().startsWith("{")) {
                return Backend.Reply.error(400, "A JSON log body is required");
            }
            state.arr("logs").add(request.json());
            return Backend.Reply.ok(wrap(new JsonObject()));
        });

        // Sendbird's platform API: PUT /v3/users/{userId} (Api-Token: the calls app id)
        backend.route("sendbird", "PUT", "/v3/users/{userId}", request -> {
            State state = backend.state();
            if (!state.data.get("sendbird_app_id").getAsString().equals(request.header("Api-Token"))) {
                return Backend.Reply.error(401, "Invalid API Token");
            }
            String userId = request.param("userId");
            if (!userId.startsWith("d_") || state.driver(userId.substring(2)) == null) {
                return Backend.Reply.error(400, "User not found");
            }
            JsonObject user = request.json();
            user.addProperty("user_id", userId);
            state.obj("sendbird_users").add(userId, user);
            return Backend.Reply.ok(user);
        });
    }

    /**
     * The refusal for a request whose token is missing, not issued here, of another driver or
     * expired; null when the request may be served. A 503 while the service is down.
     */
    static Backend.Reply refuse(State state, Backend.Request request, String driverId) {
        if (unavailable(state)) {
            return down();
        }
        String owner = state.driverOf(request.header("Authorization"));
        if (owner == null || tokenAge(state, request.header("Authorization")) >= policy(state, "expire_after_seconds")) {
            // the app is asked to refresh, and told the token no longer holds
            return Backend.Reply.error(401, "Unauthorized").header("X-Token-Refresh", "1").header("WWW-Authenticate", "Bearer");
        }
        if (driverId != null && !owner.equals(driverId)) {
            return Backend.Reply.error(403, "Forbidden");
        }
        return null;
    }

    /** A 200 reply; it asks for a token refresh once the token is due for one. */
    static Backend.Reply served(State state, Backend.Request request, JsonObject body) {
        Backend.Reply reply = Backend.Reply.ok(body);
        if (tokenAge(state, request.header("Authorization")) >= policy(state, "refresh_after_seconds")) {
            reply.header("X-Token-Refresh", "1");
        }
        return reply;
    }

    /** Seconds since the token was issued, on the stand-in's clock. */
    static long tokenAge(State state, String authorization) {
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
        JsonElement issued = state.obj("token_issued_at").get(token);
        long issuedAt;
        if (issued != null) {
            issuedAt = issued.getAsLong();
        } else {
            String[] parts = token.split("\\.");
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            issuedAt = claims.get("iat").getAsLong();
        }
        return now(state) - issuedAt;
    }

    /** The stand-in's clock in seconds: this machine's, moved on by clock_offset_seconds. */
    static long now(State state) {
        JsonElement offset = state.data.get("clock_offset_seconds");
        return System.currentTimeMillis() / 1000 + (offset == null ? 0 : offset.getAsLong());
    }

    static long policy(State state, String key) {
        return state.obj("token_policy").get(key).getAsLong();
    }

    static boolean unavailable(State state) {
        JsonElement down = state.data.get("service_unavailable");
        return down != null && down.getAsBoolean();
    }

    static Backend.Reply down() {
        return Backend.Reply.error(503, "Service unavailable");
    }

    /** The broker password of a driver, derived from the driver id with the stand-in's key. */
    static String mqttKey(String driverId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("mqtt-stand-in-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(driverId.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 32);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject wrap(JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }
}
