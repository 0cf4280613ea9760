/*
 * Backend stand-in endpoints (see Backend): what a signed-in driver's app loads at the start
 * (core configuration and the ongoing trips). Written for the dashboard (issue 5) until the
 * signed-in start's own routes (issue 6) replace them.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(Backend backend) {
        // GET /v1/driver/{driver_id}/config: every key of "data" is saved in the app's session
        backend.route("go", "GET", "/v1/driver/{driver_id}/config", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null || !driverId.equals(request.param("driver_id"))) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject data = state.obj("core_config").deepCopy();
            JsonObject driver = state.driver(driverId);
            data.addProperty("driver_profile_name", driver.get("name").getAsString());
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
            if (driver.has("status_code")) {
                data.addProperty("driver_status_code", driver.get("status_code").getAsString());
            }
            data.addProperty("driver_is_temperature_check_enable", driver.has("temperature_check") && driver.get("temperature_check").getAsBoolean() ? "ON" : "OFF");
            JsonObject reminder = state.obj("boost_reminders").getAsJsonObject(driverId);
            if (reminder != null) {
                data.addProperty("brn_boost", reminder.toString());
            }
            data.addProperty("mqtt_broker_url", state.data.get("mqtt_broker_url").getAsString());
            JsonObject body = new JsonObject();
            body.add("data", data);
            return Backend.Reply.ok(body);
        });

        // GET /v1/driver/{driver_id}/ongoing/multiple: the active trip (trip_id 0: none) and the waiting ones
        backend.route("go", "GET", "/v1/driver/{driver_id}/ongoing/multiple", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null || !driverId.equals(request.param("driver_id"))) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject data = new JsonObject();
            JsonObject none = new JsonObject();
            none.addProperty("trip_id", 0);
            JsonObject ongoing = state.obj("ongoing_trips").getAsJsonObject(driverId);
            data.add("active_trip", ongoing != null && ongoing.has("active_trip") ? ongoing.get("active_trip") : none);
            data.add("pending_trips", ongoing != null && ongoing.has("pending_trips") ? ongoing.get("pending_trips") : new JsonArray());
            JsonObject body = new JsonObject();
            body.add("data", data);
            return Backend.Reply.ok(body);
        });
    }
}
