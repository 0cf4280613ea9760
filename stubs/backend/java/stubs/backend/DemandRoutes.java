/*
 * Backend stand-in endpoints (see Backend): the demand heatmap, the boost schedule and its regions,
 * directional hire (turning it on, its check, recent destinations, favourite places), and the
 * places autocomplete web API (served as the "maps" API, where the core config's
 * passenger_map_api_url points). The demand zones are the dashboard's (seed/dashboard.json);
 * directional hire off is served by DashboardRoutes. State: stubs/backend/seed/demand.json.
 */
package stubs.backend;

import static stubs.backend.CoreRoutes.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Registers handlers on two APIs. The "go" endpoints cover demand heat tiles, boost forecasts,
 * boost regions and directional hire. A "maps" endpoint answers place autocomplete from seeded
 * places. The go handlers check the caller through State.driverOf or CoreRoutes.refuse, then
 * return State data wrapped with CoreRoutes.wrap or passed through CoreRoutes.served. Validating
 * and enabling directional hire share directionalRefusal, which compares a per-driver daily usage
 * count with directional_config. Enabling then raises that count, stores the destination on the
 * driver and appends it to the driver's recent list. Both the boost radius and the minimum
 * destination distance are measured with km, a haversine formula on a sphere of radius 6371 km.
 * Favourites are a per-driver array created on first access, in which a new HOME entry replaces
 * the existing one.
 */
final class DemandRoutes {
    private DemandRoutes() {
    }

    static void register(Backend backend) {
        // GET /v1/getheatdata/new?vehicle_model=: every demand zone of the service
        backend.route("go", "GET", "/v1/getheatdata/new", request -> {
            if (backend.state().driverOf(request.header("Authorization")) == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            int service = Integer.parseInt(String.valueOf(request.query.get("vehicle_model")));
            JsonArray data = new JsonArray();
            for (JsonElement e : backend.state().arr("demand_zones")) {
                if (e.getAsJsonObject().get("service_id").getAsInt() == service) {
                    data.add(e.getAsJsonObject().get("tile"));
                }
            }
            return Backend.Reply.ok(wrap(data));
        });

        // GET /v1/boost/forecast/new?service_id=&lat=&lon=: the service's coming boosts near the driver
        backend.route("go", "GET", "/v1/boost/forecast/new", request -> {
            State state = backend.state();
            if (state.driverOf(request.header("Authorization")) == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            String service = request.query.get("service_id");
            double lat = Double.parseDouble(String.valueOf(request.query.get("lat")));
            double lon = Double.parseDouble(String.valueOf(request.query.get("lon")));
            double radius = state.data.get("boost_forecast_radius_km").getAsDouble();
            JsonArray boosts = new JsonArray();
            for (JsonElement e : state.arr("boosts")) {
                JsonObject boost = e.getAsJsonObject();
                JsonObject first = boost.getAsJsonArray("hexagon").get(0).getAsJsonObject();
                if (boost.get("service_id").getAsString().equals(service)
                        && km(lat, lon, first.get("Lat").getAsDouble(), first.get("Lon").getAsDouble()) <= radius) {
                    JsonObject out = boost.deepCopy();
                    out.addProperty("date", LocalDate.now().plusDays(boost.get("day_offset").getAsInt()).toString());
                    boosts.add(out);
                }
            }
            JsonObject data = new JsonObject();
            data.add("boost", boosts.size() == 0 ? null : boosts);
            return Backend.Reply.ok(wrap(data));
        });

        // GET v1/driver/{driver-id}/boost-schedule/region-list: the regions and their areas
        backend.route("go", "GET", "/v1/driver/{driverId}/boost-schedule/region-list", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driverId"));
            if (refused != null) {
                return refused;
            }
            JsonObject data = new JsonObject();
            data.add("regions", state.arr("boost_regions"));
            return CoreRoutes.served(state, request, wrap(data));
        });

        // POST /v1/driver/{driverId}/direction/validate: whether the driver may use directional hire today
        backend.route("go", "POST", "/v1/driver/{driverId}/direction/validate", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driverId"));
            if (refused != null) {
                return refused;
            }
            Backend.Reply invalid = directionalRefusal(state, request.param("driverId"), request.json(), false);
            if (invalid != null) {
                return invalid;
            }
            JsonObject body = new JsonObject();
            body.add("min_distance", state.obj("directional_config").get("min_distance_km"));
            return CoreRoutes.served(state, request, body);
        });

        // PUT /v1/driver/{driverId}/direction/enable: directional hire on towards the destination (204)
        backend.route("go", "PUT", "/v1/driver/{driverId}/direction/enable", request -> {
            State state = backend.state();
            String driverId = request.param("driverId");
            Backend.Reply refused = CoreRoutes.refuse(state, request, driverId);
            if (refused != null) {
                return refused;
            }
            JsonObject body = request.json();
            Backend.Reply invalid = directionalRefusal(state, driverId, body, true);
            if (invalid != null) {
                return invalid;
            }
            JsonObject driver = state.driver(driverId);
            driver.addProperty("directional_active", true);
            driver.add("directional_destination", body.get("destination"));
            JsonObject usage = state.obj("directional_usage");
            usage.addProperty(driverId, usage.has(driverId) ? usage.get(driverId).getAsInt() + 1 : 1);
            JsonObject destination = body.getAsJsonObject("destination");
            JsonObject recent = new JsonObject();
            recent.add("latitude", destination.get("latitude"));
            recent.add("longitude", destination.get("longitude"));
            recent.addProperty("address", String.format("%.4f, %.4f", destination.get("latitude").getAsDouble(), destination.get("longitude").getAsDouble()));
            recentOf(state, driverId).add(recent);
            return Backend.Reply.of(204, "");
        });

        // GET /v1/driver/{driverId}/direction/locations: the destinations the driver used lately
        backend.route("go", "GET", "/v1/driver/{driverId}/direction/locations", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driverId"));
            if (refused != null) {
                return refused;
            }
            JsonObject body = new JsonObject();
            body.add("recent_locations", recentOf(state, request.param("driverId")));
            return CoreRoutes.served(state, request, body);
        });

