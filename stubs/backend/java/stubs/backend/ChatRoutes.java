/*
 * Backend stand-in endpoints (see Backend) of the chat API (AppConfig.chatServerUrl, "chat"): the
 * chat configuration of a trip in progress (whether chat is on, and the quick messages per trip
 * status; seed key "chat_config"), and the read status of a room's messages (v1 chat). The
 * messages themselves go over the WebSocket chat server (ChatServer).
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(Backend backend) {
        // GET /v1/chat/configuration/driver/{trip_id}: for a trip in progress of the driver
        backend.route("chat", "GET", "/v1/chat/configuration/driver/{trip_id}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, null);
            if (refused != null) {
                return refused;
            }
            JsonObject trip = TripRoutes.ongoingTrip(state, request.param("trip_id"));
            if (trip == null || !trip.get("driver_id").getAsString().equals(state.driverOf(request.header("Authorization")))) {
                return Backend.Reply.error(400, "No trip " + request.param("trip_id") + " in progress");
            }
            return CoreRoutes.served(state, request, CoreRoutes.wrap(state.obj("chat_config")));
        });

        // PUT /v1/chat/readstatus/roomid/{roomID}/client/{clientType} {"message_ids": [...]}: 204
        backend.route("chat", "PUT", "/v1/chat/readstatus/roomid/{roomID}/client/{clientType}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, null);
            if (refused != null) {
                return refused;
            }
            JsonObject rooms = state.obj("chat_rooms");
            if (!rooms.has(request.param("roomID")) || !request.json().has("message_ids")) {
                return Backend.Reply.error(400, "No such room");
            }
            for (JsonElement id : request.json().getAsJsonArray("message_ids")) {
                for (JsonElement m : rooms.getAsJsonArray(request.param("roomID"))) {
                    JsonObject message = m.getAsJsonObject();
                    if (message.get("id").getAsInt() == id.getAsInt()
                            && !message.get("user_type").getAsString().equals(request.param("clientType"))) {
                        message.addProperty("read_status", 1);
                    }
                }
            }
            return Backend.Reply.of(204, "");
        });
    }
}
