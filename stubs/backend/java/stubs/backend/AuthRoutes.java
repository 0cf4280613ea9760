/*
 * Backend stand-in endpoints (see Backend): signing a driver in. A password login checks the
 * seeded driver's password and answers with a signed token and the device's status.
 */
package stubs.backend;

import com.google.gson.JsonObject;

final class AuthRoutes {
    private AuthRoutes() {
    }

    static void register(Backend backend) {
        backend.route("go", "POST", "/v1/auth/login", request -> {
            JsonObject body = request.json();
            JsonObject driver = backend.state().driver(body.has("driver_id") ? body.get("driver_id").getAsString() : "");
            if (driver == null || !driver.get("password").getAsString().equals(body.has("password") ? body.get("password").getAsString() : null)) {
                return Backend.Reply.error(401, "Invalid credentials");
            }
            return Backend.Reply.ok(signedIn(backend.state(), driver));
        });

        // POST /v1/auth/refresh {"device", "device_token", "device_type"} with the bare token: a
        // new token while the old one holds (see CoreRoutes' token policy), else 401
        backend.route("go", "POST", "/v1/auth/refresh", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null || CoreRoutes.tokenAge(state, request.header("Authorization")) >= CoreRoutes.policy(state, "expire_after_seconds")) {
                return Backend.Reply.of(401, errors("401", "Session expired, sign in again"));
            }
            if (request.field("device_type") == null) {
                return Backend.Reply.of(400, errors("400", "device_type is required"));
            }
            String token = state.issueToken(driverId);
            state.obj("token_issued_at").addProperty(token, CoreRoutes.now(state));
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            JsonObject body = new JsonObject();
            body.add("data", data);
            return Backend.Reply.ok(body);
        });

        // POST /v1/auth/logout {"travel_status"[, "delete_account"]}: ends the session (204), and
        // with delete_account the driver's account; not while on a trip
        backend.route("go", "POST", "/v1/auth/logout", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.of(401, errors("401", "Unauthorized"));
            }
            if ("1".equals(request.field("travel_status"))) {
                return Backend.Reply.of(400, errors("1020", "Finish the trip in progress before you log out"));
            }
            if ("true".equals(request.field("delete_account"))) {
                state.driver(driverId).addProperty("account_deleted", true);
            }
            state.revokeToken(request.header("Authorization").replaceFirst("^Bearer ", "").trim());
            state.driver(driverId).addProperty("shift", "OUT");
            return Backend.Reply.of(204, "");
        });
    }

    /** The error shape the app's handlers read: {"errors": {"code": ..., "message": ...}}. */
    static JsonObject errors(String code, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty("code", code);
        errors.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return body;
    }

    /** {"data": {"token": ..., "device": {"status": ..., "driver_care_number": ...}}} */
    static JsonObject signedIn(State state, JsonObject driver) {
        JsonObject device = new JsonObject();
        device.addProperty("status", driver.get("device_status").getAsString());
        device.addProperty("driver_care_number", driver.get("driver_care_number").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("token", state.issueToken(driver.get("driver_id").getAsString()));
        data.add("device", device);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }
}
