/*
 * Backend stand-in endpoints (see Backend) of the multi-hire area: the cash a parcel's driver
 * collects, the details of a trip for its more-details screen, and the shuttle routes (the list near the driver, joining a route, the route point
 * nearest to the driver). Reading and leaving the subscription and one route are DashboardRoutes'.
 * The routes and subscriptions are dashboard.json's "shuttle_routes" and "shuttle_subscriptions".
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MultihireRoutes {
    /** How far from a route a driver may be to join it, and how long a subscription lasts. */
    static final double JOIN_METRES = 5000;
    static final long SUBSCRIPTION_SECONDS = 4 * 3600;

    private MultihireRoutes() {
    }

    static void register(Backend backend) {
        // GET /v3/trip/{trip_id}/final_trip_cash_amount: the fare the driver collects in cash
        backend.route("go", "GET", "/v3/trip/{trip_id}/final_trip_cash_amount", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject trip = state.find("trips", "id", request.param("trip_id"));
            if (trip == null || !trip.has("driver_id") || !driverId.equals(trip.get("driver_id").getAsString())) {
                return Backend.Reply.error(404, "Trip not found");
            }
            JsonObject data = new JsonObject();
            data.add("fare_details", TripRoutes.fareDetails(state, trip));
            return Backend.Reply.ok(CoreRoutes.wrap(data));
        });

        // GET /v1/driver/{driver_id}/trip/{trip_id}/detail_screen: the details of a trip of the
        // driver that the more-details screen lists (the screen picks them by key)
        backend.route("go", "GET", "/v1/driver/{driver_id}/trip/{trip_id}/detail_screen", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject trip = state.find("trips", "id", request.param("trip_id"));
            if (!driverId.equals(request.param("driver_id")) || trip == null || !trip.has("driver_id")
                    || !driverId.equals(trip.get("driver_id").getAsString())) {
                return Backend.Reply.error(404, "Trip not found");
            }
            JsonObject passenger = trip.getAsJsonObject("passenger");
            JsonArray drops = trip.getAsJsonArray("drop");
            JsonArray additional = new JsonArray();
            additional.add(detail("passenger_name", "Passenger", passenger.get("name").getAsString(), "text"));
            additional.add(detail("passenger_phone", "Phone", passenger.get("phone").getAsString(), "phone"));
            additional.add(detail("pickup_address", "Pickup", trip.getAsJsonObject("pickup").get("address").getAsString(), "text"));
            additional.add(detail("drop_address", "Drop", drops.get(drops.size() - 1).getAsJsonObject().get("address").getAsString(), "text"));
            additional.add(detail("notes", "Notes", trip.get("notes").getAsString(), "text"));
            JsonObject data = new JsonObject();
            data.add("additional", additional);
            return Backend.Reply.ok(CoreRoutes.wrap(data));
        });

        // GET /v1/shuttle/routes?lat&lon: the routes, each with its point nearest to the driver
        backend.route("go", "GET", "/v1/shuttle/routes", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            double lat;
            double lon;
            try {
                lat = Double.parseDouble(request.query.get("lat"));
                lon = Double.parseDouble(request.query.get("lon"));
            } catch (RuntimeException e) {
                return errors(400, 1022, "lat and lon are required");
            }
            JsonArray routes = new JsonArray();
            for (JsonElement e : state.arr("shuttle_routes")) {
                routes.add(near(state, e.getAsJsonObject(), driverId, lat, lon));
            }
            JsonObject body = new JsonObject();
            body.add("data", routes);
            return Backend.Reply.ok(body);
        });

        // POST /v1/shuttle/subscription {"route_id", "location": {"lat", "lon"}}: joins a route the
        // driver is near to
        backend.route("go", "POST", "/v1/shuttle/subscription", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject body = request.json();
            JsonObject location = body.getAsJsonObject("location");
            JsonObject route = body.has("route_id") ? state.find("shuttle_routes", "routeID", body.get("route_id").getAsString()) : null;
            if (route == null || location == null) {
                return errors(422, 1021, "No such shuttle route");
            }
            JsonObject near = near(state, route, driverId, location.get("lat").getAsDouble(), location.get("lon").getAsDouble());
            if (near.get("estimatedTravelDistance").getAsDouble() > JOIN_METRES) {
                return errors(422, 1021, "You are too far from this route to join it");
            }
            long expires = System.currentTimeMillis() / 1000 + SUBSCRIPTION_SECONDS;
            JsonObject subscription = new JsonObject();
            subscription.addProperty("routeID", route.get("routeID").getAsInt());
            subscription.addProperty("expires_at", expires);
            state.obj("shuttle_subscriptions").add(driverId, subscription);
            JsonObject data = new JsonObject();
            data.addProperty("routeID", route.get("routeID").getAsInt());
            data.addProperty("expirationTime", expires);
            return Backend.Reply.ok(CoreRoutes.wrap(data));
        });

        // POST /v1/shuttle/nearest {"route_id", "location": {"lat", "lon"}}: the route's point
        // nearest to that location
        backend.route("go", "POST", "/v1/shuttle/nearest", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject body = request.json();
            JsonObject location = body.getAsJsonObject("location");
            JsonObject route = body.has("route_id") ? state.find("shuttle_routes", "routeID", body.get("route_id").getAsString()) : null;
            if (route == null || location == null) {
                return errors(404, 1021, "No such shuttle route");
            }
            JsonObject near = near(state, route, driverId, location.get("lat").getAsDouble(), location.get("lon").getAsDouble());
            return Backend.Reply.ok(CoreRoutes.wrap(near.getAsJsonObject("closestRoutePoint")));
        });
    }

    /**
     * The route as the list gives it for a driver at (lat, lon): its length, the point of the
     * route (start to end) nearest to the driver, the way there, and the seconds left of the
     * driver's subscription to it.
     */
    private static JsonObject near(State state, JsonObject route, String driverId, double lat, double lon) {
        double[] a = point(route.getAsJsonObject("startPoint"));
        double[] b = point(route.getAsJsonObject("endPoint"));
        // nearest point of the segment, in plain degrees (short distances)
        double dx = b[0] - a[0];
        double dy = b[1] - a[1];
        double t = ((lat - a[0]) * dx + (lon - a[1]) * dy) / (dx * dx + dy * dy);
        t = Math.max(0, Math.min(1, t));
        double[] c = {a[0] + t * dx, a[1] + t * dy};
        JsonObject out = route.deepCopy();
        out.addProperty("routeDistance", metres(TripRoutes.distanceKm(a[0], a[1], b[0], b[1])));
        out.addProperty("estimatedTravelDistance", metres(TripRoutes.distanceKm(lat, lon, c[0], c[1])));
        JsonObject closest = new JsonObject();
        closest.addProperty("lat", c[0]);
        closest.addProperty("lon", c[1]);
        out.add("closestRoutePoint", closest);
        out.addProperty("driverRideGeom", FinanceRoutes.encodePolyline(java.util.Arrays.asList(new double[]{lat, lon}, c)));
        JsonObject subscription = state.obj("shuttle_subscriptions").getAsJsonObject(driverId);
        long left = subscription == null || subscription.get("routeID").getAsInt() != route.get("routeID").getAsInt()
                ? 0 : Math.max(0, subscription.get("expires_at").getAsLong() - System.currentTimeMillis() / 1000);
        out.addProperty("subscriptionExpiry", left);
        return out;
    }

    private static JsonObject detail(String key, String label, String value, String type) {
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.addProperty("label", label);
        out.addProperty("value", value);
        out.addProperty("type", type);
        return out;
    }

    private static double[] point(JsonObject p) {
        return new double[]{p.get("lat").getAsDouble(), p.get("lon").getAsDouble()};
    }

    private static double metres(double km) {
        return Math.round(km * 1000);
    }

    /** The error shape the shuttle calls read: {"errors": {"code": ..., "message": ...}}. */
    private static Backend.Reply errors(int status, int code, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty("code", code);
        errors.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return Backend.Reply.of(status, body);
    }
}
