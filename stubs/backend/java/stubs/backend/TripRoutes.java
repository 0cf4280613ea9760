/*
 * Backend stand-in endpoints (see Backend): trips, from the offer to the end. The trips of
 * stubs/backend/seed/trips.json are offered to a driver over MQTT (Broker) as the dispatcher does;
 * the driver accepts or rejects, arrives, starts, registers the drop and ends the trip, or starts a
 * road (street) pickup; scanner trips take bids, and the passenger's side (accepting a bid,
 * cancelling) and the admin's side (logout, block, health) publish what the server would. The
 * ongoing-trip list and the trip details read the same trips. A directions stand-in (api "maps")
 * answers the route requests the map screens make.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class TripRoutes {
    /** travel_status values the app reads: heading to the pickup, arrived, started, ended. */
    static final int ACCEPTED = 9;
    static final int ARRIVED = 3;
    static final int STARTED = 2;
    static final int ENDED = 4;

    private TripRoutes() {
    }

    static void register(Backend backend) {
        backend.route("go", "GET", "/v1/driver/{driver_id}/trip/{trip_id}", request -> {
            State state = backend.state();
            Backend.Reply denied = deny(state, request, request.param("driver_id"));
            if (denied != null) {
                return denied;
            }
            JsonObject trip = trip(state, request.param("trip_id"));
            if (trip == null || !ownedBy(trip, request.param("driver_id"))) {
                return errors(404, 170001, "Trip not found");
            }
            JsonObject data = new JsonObject();
            data.add("trip_details", details(trip));
            data.add("fare_details", fareDetails(state, trip));
            if (trip.has("food_order")) {
                data.add("delivery_details", trip.get("food_order"));
            }
            return ok(data);
        });

        // The offer: accepted only by the driver it was offered to, while it is still on offer; a
        // scanner trip without bidding goes to the first driver who accepts it.
        backend.route("go", "PUT", "/v1/driver/{driver_id}/trip/{trip_id}/accepted", request -> {
            State state = backend.state();
            String driverId = request.param("driver_id");
            Backend.Reply denied = deny(state, request, driverId);
            if (denied != null) {
                return denied;
            }
            JsonObject trip = trip(state, request.param("trip_id"));
            boolean offered = trip != null && "OFFERED".equals(trip.get("status").getAsString()) && driverId.equals(text(trip, "offered_to"));
            boolean scanning = trip != null && "SCANNING".equals(trip.get("status").getAsString()) && !trip.has("bidding");
            if (!offered && !scanning) {
                return errors(400, 170000, "This trip is no longer available");
            }
            trip.addProperty("status", "ACCEPTED");
            trip.addProperty("driver_id", Integer.parseInt(driverId));
            trip.addProperty("travel_status", ACCEPTED);
            trip.addProperty("accepted_at", System.currentTimeMillis());
            return Backend.Reply.of(204, "");
        });

        backend.route("go", "PUT", "/v1/driver/{driver_id}/trip/{trip_id}/rejected", request -> {
            State state = backend.state();
            String driverId = request.param("driver_id");
            Backend.Reply denied = deny(state, request, driverId);
            if (denied != null) {
                return denied;
            }
            JsonObject trip = trip(state, request.param("trip_id"));
            String type = request.field("rejection_type");
            if (!"MANUAL".equals(type) && !"TIMED_OUT".equals(type)) {
                return errors(400, 170002, "Unknown rejection type");
            }
            if (trip == null || !"OFFERED".equals(trip.get("status").getAsString()) || !driverId.equals(text(trip, "offered_to"))) {
                return errors(400, 170000, "This trip is no longer available");
            }
            trip.addProperty("status", "REQUESTED");
            trip.add("offered_to", JsonNull.INSTANCE);
            JsonObject rejection = new JsonObject();
            rejection.addProperty("driver_id", Integer.parseInt(driverId));
            rejection.addProperty("type", type);
            arr(trip, "rejections").add(rejection);
            return Backend.Reply.of(204, "");
        });

        backend.route("go", "PUT", "/v1/driver/{driver_id}/trip/{trip_id}/arrived", request ->
                advance(backend.state(), request, ACCEPTED, ARRIVED, "ARRIVED"));

        backend.route("go", "PUT", "/v1/driver/{driver_id}/trip/{trip_id}/started", request -> {
            if (!request.json().has("taxi_model_id")) {
                return errors(400, 170003, "taxi_model_id is required");
            }
            Backend.Reply reply = advance(backend.state(), request, ARRIVED, STARTED, "STARTED");
            if (reply.status == 204) {
                trip(backend.state(), request.param("trip_id")).addProperty("started_at", System.currentTimeMillis());
            }
            return reply;
        });

        // The running meter of a started trip: distance so far (pickup to the registered drop, or
        // the estimate), minutes since the start, and the fare they make.
        backend.route("go", "GET", "/v1/trip/{trip_id}/meter", request -> {
            State state = backend.state();
            JsonObject trip = trip(state, request.param("trip_id"));
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null) {
                return errors(401, 100022, "Unauthorized");
            }
            if (trip == null || !ownedBy(trip, driverId) || trip.get("travel_status").getAsInt() != STARTED) {
                return errors(400, 170004, "The trip is not running");
            }
            JsonObject fare = fare(state, trip);
            JsonObject meter = new JsonObject();
            meter.addProperty("distance", fare.get("distance").getAsDouble());
            meter.addProperty("duration", fare.get("minutes").getAsDouble());
            meter.addProperty("waiting", 0);
            meter.addProperty("total_fare", fare.get("total").getAsDouble());
            meter.addProperty("estimation_exceeded", fare.get("total").getAsDouble() > trip.getAsJsonObject("estimate").get("fare").getAsDouble());
            meter.addProperty("is_upfront", false);
            JsonObject breakdown = new JsonObject();
            breakdown.addProperty("distance_fare", fare.get("distance_fare").getAsDouble());
            breakdown.addProperty("duration_fare", fare.get("duration_fare").getAsDouble());
            breakdown.addProperty("additional_fare", 0.0);
            breakdown.addProperty("night_fare", 0.0);
            breakdown.addProperty("waiting_fare", 0.0);
            meter.add("fare_breakdown", breakdown);
            return Backend.Reply.ok(meter);
        });

        // The drop point of a started trip, from the device's location.
        backend.route("go", "PUT", "/v1/trip/{trip_id}/register_drop", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null) {
                return errors(401, 100022, "Unauthorized");
            }
            JsonObject trip = trip(state, request.param("trip_id"));
            if (trip == null || !ownedBy(trip, driverId) || trip.get("travel_status").getAsInt() != STARTED) {
                return errors(400, 170004, "The trip is not running");
            }
            JsonObject location = request.json().getAsJsonObject("location");
            if (location == null || !location.has("lat") || !location.has("lon")
                    || location.get("lat").getAsDouble() == 0 || location.get("lon").getAsDouble() == 0) {
                return errors(400, 170005, "A drop location is required");
            }
            JsonObject drop = new JsonObject();
            drop.addProperty("lat", location.get("lat").getAsDouble());
            drop.addProperty("lng", location.get("lon").getAsDouble());
            trip.add("registered_drop", drop);
            return Backend.Reply.of(204, "");
        });

        // Ends a started trip at its registered drop and answers the fare to collect (the trip
        // screen's end goes to /ended, the meter's to /ended/new).
        for (String ending : new String[]{"/ended/new", "/ended"})
        backend.route("go", "PUT", "/v1/driver/{driver_id}/trip/{trip_id}" + ending, request -> {
            State state = backend.state();
            Backend.Reply denied = deny(state, request, request.param("driver_id"));
            if (denied != null) {
                return denied;
            }
            JsonObject trip = trip(state, request.param("trip_id"));
            if (trip == null || !ownedBy(trip, request.param("driver_id")) || trip.get("travel_status").getAsInt() != STARTED) {
                return errors(400, 170004, "The trip is not running");
            }
            // the drop comes registered before, or with the end request itself
            JsonObject end = request.json();
            if (!trip.has("registered_drop") && end.has("drop_lat") && end.has("drop_lon")
                    && end.get("drop_lat").getAsDouble() != 0 && end.get("drop_lon").getAsDouble() != 0) {
                JsonObject drop = new JsonObject();
                drop.addProperty("lat", end.get("drop_lat").getAsDouble());
                drop.addProperty("lng", end.get("drop_lon").getAsDouble());
                trip.add("registered_drop", drop);
            }
            if (!trip.has("registered_drop")) {
                return errors(400, 170006, "Register the drop before ending the trip");
            }
            trip.addProperty("travel_status", ENDED);
            trip.addProperty("status", "ENDED");
            JsonObject data = new JsonObject();
            data.add("fare_details", fareDetails(state, trip));
            // the fare to collect, as the payment is then checked against it (PaymentRoutes)
            trip.add("final_fare", data.get("fare_details"));
            JsonObject autoPayment = new JsonObject();
            autoPayment.addProperty("status", trip.get("payment_method").getAsInt() != 1);
            autoPayment.addProperty("retry", false);
            data.add("auto_payment", autoPayment);
            return ok(data);
        });

        // A bid on a scanner trip with bidding: one of the trip's increments on top of its fare.
        backend.route("go", "POST", "/v1/driver/{driver_id}/trip/{trip_id}/bid/submit", request -> {
            State state = backend.state();
            String driverId = request.param("driver_id");
            Backend.Reply denied = deny(state, request, driverId);
            if (denied != null) {
                return denied;
            }
            JsonObject trip = trip(state, request.param("trip_id"));
            if (trip == null || !trip.has("bidding") || !"SCANNING".equals(trip.get("status").getAsString())) {
                return errors(400, 170007, "Bidding is closed for this trip");
            }
            JsonElement amount = request.json().get("bid_amount");
            boolean allowed = false;
            for (JsonElement increment : trip.getAsJsonObject("bidding").getAsJsonArray("increments")) {
                allowed |= amount != null && increment.getAsDouble() == amount.getAsDouble();
            }
            if (!allowed) {
                return errors(400, 170008, "Not an allowed bid");
            }
            JsonObject bid = new JsonObject();
            bid.addProperty("bid_id", "B" + state.nextId("bids"));
            bid.addProperty("driver_id", Integer.parseInt(driverId));
            bid.addProperty("bid_amount", amount.getAsDouble());
            bid.addProperty("total_fare", trip.getAsJsonObject("estimate").get("fare").getAsDouble() + amount.getAsDouble());
            arr(trip, "bids").add(bid);
            JsonObject body = new JsonObject();
            body.addProperty("bid_amount", bid.get("bid_amount").getAsDouble());
            body.addProperty("total_fare", bid.get("total_fare").getAsDouble());
            return Backend.Reply.ok(body);
        });

        // A road (street) pickup: a trip for a passenger met on the road, at its pickup (the driver
    // then starts it).
        backend.route("go", "POST", "/v2/driver/{driver_id}/roadPickup", request -> {
            State state = backend.state();
            String driverId = request.param("driver_id");
            Backend.Reply denied = deny(state, request, driverId);
            if (denied != null) {
                return denied;
            }
            JsonObject location = request.json().getAsJsonObject("location");
            if (location == null || location.get("latitude").getAsDouble() == 0 || location.get("longitude").getAsDouble() == 0) {
                return errors(400, 170005, "A pickup location is required");
            }
            for (JsonElement e : state.arr("trips")) {
                JsonObject other = e.getAsJsonObject();
                if (ownedBy(other, driverId) && other.get("travel_status").getAsInt() == STARTED) {
                    return errors(400, 170009, "Finish the running trip first");
                }
            }
            JsonObject trip = new JsonObject();
            trip.addProperty("id", 6000 + state.nextId("road_pickups") - 1000);
            trip.addProperty("status", "ARRIVED");
            trip.addProperty("driver_id", Integer.parseInt(driverId));
            trip.addProperty("travel_status", ARRIVED);
            trip.addProperty("booked_by", 2);
            trip.addProperty("service_id", 1);
            trip.addProperty("service_code", "RIDES");
            trip.addProperty("currency_code", "LKR");
            trip.addProperty("payment_method", 1);
            trip.addProperty("notification_timeout", 0);
            trip.addProperty("notes", "");
            JsonObject passenger = new JsonObject();
            passenger.addProperty("id", 0);
            passenger.addProperty("name", "Road pickup");
            passenger.addProperty("phone", request.json().has("phone") ? request.json().get("phone").getAsString() : "");
            passenger.addProperty("country_code", "+94");
            trip.add("passenger", passenger);
            JsonObject pickup = new JsonObject();
            pickup.addProperty("address", location.has("address") ? location.get("address").getAsString() : "");
            pickup.addProperty("lat", location.get("latitude").getAsDouble());
            pickup.addProperty("lng", location.get("longitude").getAsDouble());
            trip.add("pickup", pickup);
            trip.add("drop", new JsonArray());
            JsonObject estimate = new JsonObject();
            estimate.addProperty("fare", 0.0);
            trip.add("estimate", estimate);
            state.arr("trips").add(trip);
            JsonObject ride = new JsonObject();
            ride.addProperty("id", trip.get("id").getAsInt());
            JsonObject data = new JsonObject();
            data.add("ride", ride);
            return ok(data);
        });

        backend.route("go", "POST", "/v1/trip/{trip_id}/update_mobile", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null) {
                return errors(401, 100022, "Unauthorized");
            }
            JsonObject trip = trip(state, request.param("trip_id"));
            String phone = request.field("phone");
            if (trip == null || !ownedBy(trip, driverId) || trip.get("booked_by").getAsInt() != 2) {
                return errors(400, 170010, "Not a road pickup of this driver");
            }
            if (phone == null || !phone.matches("0?7\\d{8}")) {
                return errors(400, 170011, "Enter a valid mobile number");
            }
            trip.getAsJsonObject("passenger").addProperty("phone", phone);
            return Backend.Reply.of(201, "");
        });

        backend.route("go", "PUT", "/v1/driver/{driver_id}/trip/{trip_id}/cancel_road_pickup", request -> {
            State state = backend.state();
            Backend.Reply denied = deny(state, request, request.param("driver_id"));
            if (denied != null) {
                return denied;
            }
            JsonObject trip = trip(state, request.param("trip_id"));
            if (trip == null || !ownedBy(trip, request.param("driver_id")) || trip.get("booked_by").getAsInt() != 2
                    || trip.get("travel_status").getAsInt() == ENDED) {
                return errors(400, 170010, "Not a running road pickup of this driver");
            }
            trip.addProperty("status", "CANCELLED");
            trip.addProperty("travel_status", ENDED);
            return Backend.Reply.of(204, "");
        });

        // Directions stand-in: a straight route between the two points, as an encoded polyline.
        backend.route("maps", "GET", "/osrm/directions", request -> {
            String[] origin = String.valueOf(request.query.get("Origin")).split(",");
            String[] destination = String.valueOf(request.query.get("Destinations")).split(",");
            if (origin.length != 2 || destination.length != 2) {
                return Backend.Reply.error(400, "Origin and Destinations are required");
            }
            double[][] points = {
                    {Double.parseDouble(origin[0]), Double.parseDouble(origin[1])},
                    {Double.parseDouble(destination[0]), Double.parseDouble(destination[1])}};
            JsonObject route = new JsonObject();
            route.addProperty("PolyLine", FinanceRoutes.encodePolyline(java.util.Arrays.asList(points)));
            JsonObject body = new JsonObject();
            body.add("Route", route);
            return Backend.Reply.ok(body);
        });
    }

    /**
     * The trips under way that the ongoing-trip list (CoreRoutes) reads: its own ongoing_trips and
     * the trips of this area that a driver has and that have neither ended nor been cancelled.
     */
    static JsonArray ongoing(State state) {
        JsonArray all = state.arr("ongoing_trips").deepCopy();
        for (JsonElement e : state.arr("trips")) {
            JsonObject trip = e.getAsJsonObject();
            if (text(trip, "driver_id") != null && trip.has("travel_status") && trip.get("travel_status").getAsInt() != ENDED
                    && !"CANCELLED".equals(trip.get("status").getAsString())) {
                all.add(summary(trip));
            }
        }
        return all;
    }

    /**
     * The trip in progress with this id (the last in the list: the trip routes' own over a recorded
     * one); or null.
     */
    static JsonObject ongoingTrip(State state, String tripId) {
        JsonObject found = null;
        for (JsonElement e : ongoing(state)) {
            if (e.getAsJsonObject().get("trip_id").getAsString().equals(tripId)) {
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    // ---- what the server publishes over MQTT ----

    /** Offers a requested trip to the driver: trip_assigned, encrypted with the driver's key. */
    public static void offerTrip(Backend backend, Broker broker, int tripId, String driverId) throws MqttException {
        State state = backend.state();
        JsonObject trip = trip(state, String.valueOf(tripId));
        trip.addProperty("status", "OFFERED");
        trip.addProperty("offered_to", driverId);
        String key = CoreRoutes.mqttKey(driverId);
        broker.publish("secure/driver/job/" + driverId + "/notify/trip_assigned",
                message("trip_assigned", trip.get("notification_timeout").getAsInt(), encrypt(key, offer(trip).toString())));
    }

    /** The dispatcher assigns a requested trip to the driver, as an accepted offer leaves it. */
    public static void assign(Backend backend, int tripId, String driverId) {
        JsonObject trip = trip(backend.state(), String.valueOf(tripId));
        trip.addProperty("status", "ACCEPTED");
        trip.addProperty("driver_id", Integer.parseInt(driverId));
        trip.addProperty("travel_status", ACCEPTED);
    }

    /** Shows a trip on the driver's trip scanner: scanner_trip_assigned, plain JSON. */
    public static void offerScannerTrip(Backend backend, Broker broker, int tripId, String driverId) throws MqttException {
        JsonObject trip = trip(backend.state(), String.valueOf(tripId));
        trip.addProperty("status", "SCANNING");
        broker.publish("drivers/" + driverId + "/notify/scanner_trip_assigned",
                message("scanner_trip_assigned", trip.get("notification_timeout").getAsInt(), offer(trip)));
    }

    /** The passenger takes the driver's latest bid: the trip is the driver's, trip_accepted_passenger. */
    public static void acceptBid(Backend backend, Broker broker, int tripId, String driverId) throws MqttException {
        JsonObject trip = trip(backend.state(), String.valueOf(tripId));
        JsonObject bid = null;
        for (JsonElement e : arr(trip, "bids")) {
            if (driverId.equals(e.getAsJsonObject().get("driver_id").getAsString())) {
                bid = e.getAsJsonObject();
            }
        }
        if (bid == null) {
            throw new IllegalStateException("driver " + driverId + " has not bid on trip " + tripId);
        }
        trip.addProperty("status", "ACCEPTED");
        trip.addProperty("driver_id", Integer.parseInt(driverId));
        trip.addProperty("travel_status", ACCEPTED);
        trip.getAsJsonObject("estimate").addProperty("fare", bid.get("total_fare").getAsDouble());
        JsonObject body = new JsonObject();
        body.addProperty("trip_id", tripId);
        body.addProperty("driver_id", Integer.parseInt(driverId));
        body.addProperty("bid_amount", bid.get("bid_amount").getAsDouble());
        body.addProperty("bid_id", bid.get("bid_id").getAsString());
        body.addProperty("trip_accepted_type", 1);
        JsonArray pickup = new JsonArray();
        pickup.add(trip.getAsJsonObject("pickup"));
        body.add("pickup_location", pickup);
        body.add("drop_location", trip.getAsJsonArray("drop"));
        broker.publish("drivers/" + driverId + "/notify/trip_accepted_passenger", message("trip_accepted_passenger", 0, body));
    }

    /** The passenger cancels: trip_cancelled with cancellation type 1 (passenger). */
    public static void cancelByPassenger(Backend backend, Broker broker, int tripId) throws MqttException {
        JsonObject trip = trip(backend.state(), String.valueOf(tripId));
        trip.addProperty("status", "CANCELLED");
        String driverId = text(trip, "driver_id");
        JsonObject body = new JsonObject();
        body.addProperty("trip_id", tripId);
        body.addProperty("cancellation_type", 1);
        broker.publish("drivers/" + driverId + "/notify/trip_cancelled", message("trip_cancelled", 0, body));
    }

    /** An admin signs the driver out: the tokens stop working and logged_out_by_admin is sent. */
    public static void logoutByAdmin(Backend backend, Broker broker, String driverId, String token) throws MqttException {
        backend.state().revokeToken(token);
        broker.publish("drivers/" + driverId + "/notify/logged_out_by_admin", message("logged_out_by_admin", 0, new JsonObject()));
    }

    /** Blocks (or unblocks) the driver: driver_blocked with the reason. */
    public static void blockDriver(Backend backend, Broker broker, String driverId, boolean blocked, String reason) throws MqttException {
        backend.state().driver(driverId).addProperty("blocked", blocked);
        JsonObject body = new JsonObject();
        body.addProperty("block_status", blocked);
        body.addProperty("reason", reason);
        broker.publish("drivers/" + driverId + "/notify/driver_blocked", message("driver_blocked", 0, body));
    }

    /** The server's verdict on the driver's health reports: driver_health_status. */
    public static void healthStatus(Broker broker, String driverId, JsonObject body) throws MqttException {
        broker.publish("drivers/" + driverId + "/notify/driver_health_status", message("driver_health_status", 0, body));
    }

    // ---- helpers ----

    private static String message(String type, int timeoutSeconds, Object body) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject header = new JsonObject();
        header.addProperty("type", type);
        header.addProperty("version", 1);
        header.addProperty("created_at", now);
        header.addProperty("expiry", now + timeoutSeconds);
        JsonObject message = new JsonObject();
        message.add("header", header);
        if (body instanceof String) {
            message.addProperty("body", (String) body);
        } else {
            message.add("body", (JsonElement) body);
        }
        return message.toString();
    }

    /** The trip as a trip_assigned message carries it: the short "trip" and the full "v2.trip". */
    private static JsonObject offer(JsonObject trip) {
        JsonObject v2 = new JsonObject();
        v2.addProperty("id", trip.get("id").getAsInt());
        v2.addProperty("service_id", trip.get("service_id").getAsInt());
        v2.addProperty("service_code", trip.get("service_code").getAsString());
        v2.addProperty("notification_timeout", String.valueOf(trip.get("notification_timeout").getAsInt()));
        v2.addProperty("currency_code", trip.get("currency_code").getAsString());
        JsonArray pickup = new JsonArray();
        pickup.add(trip.getAsJsonObject("pickup"));
        v2.add("pickup", pickup);
        v2.add("drop", trip.getAsJsonArray("drop"));
        v2.add("estimate", trip.getAsJsonObject("estimate"));
        JsonObject passenger = new JsonObject();
        passenger.addProperty("rating", trip.getAsJsonObject("passenger").get("rating").getAsDouble());
        v2.add("passenger", passenger);
        JsonObject payment = new JsonObject();
        payment.addProperty("primary_method", trip.get("payment_method").getAsInt());
        v2.add("payment", payment);
        if (trip.has("bidding")) {
            JsonObject bidding = new JsonObject();
            bidding.addProperty("is_bidding_enabled", trip.getAsJsonObject("bidding").get("enabled").getAsBoolean());
            JsonObject increments = new JsonObject();
            JsonArray list = trip.getAsJsonObject("bidding").getAsJsonArray("increments");
            for (int i = 0; i < list.size(); i++) {
                increments.addProperty("increment_" + (i + 1), list.get(i).getAsDouble());
            }
            bidding.add("bid_increments", increments);
            v2.add("driver_bidding", bidding);
        }
        JsonObject shortTrip = new JsonObject();
        shortTrip.addProperty("id", String.valueOf(trip.get("id").getAsInt()));
        shortTrip.addProperty("booked_by", String.valueOf(trip.get("booked_by").getAsInt()));
        JsonObject wrapper = new JsonObject();
        wrapper.add("trip", v2);
        JsonObject body = new JsonObject();
        body.add("trip", shortTrip);
        body.add("v2", wrapper);
        return body;
    }

    /** The trip as the ongoing list gives it (the app's Trip model). */
    private static JsonObject summary(JsonObject trip) {
        JsonObject out = new JsonObject();
        out.addProperty("trip_id", trip.get("id").getAsInt());
        out.addProperty("driver_id", text(trip, "driver_id"));
        out.addProperty("service_id", trip.get("service_id").getAsInt());
        out.addProperty("service_group", serviceGroup(trip.get("service_code").getAsString()));
        out.addProperty("pickup_address", trip.getAsJsonObject("pickup").get("address").getAsString());
        JsonObject drop = lastDrop(trip);
        out.addProperty("drop_address", drop == null ? "" : drop.get("address").getAsString());
        out.addProperty("pickup_lat", trip.getAsJsonObject("pickup").get("lat").getAsDouble());
        out.addProperty("pickup_lng", trip.getAsJsonObject("pickup").get("lng").getAsDouble());
        out.addProperty("drop_lat", drop == null ? 0 : drop.get("lat").getAsDouble());
        out.addProperty("drop_lng", drop == null ? 0 : drop.get("lng").getAsDouble());
        out.addProperty("travel_status", trip.get("travel_status").getAsInt());
        out.addProperty("passenger_name", trip.getAsJsonObject("passenger").get("name").getAsString());
        return out;
    }

    /** The service group of a service code, as the app maps them (TripService, AppConfig). */
    static String serviceGroup(String serviceCode) {
        switch (serviceCode) {
            case "FOOD":
                return "DELIVERY_CATEGORY";
            case "PARCEL":
                return "FLASH_CATEGORY";
            case "SHUTTLE":
                return "SHUTTLE_CATEGORY";
            default:
                return "RIDES_CATEGORY";
        }
    }

    /** data.trip_details of the trip details reply. */
    private static JsonObject details(JsonObject trip) {
        JsonObject out = new JsonObject();
        out.addProperty("id", trip.get("id").getAsInt());
        out.addProperty("vehicle_type", trip.get("service_id").getAsInt());
        out.addProperty("service_code", trip.get("service_code").getAsString());
        out.addProperty("status", trip.get("travel_status").getAsInt());
        JsonObject comments = new JsonObject();
        comments.addProperty("notes", trip.get("notes").getAsString());
        out.add("comments", comments);
        JsonObject passenger = new JsonObject();
        JsonObject p = trip.getAsJsonObject("passenger");
        passenger.addProperty("id", p.get("id").getAsInt());
        passenger.addProperty("name", p.get("name").getAsString());
        passenger.addProperty("country_code", p.get("country_code").getAsString());
        passenger.addProperty("phone", p.get("phone").getAsString());
        out.add("passenger", passenger);
        out.add("pickup", place(trip.getAsJsonObject("pickup")));
        JsonObject drop = lastDrop(trip);
        out.add("drop", place(drop));
        JsonArray stops = new JsonArray();
        for (JsonElement e : trip.getAsJsonArray("drop")) {
            JsonObject stop = new JsonObject();
            stop.addProperty("location", e.getAsJsonObject().get("address").getAsString());
            stop.addProperty("latitude", e.getAsJsonObject().get("lat").getAsDouble());
            stop.addProperty("longitude", e.getAsJsonObject().get("lng").getAsDouble());
            stops.add(stop);
        }
        out.add("multi_drop_points", stops);
        JsonObject flags = new JsonObject();
        flags.addProperty("is_road_pickup", trip.get("booked_by").getAsInt() == 2);
        out.add("flags", flags);
        JsonObject payment = new JsonObject();
        payment.addProperty("primary_method", trip.get("payment_method").getAsInt());
        out.add("payment", payment);
        if (trip.has("delivery")) {
            out.add("delivery_details", trip.getAsJsonObject("delivery"));
        }
        return out;
    }

    private static JsonObject place(JsonObject point) {
        JsonObject location = new JsonObject();
        location.addProperty("address", point == null ? "" : point.get("address").getAsString());
        location.addProperty("latitude", point == null ? 0 : point.get("lat").getAsDouble());
        location.addProperty("longitude", point == null ? 0 : point.get("lng").getAsDouble());
        JsonObject out = new JsonObject();
        out.add("location", location);
        out.addProperty("time", "");
        return out;
    }

    private static JsonObject lastDrop(JsonObject trip) {
        JsonArray drops = trip.getAsJsonArray("drop");
        return drops == null || drops.size() == 0 ? null : drops.get(drops.size() - 1).getAsJsonObject();
    }

    /** The fare so far: the fare table of the trip's service over the distance and the minutes. */
    private static JsonObject fare(State state, JsonObject trip) {
        JsonObject table = state.obj("trip_fares").getAsJsonObject(trip.get("service_code").getAsString());
        JsonObject pickup = trip.getAsJsonObject("pickup");
        JsonObject to = trip.has("registered_drop") ? trip.getAsJsonObject("registered_drop") : lastDrop(trip);
        double km = to == null ? 0 : Math.round(distanceKm(pickup.get("lat").getAsDouble(), pickup.get("lng").getAsDouble(),
                to.get("lat").getAsDouble(), to.get("lng").getAsDouble()) * 100) / 100.0;
        double minutes = trip.has("started_at") ? Math.floor((System.currentTimeMillis() - trip.get("started_at").getAsLong()) / 60000.0) : 0;
        double distanceFare = Math.round(km * table.get("per_km").getAsDouble() * 100) / 100.0;
        double durationFare = minutes * table.get("per_minute").getAsDouble();
        JsonObject out = new JsonObject();
        out.addProperty("distance", km);
        out.addProperty("minutes", minutes);
        out.addProperty("distance_fare", distanceFare);
        out.addProperty("duration_fare", durationFare);
        out.addProperty("total", table.get("base").getAsDouble() + distanceFare + durationFare);
        return out;
    }

    static JsonObject fareDetails(State state, JsonObject trip) {
        JsonObject fare = fare(state, trip);
        JsonObject out = new JsonObject();
        out.addProperty("total_fare", fare.get("total").getAsDouble());
        out.addProperty("full_amount", fare.get("total").getAsDouble());
        out.addProperty("distance", fare.get("distance").getAsDouble());
        out.addProperty("waiting_fare", 0.0);
        out.addProperty("waiting_time", 0);
        JsonObject promotion = new JsonObject();
        promotion.addProperty("promo_discount", 0.0);
        promotion.addProperty("type", 0);
        out.add("promotion", promotion);
        JsonObject payment = new JsonObject();
        payment.addProperty("primary_method", trip.get("payment_method").getAsInt());
        payment.addProperty("is_partial_payment", false);
        payment.addProperty("points_amount", 0.0);
        out.add("payment", payment);
        JsonObject estimated = new JsonObject();
        estimated.addProperty("value", trip.getAsJsonObject("estimate").get("fare").getAsDouble());
        estimated.addProperty("currency", trip.get("currency_code").getAsString());
        out.add("estimated_fare", estimated);
        return out;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Moves a trip of the driver from one travel status to the next, or answers why not. */
    private static Backend.Reply advance(State state, Backend.Request request, int from, int to, String status) {
        Backend.Reply denied = deny(state, request, request.param("driver_id"));
        if (denied != null) {
            return denied;
        }
        JsonObject trip = trip(state, request.param("trip_id"));
        if (trip == null || !ownedBy(trip, request.param("driver_id"))) {
            return errors(400, 170001, "Trip not found");
        }
        if ("CANCELLED".equals(trip.get("status").getAsString())) {
            return errors(400, 170012, "The passenger cancelled this trip");
        }
        if (trip.get("travel_status").getAsInt() != from) {
            return errors(400, 170013, "The trip is not at that step");
        }
        trip.addProperty("travel_status", to);
        trip.addProperty("status", status);
        return Backend.Reply.of(204, "");
    }

    /** 401 unless the Authorization header is a token the stand-in issued to this driver. */
    private static Backend.Reply deny(State state, Backend.Request request, String driverId) {
        String owner = state.driverOf(request.header("Authorization"));
        if (owner == null || !owner.equals(driverId)) {
            return errors(401, 100022, "Unauthorized");
        }
        return null;
    }

    /** The error shape the trip calls read: {"errors": {"code": ..., "message": ...}}. */
    static Backend.Reply errors(int status, int code, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty("code", code);
        errors.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        body.addProperty("message", message);
        return Backend.Reply.of(status, body);
    }

    static Backend.Reply ok(JsonObject data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Backend.Reply.ok(body);
    }

    private static JsonObject trip(State state, String id) {
        return state.find("trips", "id", id);
    }

    private static boolean ownedBy(JsonObject trip, String driverId) {
        return driverId != null && driverId.equals(text(trip, "driver_id"));
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonArray arr(JsonObject object, String key) {
        if (!object.has(key)) {
            object.add(key, new JsonArray());
        }
        return object.getAsJsonArray(key);
    }

    /** AES/CTR with a random IV in front, as hex: the form the app decrypts with its key. */
    static String encrypt(String hexKey, String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(hexKey), "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : iv) {
                out.append(String.format("%02x", b));
            }
            for (byte b : sealed) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hex(String text) {
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
