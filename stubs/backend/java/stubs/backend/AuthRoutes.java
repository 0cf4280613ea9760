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
