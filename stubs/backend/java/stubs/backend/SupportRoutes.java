/*
 * Backend stand-in endpoints (see Backend): trip support. The reasons a driver can give for
 * cancelling the trip in progress, per service group (seed key "support_reasons", keyed by the
 * groups the app sends: RIDES_CATEGORY, DELIVERY_CATEGORY, ...), and the cancel request itself:
 * it must name a trip in progress (TripRoutes.ongoing) that is the driver's, and a
 * sub-reason of the reason; it is kept under "support_requests" for support to answer, and a
 * second request for the same trip is refused (code 100026).
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SupportRoutes {
    private SupportRoutes() {
    }

    static void register(Backend backend) {
        // GET /v1/support/reasons?service_group_code=RIDES_CATEGORY (the groups the app's trip details carry)
        backend.route("go", "GET", "/v1/support/reasons", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, null);
            if (refused != null) {
                return refused;
            }
            String group = request.query.get("service_group_code");
            JsonObject reasons = state.obj("support_reasons");
            if (group == null || !reasons.has(group)) {
                return error(404, 100404, "No reasons for service group " + group);
            }
            JsonObject data = new JsonObject();
            data.add(group, reasons.get(group));
            return CoreRoutes.served(state, request, CoreRoutes.wrap(data));
        });

        // POST /v1/support {driver_id, trip_id, reason {id, code}, sub_reason {id, code}}: 201
        backend.route("go", "POST", "/v1/support", request -> {
            State state = backend.state();
            JsonObject body = request.json();
            Backend.Reply refused = CoreRoutes.refuse(state, request, body.has("driver_id") ? body.get("driver_id").getAsString() : "");
            if (refused != null) {
                return refused;
            }
            String driverId = body.get("driver_id").getAsString();
            String tripId = body.has("trip_id") ? body.get("trip_id").getAsString() : "";
            JsonObject trip = TripRoutes.ongoingTrip(state, tripId);
            if (trip == null || !trip.get("driver_id").getAsString().equals(driverId)) {
                return error(400, 100404, "There is no trip " + tripId + " in progress");
            }
            if (!validReason(state, body.getAsJsonObject("reason"), body.getAsJsonObject("sub_reason"))) {
                return error(400, 100422, "Choose a reason and one of its sub reasons");
            }
            if (state.find("support_requests", "trip_id", tripId) != null) {
                return error(400, 100026, "Trip cancel request already sent");
            }
            JsonObject ticket = new JsonObject();
            ticket.addProperty("id", state.nextId("support_request"));
            ticket.addProperty("driver_id", Integer.parseInt(driverId));
            ticket.addProperty("trip_id", Integer.parseInt(tripId));
            ticket.addProperty("reason", body.getAsJsonObject("reason").get("code").getAsString());
            ticket.addProperty("sub_reason", body.getAsJsonObject("sub_reason").get("code").getAsString());
            ticket.addProperty("status", "pending");
            state.arr("support_requests").add(ticket);
            return Backend.Reply.of(201, "");
        });
    }

    /** Whether the sub-reason is one of the reason's, in any service group. */
    private static boolean validReason(State state, JsonObject reason, JsonObject subReason) {
        if (reason == null || subReason == null || !reason.has("id") || !subReason.has("id")) {
            return false;
        }
        for (java.util.Map.Entry<String, JsonElement> group : state.obj("support_reasons").entrySet()) {
            for (JsonElement r : group.getValue().getAsJsonObject().getAsJsonArray("reason")) {
                if (r.getAsJsonObject().get("id").getAsInt() != reason.get("id").getAsInt()) {
                    continue;
                }
                for (JsonElement s : r.getAsJsonObject().getAsJsonArray("sub_reason")) {
                    if (s.getAsJsonObject().get("id").getAsInt() == subReason.get("id").getAsInt()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The error shape this service answers with: {"errors": {"code", "message"}}. */
    private static Backend.Reply error(int status, int code, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty("code", code);
        errors.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return Backend.Reply.of(status, body);
    }
}
