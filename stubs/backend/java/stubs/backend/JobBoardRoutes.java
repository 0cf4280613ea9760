/*
 * Backend stand-in endpoints (see Backend): the job board. Pre-booked jobs (seed key
 * "job_board", each picked up "pickup_in_hours" after the stand-in's now) that no driver has
 * taken yet; a driver takes a ride by accepting it and a rental by self-dispatch. A taken job
 * leaves the board and becomes one of the driver's future trips ("assigned_trips").
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

final class JobBoardRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private JobBoardRoutes() {
    }

    static void register(Backend backend) {
        // GET /v1/job/boards/{driver_id}?services=RIDES&limit=100 : {"Data": {"jobs": [...]}}
        backend.route("go", "GET", "/v1/job/boards/{driver_id}", request -> {
            Backend.Reply refused = HistoryRoutes.checkDriver(backend, request);
            if (refused != null) {
                return refused;
            }
            String services = request.query.get("services");
            int limit;
            try {
                limit = Integer.parseInt(request.query.getOrDefault("limit", "100"));
            } catch (NumberFormatException e) {
                limit = -1;
            }
            if (services == null || services.isEmpty() || limit < 1 || limit > 100) {
                return HistoryRoutes.badRequest("services and a limit of 1 to 100 are required");
            }
            JsonArray jobs = new JsonArray();
            // every job of the board is a ride-hailing (RIDES) booking, rentals included
            if (Arrays.asList(services.split(",")).contains("RIDES")) {
                for (JsonElement e : backend.state().arr("job_board")) {
                    JsonObject job = e.getAsJsonObject();
                    if (job.get("taken_by").isJsonNull() && jobs.size() < limit) {
                        jobs.add(boardItem(job));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("jobs", jobs);
            JsonObject body = new JsonObject();
            body.add("Data", data);
            return Backend.Reply.ok(body);
        });

        // POST /v1/driver/{driver_id}/ride_accept : a ride; 200 with no body
        backend.route("go", "POST", "/v1/driver/{driver_id}/ride_accept", request -> take(backend, request, false, 200));
        // POST /v1/driver/{driver_id}/self_dispatch : a rental; 201 with no body
        backend.route("go", "POST", "/v1/driver/{driver_id}/self_dispatch", request -> take(backend, request, true, 201));
    }

    /** Body: {"trip_id", "vehicle_type", "eta", "selection_type", "location": {...}}. */
    private static Backend.Reply take(Backend backend, Backend.Request request, boolean rental, int created) {
        Backend.Reply refused = HistoryRoutes.checkDriver(backend, request);
        if (refused != null) {
            return refused;
        }
        String driverId = request.param("driver_id");
        JsonObject body = request.json();
        JsonObject job = body.has("trip_id") ? backend.state().find("job_board", "ride_id", body.get("trip_id").getAsString()) : null;
        if (job == null || !body.has("location") || !body.get("location").isJsonObject()) {
            return error(404, "1201", "No such job on the board");
        }
        if (job.get("is_rental").getAsBoolean() != rental) {
            return error(422, "1202", rental ? "This job is a ride, accept it instead" : "This job is a rental, self-dispatch it instead");
        }
        if (!job.get("taken_by").isJsonNull()) {
            return error(409, "1203", "Another driver has already taken this job");
        }
        for (JsonElement e : backend.state().arr("assigned_trips")) {
            JsonObject assigned = e.getAsJsonObject();
            if (assigned.get("driver_id").getAsString().equals(driverId) && assigned.get("state").getAsString().equals("ongoing")) {
                return error(409, "1204", "Finish the ongoing trip first");
            }
        }
        job.addProperty("taken_by", Integer.parseInt(driverId));
        JsonObject assigned = new JsonObject();
        assigned.addProperty("trip_id", job.get("ride_id").getAsInt());
        assigned.addProperty("driver_id", Integer.parseInt(driverId));
        assigned.addProperty("state", "future");
        backend.state().arr("assigned_trips").add(assigned);
        return Backend.Reply.of(created, "");
    }

    private static Backend.Reply error(int status, String code, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty("code", code);
        errors.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return Backend.Reply.of(status, body);
    }

    /** A job as the board lists it: "ride" details and "location" with pickup and drops. */
    private static JsonObject boardItem(JsonObject job) {
        JsonObject note = new JsonObject();
        note.addProperty("note", job.get("note").getAsString());
        JsonObject passenger = new JsonObject();
        passenger.add("note", note);
        JsonObject ride = new JsonObject();
        ride.addProperty("rideId", job.get("ride_id").getAsInt());
        ride.addProperty("serviceCode", job.get("service_code").getAsString());
        ride.add("passenger", passenger);
        if (job.get("is_rental").getAsBoolean()) {
            ride.addProperty("packageType", job.get("package_type").getAsString());
            ride.addProperty("packageName", job.get("package_name").getAsString());
            ride.addProperty("minDistance", job.get("min_distance").getAsDouble());
            ride.addProperty("packageFare", job.get("package_fare").getAsDouble());
        }
        JsonObject pickupPoint = job.getAsJsonObject("pickup");
        JsonObject coordinate = new JsonObject();
        coordinate.add("latitude", pickupPoint.get("latitude"));
        coordinate.add("longitude", pickupPoint.get("longitude"));
        JsonObject pickup = new JsonObject();
        pickup.addProperty("time", LocalDateTime.now().plusHours(job.get("pickup_in_hours").getAsInt()).withNano(0).format(TIME));
        pickup.addProperty("address", pickupPoint.get("address").getAsString());
        pickup.add("coordinate", coordinate);
        JsonArray pickups = new JsonArray();
        pickups.add(pickup);
        JsonObject location = new JsonObject();
        location.add("pickup", pickups);
        location.add("drop", job.getAsJsonArray("drops").deepCopy());
        JsonObject item = new JsonObject();
        item.addProperty("is_rental", job.get("is_rental").getAsBoolean());
        item.add("ride", ride);
        item.add("location", location);
        return item;
    }
}
