/*
 * Backend stand-in endpoints (see Backend): what the dashboard calls (its shift IN/OUT is in
 * CoreRoutes, its earnings card in FinanceRoutes, the profile it reads in ProfileRoutes). The
 * pushed news item, the incentive banner and the incentive that is close to being won, the shuttle
 * subscription and its route, the demand zones inside the visible map, directional hire off, and
 * the optional job types (rider config). State: stubs/backend/seed/dashboard.json.
 */
package stubs.backend;

import static stubs.backend.AuthRoutes.errors;
import static stubs.backend.CoreRoutes.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Registers handlers on the backend's "go" API that read and change JSON held in the shared State.
 * Each handler first maps the Authorization header to a driver id through State.driverOf and
 * answers 401 when there is none; the handlers that use signedInDriver also answer 401 when that
 * id differs from the driver id in the path. Reads return seeded objects, mostly wrapped with
 * CoreRoutes.wrap. Writes go to the objects State hands back: removing a shuttle subscription,
 * clearing directional_active on the driver, or overwriting a job type's status. Errors other than
 * 401 are built by AuthRoutes.errors from a status and a code.
 */
final class DashboardRoutes {
    private DashboardRoutes() {
    }

    static void register(Backend backend) {
        // GET v1/push-news-info/news?category_id=&limit=: the newest pushed news of a category
        backend.route("go", "GET", "/v1/push-news-info/news", request -> {
            if (backend.state().driverOf(request.header("Authorization")) == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            String category = request.query.get("category_id");
            int limit = request.query.containsKey("limit") ? Integer.parseInt(request.query.get("limit")) : 10;
            JsonArray data = new JsonArray();
            for (JsonElement e : backend.state().arr("news")) {
                if (data.size() < limit && e.getAsJsonObject().get("category_id").getAsString().equals(category)) {
                    data.add(e);
                }
            }
            return Backend.Reply.ok(wrap(data));
        });

        // GET /v2/driver/{driver_id}/config?q={"api_action":["incentives"]}
        backend.route("go", "GET", "/v2/driver/{driver_id}/config", request -> {
            State state = backend.state();
            JsonObject driver = signedInDriver(state, request, request.param("driver_id"));
            if (driver == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject q = JsonParser.parseString(String.valueOf(request.query.get("q"))).getAsJsonObject();
            JsonObject data = new JsonObject();
            for (JsonElement action : q.getAsJsonArray("api_action")) {
                if (action.getAsString().equals("incentives")) {
                    JsonObject incentives = new JsonObject();
                    incentives.addProperty("enabled", state.obj("incentives").has(request.param("driver_id")));
                    data.add("incentives", incentives);
                }
            }
            return Backend.Reply.ok(wrap(data));
        });

        // GET /v2/driver/{driver_id}/incentives: the banner of the running incentives
        backend.route("go", "GET", "/v2/driver/{driver_id}/incentives", request -> {
            State state = backend.state();
            if (signedInDriver(state, request, request.param("driver_id")) == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject incentives = state.obj("incentives").getAsJsonObject(request.param("driver_id"));
            if (incentives == null) {
                return errors(404, "1040", "No incentives");
            }
            return Backend.Reply.ok(wrap(incentives.getAsJsonObject("banner")));
        });

        // GET /v1/driver/{driver_id}/incentives/to_be_achieved: what going offline would cost
        backend.route("go", "GET", "/v1/driver/{driver_id}/incentives/to_be_achieved", request -> {
            State state = backend.state();
            if (signedInDriver(state, request, request.param("driver_id")) == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject incentives = state.obj("incentives").getAsJsonObject(request.param("driver_id"));
            if (incentives == null) {
                return errors(404, "1040", "No incentives");
            }
            return Backend.Reply.ok(wrap(incentives.getAsJsonObject("to_be_achieved")));
        });

        // GET /v1/shuttle/subscription: the route the driver has subscribed to and when it ends
        backend.route("go", "GET", "/v1/shuttle/subscription", request -> {
            String driverId = backend.state().driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject subscription = backend.state().obj("shuttle_subscriptions").getAsJsonObject(driverId);
            if (subscription == null) {
                return errors(404, "1020", "No shuttle subscription");
            }
            JsonObject data = new JsonObject();
            data.add("routeID", subscription.get("routeID"));
            data.addProperty("expirationTime", subscription.get("expires_at").getAsLong());
            return Backend.Reply.ok(wrap(data));
        });

        // DELETE /v1/shuttle/subscription: leaves the shuttle (204)
        backend.route("go", "DELETE", "/v1/shuttle/subscription", request -> {
            String driverId = backend.state().driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            if (backend.state().obj("shuttle_subscriptions").remove(driverId) == null) {
                return errors(422, "1020", "You have no shuttle subscription");
            }
            return Backend.Reply.of(204, "");
        });

        // GET /v1/shuttle/route/{route_id}: one route, with the seconds left of the driver's subscription
        backend.route("go", "GET", "/v1/shuttle/route/{route_id}", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject route = state.find("shuttle_routes", "routeID", request.param("route_id"));
            if (route == null) {
                return errors(404, "1021", "No such route");
            }
            JsonObject data = route.deepCopy();
            JsonObject subscription = state.obj("shuttle_subscriptions").getAsJsonObject(driverId);
            long left = subscription == null || !subscription.get("routeID").getAsString().equals(request.param("route_id"))
                    ? 0 : Math.max(0, subscription.get("expires_at").getAsLong() - System.currentTimeMillis() / 1000);
            data.addProperty("subscriptionExpiry", left);
            return Backend.Reply.of(200, data);
        });

        // POST /v1/boundingbox/getsurgeboost: the demand zones of a service whose centre lies in the box
        backend.route("go", "POST", "/v1/boundingbox/getsurgeboost", request -> {
            if (backend.state().driverOf(request.header("Authorization")) == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject box = request.json();
            double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
            for (String corner : new String[]{"lt", "lb", "rb", "rt"}) {
                JsonObject c = box.getAsJsonObject(corner);
                minLat = Math.min(minLat, c.get("latitude").getAsDouble());
                maxLat = Math.max(maxLat, c.get("latitude").getAsDouble());
                minLon = Math.min(minLon, c.get("longitude").getAsDouble());
                maxLon = Math.max(maxLon, c.get("longitude").getAsDouble());
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : backend.state().arr("demand_zones")) {
                JsonObject zone = e.getAsJsonObject();
                double lat = zone.get("lat").getAsDouble();
                double lon = zone.get("lon").getAsDouble();
                if (zone.get("service_id").getAsInt() == box.get("service_id").getAsInt()
                        && lat >= minLat && lat <= maxLat && lon >= minLon && lon <= maxLon) {
                    data.add(zone.get("tile"));
                }
            }
            return Backend.Reply.ok(wrap(data));
        });

        // PUT /v1/driver/{driverId}/direction/disable: directional hire off (204)
        backend.route("go", "PUT", "/v1/driver/{driverId}/direction/disable", request -> {
            JsonObject driver = signedInDriver(backend.state(), request, request.param("driverId"));
            if (driver == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            driver.addProperty("directional_active", false);
            return Backend.Reply.of(204, "");
        });

        // GET /v1/driver/{driverid}/rider_config/list: the optional job types and whether each is on
        backend.route("go", "GET", "/v1/driver/{driverid}/rider_config/list", request -> {
            State state = backend.state();
            if (signedInDriver(state, request, request.param("driverid")) == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject body = new JsonObject();
            body.add("features", state.obj("rider_config").get(request.param("driverid")));
            return Backend.Reply.ok(body);
        });

        // POST /v1/driver/{driverid}/rider_config/status: turns the listed job types on or off
        backend.route("go", "POST", "/v1/driver/{driverid}/rider_config/status", request -> {
            State state = backend.state();
            if (signedInDriver(state, request, request.param("driverid")) == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonArray features = state.obj("rider_config").getAsJsonArray(request.param("driverid"));
            JsonArray changes = request.json().getAsJsonArray("features");
            for (JsonElement change : changes) {
                JsonObject feature = null;
                for (JsonElement f : features) {
                    if (f.getAsJsonObject().get("feature_id").getAsInt() == change.getAsJsonObject().get("feature_id").getAsInt()) {
                        feature = f.getAsJsonObject();
                    }
                }
                if (feature == null) {
                    return errors(422, "1050", "Unknown job type");
                }
                if (!feature.get("changeable").getAsBoolean()) {
                    return errors(422, "1051", feature.get("feature").getAsString() + " can't be changed for your vehicle");
                }
                feature.add("status", change.getAsJsonObject().get("status"));
            }
            JsonObject body = new JsonObject();
            body.add("features", features);
            return Backend.Reply.ok(body);
        });
    }

    /** The driver the token stands for, when it is the driver of the path; else null. */
    private static JsonObject signedInDriver(State state, Backend.Request request, String pathDriverId) {
        String driverId = state.driverOf(request.header("Authorization"));
        return driverId == null || !driverId.equals(pathDriverId) ? null : state.driver(driverId);
    }
}
