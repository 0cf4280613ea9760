/*
 * Backend stand-in endpoints (see Backend): the driver loyalty programme. The tiers
 * ("loyalty_tiers"), each member's tier and the goals of the next tier ("loyalty_members"), and
 * the programme's terms ("loyalty_terms"). A goal's value is computed from the driver's trips of
 * the last 30 days (see PerformanceRoutes): trips, completion ratio, rating and driving hours.
 */
package stubs.backend;

import static stubs.backend.CoreRoutes.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

final class LoyaltyRoutes {
    private static final int EVALUATION_DAYS = 30;

    private LoyaltyRoutes() {
    }

    static void register(Backend backend) {
        // GET /v1/loyalty/driver_id/{driver_id}: the driver's tier and the goals of the next one
        backend.route("go", "GET", "/v1/loyalty/driver_id/{driver_id}", request -> {
            Backend.Reply refused = HistoryRoutes.checkDriver(backend, request);
            if (refused != null) {
                return refused;
            }
            State state = backend.state();
            JsonObject member = state.find("loyalty_members", "driver_id", request.param("driver_id"));
            if (member == null) {
                return PerformanceRoutes.errors(404, "The driver is not in the loyalty programme");
            }
            JsonObject tier = state.find("loyalty_tiers", "code", member.get("tier_code").getAsString());
            JsonObject next = state.find("loyalty_tiers", "code", member.get("next_tier_code").getAsString());
            JsonArray goals = goals(state, member);
            int met = 0;
            for (JsonElement goal : goals) {
                met += goal.getAsJsonObject().get("status").getAsString().equals("COMPLETED") ? 1 : 0;
            }
            JsonObject goal = new JsonObject();
            goal.addProperty("tier_icon", "");
            goal.addProperty("title", "Reach " + next.get("name").getAsString());
            goal.addProperty("goals_met", met + " of " + goals.size() + " goals met");
            goal.addProperty("sub_title", "Next evaluation on " + LocalDate.now().plusDays(member.get("next_evaluation_in_days").getAsInt()));
            goal.addProperty("completion_ratio", goals.size() == 0 ? 100 : met * 100.0 / goals.size());
            goal.addProperty("momentum_text", met == goals.size() ? "" : (goals.size() - met) + " more to go for " + next.get("name").getAsString());
            goal.add("achieved", goals);
            JsonObject data = new JsonObject();
            data.addProperty("current_tier_code", tier.get("code").getAsString());
            data.addProperty("current_tier_badge", "");
            data.addProperty("current_tier_name", tier.get("name").getAsString());
            data.addProperty("validity", "Valid until " + LocalDate.now().plusDays(member.get("valid_for_days").getAsInt()));
            data.addProperty("last_updated_date", PerformanceRoutes.now());
            data.add("goal", goal);
            return Backend.Reply.ok(wrap(data));
        });

        // GET /v1/loyalty/about/driver_id/{driver_id}: every tier with its goals, the next tier and
        // the driver's progress towards it
        backend.route("go", "GET", "/v1/loyalty/about/driver_id/{driver_id}", request -> {
            Backend.Reply refused = HistoryRoutes.checkDriver(backend, request);
            if (refused != null) {
                return refused;
            }
            State state = backend.state();
            JsonObject member = state.find("loyalty_members", "driver_id", request.param("driver_id"));
            if (member == null) {
                return PerformanceRoutes.errors(404, "The driver is not in the loyalty programme");
            }
            JsonArray tiers = new JsonArray();
            for (JsonElement e : state.arr("loyalty_tiers")) {
                JsonObject tier = e.getAsJsonObject();
                JsonArray goals = new JsonArray();
                for (JsonElement g : tier.getAsJsonArray("goals")) {
                    JsonObject goal = new JsonObject();
                    goal.addProperty("icon", "");
                    goal.addProperty("text", g.getAsJsonObject().get("text").getAsString());
                    goals.add(goal);
                }
                JsonObject o = new JsonObject();
                o.addProperty("tier_id", tier.get("tier_id").getAsInt());
                o.addProperty("tier_name", tier.get("name").getAsString());
                o.addProperty("tier_icon", "");
                o.addProperty("tier_description", tier.get("description").getAsString());
                o.add("goals", goals);
                tiers.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("tiers", tiers);
            data.addProperty("next_tier", state.find("loyalty_tiers", "code", member.get("next_tier_code").getAsString()).get("name").getAsString());
            data.add("achieved", goals(state, member));
            return Backend.Reply.ok(wrap(data));
        });

        // GET /v1/terms_and_conditions: the programme's terms
        backend.route("go", "GET", "/v1/terms_and_conditions", request -> {
            if (backend.state().driverOf(request.header("Authorization")) == null) {
                return PerformanceRoutes.errors(401, "Unauthorized");
            }
            return Backend.Reply.ok(wrap(backend.state().obj("loyalty_terms")));
        });
    }

    /** The member's goals towards the next tier, each valued from the last 30 days' trips. */
    private static JsonArray goals(State state, JsonObject member) {
        String driverId = member.get("driver_id").getAsString();
        PerformanceRoutes.Period period = PerformanceRoutes.Period.lastDays(EVALUATION_DAYS);
        List<JsonObject> trips = PerformanceRoutes.trips(state, driverId, period);
        JsonArray out = new JsonArray();
        for (JsonElement e : member.getAsJsonArray("goals")) {
            JsonObject goal = e.getAsJsonObject();
            double actual;
            switch (goal.get("kind").getAsString()) {
                case "trips":
                    actual = trips.size();
                    break;
                case "completion_ratio":
                    actual = PerformanceRoutes.Counts.of(state, driverId, period).ratio();
                    break;
                case "rating":
                    actual = rating(trips);
                    break;
                default:
                    actual = Math.round(PerformanceRoutes.drivingMinutes(trips) / 6.0) / 10.0;
                    break;
            }
            double expected = goal.get("expected").getAsDouble();
            boolean met = actual >= expected;
            JsonObject breakdown = new JsonObject();
            breakdown.addProperty("actual_value", number(actual));
            breakdown.addProperty("expected_value", number(expected));
            breakdown.addProperty("unit", goal.get("unit").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("icon", "");
            o.addProperty("name", goal.get("name").getAsString());
            o.addProperty("description", goal.get("name").getAsString() + ": " + number(expected) + " " + goal.get("unit").getAsString());
            o.addProperty("status", met ? "COMPLETED" : "IN_PROGRESS");
            o.addProperty("color", met ? "#2E7D32" : "#EF6C00");
            o.add("breakdown", breakdown);
            out.add(o);
        }
        return out;
    }

    private static double rating(List<JsonObject> trips) {
        double sum = 0;
        int count = 0;
        for (JsonObject trip : trips) {
            JsonElement rating = trip.get("passenger_rating");
            if (rating != null && !rating.isJsonNull()) {
                sum += rating.getAsInt();
                count++;
            }
        }
        return count == 0 ? 0 : Math.round(sum / count * 10) / 10.0;
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }
}