        // GET /v1/driver/{driverId}/direction/favorites: the driver's favourite places
        backend.route("go", "GET", "/v1/driver/{driverId}/direction/favorites", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driverId"));
            if (refused != null) {
                return refused;
            }
            return CoreRoutes.served(state, request, wrap(favoritesOf(state, request.param("driverId"))));
        });

        // POST /v1/driver/{driverId}/direction/favorites {category, name, latitude, longitude, address}
        backend.route("go", "POST", "/v1/driver/{driverId}/direction/favorites", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driverId"));
            if (refused != null) {
                return refused;
            }
            JsonObject place = request.json();
            String category = place.has("category") ? place.get("category").getAsString() : "";
            if (!category.equals("HOME") && !category.equals("OTHER")) {
                return AuthRoutes.errors(422, "1060", "category must be HOME or OTHER");
            }
            if (!place.has("name") || place.get("name").getAsString().trim().isEmpty()
                    || !place.has("latitude") || !place.has("longitude")) {
                return AuthRoutes.errors(422, "1061", "name, latitude and longitude are required");
            }
            JsonArray favorites = favoritesOf(state, request.param("driverId"));
            JsonObject home = null;
            for (JsonElement e : favorites) {
                if (e.getAsJsonObject().get("category").getAsString().equals("HOME")) {
                    home = e.getAsJsonObject();
                }
            }
            if (category.equals("HOME") && home != null) {
                favorites.remove(home); // one home: a new one replaces it
            } else if (favorites.size() >= state.data.get("directional_favorite_limit").getAsInt()) {
                return AuthRoutes.errors(422, "1062", "You can save up to 5 places");
            }
            place.addProperty("id", state.nextId("directional_favorite"));
            place.addProperty("type", category.equals("HOME") ? 2 : 5);
            favorites.add(place);
            JsonObject data = new JsonObject();
            data.addProperty("message", "Location saved");
            return CoreRoutes.served(state, request, wrap(data));
        });

        // DELETE /v1/driver/{driverId}/direction/favorites/{id}: removes one favourite place (204)
        backend.route("go", "DELETE", "/v1/driver/{driverId}/direction/favorites/{id}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driverId"));
            if (refused != null) {
                return refused;
            }
            JsonArray favorites = favoritesOf(state, request.param("driverId"));
            for (JsonElement e : favorites) {
                if (e.getAsJsonObject().get("id").getAsString().equals(request.param("id"))) {
                    favorites.remove(e);
                    return Backend.Reply.of(204, "");
                }
            }
            return AuthRoutes.errors(404, "1063", "No such saved location");
        });

        // The places autocomplete web API: GET /maps/api/place/autocomplete/json?key=&components=&input=
        backend.route("maps", "GET", "/maps/api/place/autocomplete/json", request -> {
            // This handler checks no token and ignores the key and components parameters. The
            // public Google Places Autocomplete API rejects a missing or invalid key with status
            // REQUEST_DENIED and limits results to the countries given in components. Matching
            // here is a case-insensitive substring test on the description. Each prediction
            // carries only description and structured_formatting.main_text, without the place_id
            // and the other fields the public API returns.
            String input = String.valueOf(request.query.get("input")).trim().toLowerCase();
            JsonArray predictions = new JsonArray();
            for (JsonElement e : backend.state().arr("places_autocomplete")) {
                JsonObject place = e.getAsJsonObject();
                if (!input.isEmpty() && place.get("description").getAsString().toLowerCase().contains(input)) {
                    JsonObject formatting = new JsonObject();
                    formatting.add("main_text", place.get("main_text"));
                    JsonObject prediction = new JsonObject();
                    prediction.add("description", place.get("description"));
                    prediction.add("structured_formatting", formatting);
                    predictions.add(prediction);
                }
            }
            JsonObject body = new JsonObject();
            body.add("predictions", predictions);
            body.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
            return Backend.Reply.ok(body);
        });
    }

    /**
     * The refusal of a directional request: the day's limit reached and, when turning it on, a
     * destination nearer than the minimum distance; null when it may go ahead.
     */
    private static Backend.Reply directionalRefusal(State state, String driverId, JsonObject body, boolean enabling) {
        JsonObject config = state.obj("directional_config");
        JsonElement used = state.obj("directional_usage").get(driverId);
        if (used != null && used.getAsInt() >= config.get("daily_limit").getAsInt()) {
            return AuthRoutes.errors(422, "1015", "Daily directional hire limit exceeded");
        }
        if (enabling) {
            JsonObject from = body.getAsJsonObject("current_location");
            JsonObject to = body.getAsJsonObject("destination");
            if (from == null || to == null) {
                return AuthRoutes.errors(422, "1020", "destination and current_location are required");
            }
            if (km(from.get("latitude").getAsDouble(), from.get("longitude").getAsDouble(),
                    to.get("latitude").getAsDouble(), to.get("longitude").getAsDouble()) < config.get("min_distance_km").getAsDouble()) {
                return AuthRoutes.errors(422, "1019", "Given destination does not satisfy the minimum distance requirement");
            }
        }
        return null;
    }

    private static JsonArray recentOf(State state, String driverId) {
        JsonObject all = state.obj("directional_recent");
        if (!all.has(driverId)) {
            all.add(driverId, new JsonArray());
        }
        return all.getAsJsonArray(driverId);
    }

    private static JsonArray favoritesOf(State state, String driverId) {
        JsonObject all = state.obj("directional_favorites");
        if (!all.has(driverId)) {
            all.add(driverId, new JsonArray());
        }
        return all.getAsJsonArray(driverId);
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
