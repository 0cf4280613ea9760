/*
 * Backend stand-in endpoints (see Backend): the signed-in driver's trips. Past trips (seed key
 * "trip_history", each dated "days_ago" days before the stand-in's today) in the two shapes the
 * app reads: the summary with device hires and road pick-ups (v1) and the newer list with
 * today's and yesterday's counts (v2), both filtered by the date range and page the app sends as
 * JSON in "q". Present trips (seed key "assigned_trips"): ongoing, future and stuck trip ids.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HistoryRoutes {
    private static final DateTimeFormatter QUERY_DATE = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private HistoryRoutes() {
    }

    static void register(Backend backend) {
        // GET /v1/driver/{driver_id}/trip_history?q={"from","to","page_start","per_page"}
        backend.route("go", "GET", "/v1/driver/{driver_id}/trip_history", request -> {
            Backend.Reply refused = checkDriver(backend, request);
            if (refused != null) {
                return refused;
            }
            Filter filter = Filter.of(request.query.get("q"));
            if (filter.error != null) {
                return badRequest(filter.error);
            }
            List<JsonObject> trips = trips(backend.state(), request.param("driver_id"), filter);
            JsonObject summary = new JsonObject();
            JsonObject data = new JsonObject();
            for (boolean rpp : new boolean[]{false, true}) {
                List<JsonObject> ofType = new ArrayList<>();
                double distance = 0;
                for (JsonObject trip : trips) {
                    if (trip.get("rpp").getAsBoolean() == rpp) {
                        ofType.add(trip);
                        distance += trip.get("distance").getAsDouble();
                    }
                }
                JsonObject totals = new JsonObject();
                totals.addProperty("tripsCompleted", ofType.size());
                totals.addProperty("distanceTravelled", Math.round(distance * 100) / 100.0);
                totals.addProperty("actualTrips", ofType.size());
                summary.add(rpp ? "roadPickup" : "native", totals);
                JsonArray items = new JsonArray();
                for (JsonObject trip : filter.page(ofType)) {
                    items.add(summaryItem(trip));
                }
                data.add(rpp ? "rpp" : "native", items);
            }
            data.add("summary", summary);
            JsonObject body = new JsonObject();
            body.add("data", data);
            return Backend.Reply.ok(body);
        });

        // GET /v2/driver/{driver_id}/trip_history?q=... : the newer list with the day counts
        backend.route("go", "GET", "/v2/driver/{driver_id}/trip_history", request -> {
            Backend.Reply refused = checkDriver(backend, request);
            if (refused != null) {
                return refused;
            }
            Filter filter = Filter.of(request.query.get("q"));
            if (filter.error != null) {
                return badRequest(filter.error);
            }
            String driverId = request.param("driver_id");
            JsonArray items = new JsonArray();
            for (JsonObject trip : filter.page(trips(backend.state(), driverId, filter))) {
                items.add(listItem(trip));
            }
            JsonObject data = new JsonObject();
            data.addProperty("today_trip_count", trips(backend.state(), driverId, Filter.day(0)).size());
            data.addProperty("yesterday_trip_count", trips(backend.state(), driverId, Filter.day(1)).size());
            data.add("data", items);
            JsonObject body = new JsonObject();
            body.add("data", data);
            return Backend.Reply.ok(body);
        });

        // GET /v1/driver/assigned : the token's driver's ongoing, future and stuck trips
        backend.route("go", "GET", "/v1/driver/assigned", request -> {
            String driverId = backend.state().driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject trips = new JsonObject();
            for (String state : new String[]{"ongoing", "future", "stuck"}) {
                trips.add(state, new JsonArray());
            }
            for (JsonElement e : backend.state().arr("assigned_trips")) {
                JsonObject assigned = e.getAsJsonObject();
                if (assigned.get("driver_id").getAsString().equals(driverId)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("trip_id", assigned.get("trip_id").getAsInt());
                    trips.getAsJsonArray(assigned.get("state").getAsString()).add(item);
                }
            }
            JsonObject body = new JsonObject();
            body.add("trips", trips);
            return Backend.Reply.ok(body);
        });
    }

    /** 401 for a token the stand-in did not issue, 403 for another driver's path; else null. */
    static Backend.Reply checkDriver(Backend backend, Backend.Request request) {
        String driverId = backend.state().driverOf(request.header("Authorization"));
        if (driverId == null) {
            return Backend.Reply.error(401, "Unauthorized");
        }
        if (!driverId.equals(request.param("driver_id"))) {
            return Backend.Reply.error(403, "Forbidden");
        }
        return null;
    }

    /** {"errors": {"code": "400", "message": ...}}, the error shape the app's handlers read. */
    static Backend.Reply badRequest(String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty("code", "400");
        errors.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return Backend.Reply.of(400, body);
    }

    /** The date range and page of a history query. */
    private static final class Filter {
        LocalDate from;
        LocalDate to;
        int page = 1;
        int perPage = 20;
        String error;

        static Filter day(int daysAgo) {
            Filter filter = new Filter();
            filter.from = LocalDate.now().minusDays(daysAgo);
            filter.to = filter.from;
            filter.perPage = Integer.MAX_VALUE;
            return filter;
        }

        /** q: {"from": "yyyy-M-d", "to": "yyyy-M-d" or "" for one day, "page_start", "per_page"}. */
        static Filter of(String q) {
            Filter filter = new Filter();
            try {
                JsonObject query = JsonParser.parseString(q == null ? "" : q).getAsJsonObject();
                filter.from = LocalDate.parse(query.get("from").getAsString(), QUERY_DATE);
                String to = query.has("to") && !query.get("to").isJsonNull() ? query.get("to").getAsString() : "";
                filter.to = to.isEmpty() ? filter.from : LocalDate.parse(to, QUERY_DATE);
                // the first page is asked for as 0 or 1
                filter.page = Math.max(1, query.has("page_start") ? query.get("page_start").getAsInt() : 1);
                filter.perPage = query.has("per_page") ? query.get("per_page").getAsInt() : 20;
            } catch (RuntimeException e) {
                filter.error = "Invalid trip history query";
                return filter;
            }
            if (filter.to.isBefore(filter.from)) {
                filter.error = "The end date is before the start date";
            } else if (filter.perPage < 1 || filter.perPage > 100) {
                filter.error = "per_page must be between 1 and 100";
            }
            return filter;
        }

        List<JsonObject> page(List<JsonObject> trips) {
            long first = (long) (page - 1) * perPage;
            if (first >= trips.size()) {
                return new ArrayList<>();
            }
            return trips.subList((int) first, (int) Math.min(trips.size(), first + perPage));
        }
    }

    /** The driver's trips picked up within the filter's days, latest first. */
    private static List<JsonObject> trips(State state, String driverId, Filter filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.arr("trip_history")) {
            JsonObject trip = e.getAsJsonObject();
            LocalDate day = LocalDate.now().minusDays(trip.get("days_ago").getAsInt());
            if (trip.get("driver_id").getAsString().equals(driverId) && !day.isBefore(filter.from) && !day.isAfter(filter.to)) {
                out.add(trip);
            }
        }
        out.sort(Comparator.comparing((JsonObject t) -> at(t, "pickup_time")).reversed());
        return out;
    }

    /** When the trip reached the time under the key ("pickup_time", "drop_time"). */
    private static LocalDateTime at(JsonObject trip, String timeKey) {
        return atTime(trip, trip.get(timeKey).getAsString());
    }

    private static LocalDateTime atTime(JsonObject trip, String time) {
        return LocalDate.now().minusDays(trip.get("days_ago").getAsInt()).atTime(LocalTime.parse(time));
    }

    private static double fare(JsonObject trip) {
        return trip.get("fare").getAsDouble();
    }

    private static double subTotal(JsonObject trip) {
        return fare(trip) - trip.get("discount").getAsDouble();
    }

    /** An entry of the v1 "native"/"rpp" arrays. */
    private static JsonObject summaryItem(JsonObject trip) {
        JsonObject item = new JsonObject();
        item.addProperty("id", trip.get("trip_id").getAsInt());
        item.add("pickup", point(at(trip, "pickup_time").format(TIME), trip.get("pickup_address").getAsString()));
        item.add("drop", point(at(trip, "drop_time").format(TIME), lastDrop(trip).get("address").getAsString()));
        item.addProperty("distance", trip.get("distance").getAsDouble());
        item.addProperty("fare", fare(trip));
        item.addProperty("discount", trip.get("discount").getAsDouble());
        item.addProperty("tripFare", subTotal(trip));
        item.addProperty("paymentType", trip.get("payment_type").getAsInt());
        item.addProperty("itc", trip.get("itc").getAsInt());
        item.addProperty("vehicleType", trip.get("vehicle_type").getAsString());
        item.addProperty("passengerTip", trip.get("passenger_tip").getAsDouble());
        item.addProperty("currencyCode", trip.get("currency_code").getAsString());
        return item;
    }

    private static JsonObject point(String time, String address) {
        JsonObject location = new JsonObject();
        location.addProperty("address", address);
        JsonObject point = new JsonObject();
        point.addProperty("time", time);
        point.add("location", location);
        return point;
    }

    private static JsonObject lastDrop(JsonObject trip) {
        JsonArray drops = trip.getAsJsonArray("drops");
        return drops.get(drops.size() - 1).getAsJsonObject();
    }

    /** An entry of the v2 list: times in epoch seconds, every drop, the passenger's rating. */
    private static JsonObject listItem(JsonObject trip) {
        JsonObject item = new JsonObject();
        item.addProperty("trip_id", trip.get("trip_id").getAsInt());
        item.addProperty("currency_code", trip.get("currency_code").getAsString());
        item.addProperty("fare", fare(trip));
        item.addProperty("discount", trip.get("discount").getAsDouble());
        item.addProperty("sub_total", subTotal(trip));
        item.addProperty("passenger_tip", trip.get("passenger_tip").getAsDouble());
        item.addProperty("distance", String.format(java.util.Locale.US, "%.1f km", trip.get("distance").getAsDouble()));
        item.addProperty("duration", trip.get("duration").getAsString());
        item.addProperty("payment_type", trip.get("payment_type").getAsInt());
        item.addProperty("is_rpp", trip.get("rpp").getAsBoolean());
        item.addProperty("service_group", trip.get("service_group").getAsString());
        item.addProperty("service_type_string", trip.get("service_type_string").getAsString());
        JsonArray pickup = new JsonArray();
        pickup.add(stop(trip.get("pickup_address").getAsString(), epochSeconds(at(trip, "pickup_time"))));
        item.add("pickup", pickup);
        JsonArray drops = new JsonArray();
        for (JsonElement d : trip.getAsJsonArray("drops")) {
            JsonObject drop = d.getAsJsonObject();
            drops.add(stop(drop.get("address").getAsString(), epochSeconds(atTime(trip, drop.get("time").getAsString()))));
        }
        item.add("drop", drops);
        JsonObject passenger = new JsonObject();
        boolean rated = trip.has("passenger_rating") && !trip.get("passenger_rating").isJsonNull();
        passenger.addProperty("is_rated", rated);
        if (rated) {
            passenger.addProperty("value", trip.get("passenger_rating").getAsInt());
        }
        passenger.add("tags", new JsonArray());
        JsonObject rating = new JsonObject();
        rating.add("passenger", passenger);
        item.add("rating", rating);
        return item;
    }

    private static JsonObject stop(String address, long time) {
        JsonObject stop = new JsonObject();
        stop.addProperty("address", address);
        stop.addProperty("time", String.valueOf(time));
        return stop;
    }

    private static long epochSeconds(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toEpochSecond();
    }
}
