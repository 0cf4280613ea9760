/*
 * Backend stand-in endpoints (see Backend): the help center. The complaint configuration
 * (categories, sub-categories, issues with their FAQs and form settings; seed key
 * "complaint_config"), the driver's complaints (seed key "complaints", each dated "days_ago" days
 * before the stand-in's today, or at its "created_at"): the ongoing ones, the resolved ones since a
 * date, one with its replies; raising one, replying with text and photos, rating a resolved one,
 * and the helpful / not helpful answer on an issue's FAQs (kept under "faq_ratings").
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Each handler first asks CoreRoutes.refuse about the token, passing the driver id from the path
 * or body (the configuration route passes null), and returns its refusal if there is one. Reads go
 * through ofDriver or complaint, which search the state's shared "complaints" array. They then
 * pass through shown, which returns a dated deep copy, so the stored entry keeps its "days_ago".
 * Writes add to that array, to a complaint's "replies" or to "faq_ratings". issuePath maps an
 * issue id to its category and sub-category ids, and also rejects unknown issues.
 */
final class ComplaintRoutes {
    private static final DateTimeFormatter LAST_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private ComplaintRoutes() {
    }

    static void register(Backend backend) {
        // GET /v1/complaint/configuration
        backend.route("go", "GET", "/v1/complaint/configuration", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, null);
            if (refused != null) {
                return refused;
            }
            return CoreRoutes.served(state, request, CoreRoutes.wrap(state.obj("complaint_config")));
        });

        // GET /v1/complaint/ongoing/driver/{driverId}: the complaints not resolved yet
        backend.route("go", "GET", "/v1/complaint/ongoing/driver/{driverId}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driverId"));
            if (refused != null) {
                return refused;
            }
            JsonArray list = new JsonArray();
            for (JsonObject complaint : ofDriver(state, request.param("driverId"))) {
                if (!"Resolved".equals(complaint.get("status").getAsString())) {
                    list.add(shown(state, complaint));
                }
            }
            return CoreRoutes.served(state, request, list(list));
        });

        // GET /v1/complaint/past/driver/{driverId}?lastDate=dd-MM-yyyy: resolved ones since then
        backend.route("go", "GET", "/v1/complaint/past/driver/{driverId}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driverId"));
            if (refused != null) {
                return refused;
            }
            LocalDate since;
            try {
                since = LocalDate.parse(String.valueOf(request.query.get("lastDate")), LAST_DATE);
            } catch (DateTimeParseException e) {
                return Backend.Reply.error(400, "lastDate must be dd-MM-yyyy");
            }
            JsonArray list = new JsonArray();
            for (JsonObject complaint : ofDriver(state, request.param("driverId"))) {
                JsonObject shown = shown(state, complaint);
                LocalDate created = LocalDateTime.parse(shown.get("created_at").getAsString(), ISO).toLocalDate();
                if ("Resolved".equals(complaint.get("status").getAsString()) && !created.isBefore(since)) {
                    list.add(shown);
                }
            }
            return CoreRoutes.served(state, request, list(list));
        });

        // GET /v1/complaint/{complaint_id}/driver/{driver_id}: one complaint with its replies
        backend.route("go", "GET", "/v1/complaint/{complaint_id}/driver/{driver_id}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject complaint = complaint(state, request.param("complaint_id"), request.param("driver_id"));
            if (complaint == null) {
                return Backend.Reply.error(404, "No such complaint");
            }
            return CoreRoutes.served(state, request, CoreRoutes.wrap(shown(state, complaint)));
        });

        // POST /v1/complaint {driver_id, trip_id, service_id, issue_id, Description, issue_arose_at}: 201 {id, message}
        backend.route("go", "POST", "/v1/complaint", request -> {
            State state = backend.state();
            JsonObject body = request.json();
            Backend.Reply refused = CoreRoutes.refuse(state, request, text(body, "driver_id"));
            if (refused != null) {
                return refused;
            }
            String[] path = issuePath(state, body.has("issue_id") ? body.get("issue_id").getAsInt() : -1);
            if (path == null) {
                return Backend.Reply.error(422, "Unknown issue");
            }
            String description = text(body, "Description");
            if (description == null || description.trim().isEmpty()) {
                return Backend.Reply.error(422, "Description is required");
            }
            String arose = text(body, "issue_arose_at");
            try {
                LocalDateTime.parse(String.valueOf(arose), ISO);
            } catch (DateTimeParseException e) {
                return Backend.Reply.error(400, "issue_arose_at must be yyyy-MM-ddTHH:mm:ss");
            }
            JsonObject complaint = new JsonObject();
            int id = state.nextId("complaint") + 9000;
            complaint.addProperty("id", id);
            complaint.addProperty("driver_id", body.get("driver_id").getAsInt());
            complaint.addProperty("trip_id", body.has("trip_id") ? body.get("trip_id").getAsInt() : 0);
            complaint.addProperty("service_id", body.has("service_id") ? body.get("service_id").getAsInt() : 0);
            complaint.addProperty("category_id", Integer.parseInt(path[0]));
            complaint.addProperty("sub_category_id", Integer.parseInt(path[1]));
            complaint.addProperty("issue_id", body.get("issue_id").getAsInt());
            complaint.addProperty("description", description);
            complaint.addProperty("status", "Open");
            complaint.addProperty("issue_arose_at", arose);
            complaint.addProperty("created_at", LocalDateTime.now().withNano(0).format(ISO));
            complaint.add("image_urls", new JsonArray());
            complaint.add("replies", new JsonArray());
            state.arr("complaints").add(complaint);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("message", "Your issue was submitted");
            return Backend.Reply.of(201, CoreRoutes.wrap(data));
        });

        // POST /v1/complaint/reply {driver_id, complaint_id, message?, images?}: 201
        backend.route("go", "POST", "/v1/complaint/reply", request -> {
            State state = backend.state();
            JsonObject body = request.json();
            Backend.Reply refused = CoreRoutes.refuse(state, request, text(body, "driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject complaint = complaint(state, text(body, "complaint_id"), text(body, "driver_id"));
            if (complaint == null) {
                return Backend.Reply.error(404, "No such complaint");
            }
            String message = text(body, "message");
            JsonArray images = body.has("images") ? body.getAsJsonArray("images") : new JsonArray();
            if ((message == null || message.trim().isEmpty()) && images.size() == 0) {
                return Backend.Reply.error(400, "A message or an image is required");
            }
            if ("Resolved".equals(complaint.get("status").getAsString())) {
                return Backend.Reply.error(422, "The complaint is resolved");
            }
            JsonObject reply = new JsonObject();
            JsonArray replies = complaint.getAsJsonArray("replies");
            reply.addProperty("id", state.nextId("complaint_reply"));
            reply.addProperty("message", message == null ? "" : message);
            reply.addProperty("created_at", LocalDateTime.now().withNano(0).format(ISO));
            reply.addProperty("replied_by_id", body.get("driver_id").getAsInt());
            reply.addProperty("operation", "reply");
            reply.addProperty("order", replies.size() + 1);
            reply.addProperty("complaint_id", complaint.get("id").getAsInt());
            reply.addProperty("is_driver", true);
            JsonArray urls = new JsonArray();
            for (JsonElement image : images) {
                // kept with the reply, and handed back as the image itself
                urls.add("data:image/jpeg;base64," + image.getAsString());
            }
            reply.add("image_urls", urls);
            reply.addProperty("additional_data", "");
            replies.add(reply);
            return Backend.Reply.of(201, "");
        });

        // PUT /v1/complaint/rate {driver_id, complaint_id, liked}: 204, for a resolved complaint
        backend.route("go", "PUT", "/v1/complaint/rate", request -> {
            State state = backend.state();
            JsonObject body = request.json();
            Backend.Reply refused = CoreRoutes.refuse(state, request, text(body, "driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject complaint = complaint(state, text(body, "complaint_id"), text(body, "driver_id"));
            if (complaint == null) {
                return Backend.Reply.error(404, "No such complaint");
            }
            if (!"Resolved".equals(complaint.get("status").getAsString()) || !body.has("liked")) {
                return Backend.Reply.error(400, "Only a resolved complaint can be rated");
            }
            complaint.addProperty("rating", body.get("liked").getAsBoolean() ? "good" : "bad");
            return Backend.Reply.of(204, "");
        });

        // POST /v1/complaint/issue/faq/rating {driver_id, issue_id, liked, comment?}: 201
        backend.route("go", "POST", "/v1/complaint/issue/faq/rating", request -> {
            State state = backend.state();
            JsonObject body = request.json();
            Backend.Reply refused = CoreRoutes.refuse(state, request, text(body, "driver_id"));
            if (refused != null) {
                return refused;
            }
            if (issuePath(state, body.has("issue_id") ? body.get("issue_id").getAsInt() : -1) == null || !body.has("liked")) {
                return Backend.Reply.error(400, "Unknown issue");
            }
            state.arr("faq_ratings").add(body);
            return Backend.Reply.of(201, "");
        });
    }

    private static Iterable<JsonObject> ofDriver(State state, String driverId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : state.arr("complaints")) {
            if (e.getAsJsonObject().get("driver_id").getAsString().equals(driverId)) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        return out;
    }

    private static JsonObject complaint(State state, String complaintId, String driverId) {
        JsonObject complaint = state.find("complaints", "id", String.valueOf(complaintId));
        return complaint == null || !complaint.get("driver_id").getAsString().equals(driverId) ? null : complaint;
    }

    /** The complaint as the app reads it: seeded ones dated from their "days_ago". */
    private static JsonObject shown(State state, JsonObject complaint) {
        JsonObject out = complaint.deepCopy();
        if (out.has("days_ago")) {
            String at = LocalDateTime.now().minusDays(out.get("days_ago").getAsLong()).withNano(0).format(ISO);
            out.remove("days_ago");
            out.addProperty("created_at", at);
            out.addProperty("issue_arose_at", at);
            for (JsonElement reply : out.getAsJsonArray("replies")) {
                reply.getAsJsonObject().addProperty("created_at", at);
            }
        }
        out.addProperty("updated_at", out.get("created_at").getAsString());
        return out;
    }

    /** {category id, sub-category id} of an issue of the configuration, or null. */
    private static String[] issuePath(State state, int issueId) {
        for (JsonElement c : state.obj("complaint_config").getAsJsonArray("categories")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sub_categories")) {
                for (JsonElement i : s.getAsJsonObject().getAsJsonArray("sub_category_issues")) {
                    if (i.getAsJsonObject().get("id").getAsInt() == issueId) {
                        return new String[]{c.getAsJsonObject().get("id").getAsString(), s.getAsJsonObject().get("id").getAsString()};
                    }
                }
            }
        }
        return null;
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject list(JsonArray items) {
        JsonObject body = new JsonObject();
        body.add("data", items);
        return body;
    }
}
