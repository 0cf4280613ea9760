/*
 * Backend stand-in endpoints (see Backend): the driver's performance and incentives, computed
 * from the trips the driver completed (seed key "trip_history", each dated "days_ago" days before
 * the stand-in's today) and the trip requests the driver rejected or missed ("trip_offers"):
 * the completion ratio, earnings and their breakdown, driving hours, rating and reviews
 * ("trip_reviews") of a period, the daily/weekly/monthly completion ratio, and the incentive
 * list ("incentive_programmes", "commission_rebates") with each target's progress.
 * Settings: "performance_settings" (seed/performance.json).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PerformanceRoutes {
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private PerformanceRoutes() {
    }

    /** A period of days, both ends included, and its name. */
    static final class Period {
        final LocalDate from;
        final LocalDate to;
        final String name;

        Period(LocalDate from, LocalDate to, String name) {
            this.from = from;
            this.to = to;
            this.name = name;
        }

        /** The "duration" the app sends: "today", "7" (the last 7 days) or "30" (this month). */
        static Period of(String duration) {
            LocalDate today = LocalDate.now();
            switch (String.valueOf(duration)) {
                case "today":
                    return new Period(today, today, "Today");
                case "7":
                    return new Period(today.minusDays(6), today, "Last 7 days");
                case "30":
                    return new Period(today.withDayOfMonth(1), today, "This month");
                default:
                    return null;
            }
        }

        static Period lastDays(int days) {
            return new Period(LocalDate.now().minusDays(days - 1), LocalDate.now(), "Last " + days + " days");
        }
    }

    static void register(Backend backend) {
        backend.route("go", "POST", "/v1/driver/kpi/completion_ratio", request -> kpi(backend, request, (state, driverId, period) -> {
            Counts counts = Counts.of(state, driverId, period);
            JsonObject settings = state.obj("performance_settings");
            double grey = settings.get("grey_threshold_value").getAsDouble();
            double green = settings.get("green_threshold_value").getAsDouble();
            double ratio = counts.ratio();
            JsonObject o = new JsonObject();
            o.addProperty("current_completion_ratio", ratio);
            o.addProperty("grey_threshold_value", grey);
            o.addProperty("green_threshold_value", green);
            o.addProperty("performance_text", ratio >= green ? "Great work, keep it up!"
                    : ratio >= grey ? "Good, but you can do better" : "Accept and complete more trips to raise your ratio");
            o.addProperty("image_with_arrow", "");
            o.addProperty("completed_trip_count", counts.completed);
            o.addProperty("rejected_trip_count", counts.rejected);
            o.addProperty("missed_trip_count", counts.missed);
            o.addProperty("layup_url_enabled", false);
            o.addProperty("last_updated_date", now());
            return named("completion_ratio", o);
        }));

        backend.route("go", "POST", "/v1/driver/kpi/earnings", request -> kpi(backend, request, (state, driverId, period) -> {
            List<JsonObject> trips = trips(state, driverId, period);
            double base = 0;
            double additional = 0;
            for (JsonObject trip : trips) {
                base += baseEarning(trip);
                additional += trip.get("passenger_tip").getAsDouble();
            }
            JsonObject o = new JsonObject();
            o.addProperty("currency_code", currency(state));
            o.addProperty("total_earnings", money(base + additional));
            o.addProperty("base_earnings", money(base));
            o.addProperty("additional_earnings", money(additional));
            o.addProperty("performance_text", trips.size() + " trips " + period.name.toLowerCase(Locale.US));
            o.addProperty("see_more_enabled", !trips.isEmpty());
            o.addProperty("layup_url_enabled", false);
            o.addProperty("last_updated_date", now());
            return named("earnings", o);
        }));

        backend.route("go", "POST", "/v1/driver/kpi/driving_hours", request -> kpi(backend, request, (state, driverId, period) -> {
            long today = drivingMinutes(trips(state, driverId, Period.lastDays(1)));
            LocalDate yesterday = LocalDate.now().minusDays(1);
            long before = drivingMinutes(trips(state, driverId, new Period(yesterday, yesterday, "Yesterday")));
            long left = state.obj("performance_settings").get("max_driving_minutes_per_day").getAsLong() - today;
            JsonObject o = new JsonObject();
            o.addProperty("driving_hours_for_today", hours(today));
            o.addProperty("driving_hours_for_yesterday", hours(before));
            o.addProperty("warning_text", left > 0 ? "You may drive " + hours(left) + " more today"
                    : "You have reached today's driving limit, please take a rest");
            o.addProperty("last_updated_date", now());
            return named("driving_hours", o);
        }));

        backend.route("go", "POST", "/v1/driver/kpi/rating_and_review", request -> kpi(backend, request, (state, driverId, period) -> {
            int[] stars = new int[6];
            int raters = 0;
            double sum = 0;
            Map<String, Integer> reviewCounts = new LinkedHashMap<>();
            Map<String, Boolean> positive = new LinkedHashMap<>();
            for (JsonObject trip : trips(state, driverId, period)) {
                JsonElement rating = trip.get("passenger_rating");
                if (rating != null && !rating.isJsonNull()) {
                    stars[rating.getAsInt()]++;
                    raters++;
                    sum += rating.getAsInt();
                }
                for (JsonElement e : state.arr("trip_reviews")) {
                    JsonObject review = e.getAsJsonObject();
                    if (review.get("trip_id").getAsInt() == trip.get("trip_id").getAsInt()) {
                        reviewCounts.merge(review.get("review").getAsString(), 1, Integer::sum);
                        positive.put(review.get("review").getAsString(), review.get("positive").getAsBoolean());
                    }
                }
            }
            JsonArray weights = new JsonArray();
            for (int star = 5; star >= 1 && raters > 0; star--) {
                JsonObject weight = new JsonObject();
                weight.addProperty("star", star);
                weight.addProperty("ratio", Math.round(stars[star] * 100.0f / raters));
                weights.add(weight);
            }
            List<String> reviews = new ArrayList<>(reviewCounts.keySet());
            reviews.sort((a, b) -> reviewCounts.get(b) - reviewCounts.get(a));
            JsonArray top = new JsonArray();
            for (String text : reviews) {
                JsonObject review = new JsonObject();
                review.addProperty("review_text", text + " (" + reviewCounts.get(text) + ")");
                review.addProperty("icon_type", positive.get(text) ? "positive" : "negative");
                review.addProperty("color", positive.get(text) ? "#E8F5E9" : "#FFEBEE");
                top.add(review);
            }
            JsonObject o = new JsonObject();
            o.addProperty("evaluation_period", period.name);
            o.addProperty("driver_rating", raters == 0 ? 0 : Math.round(sum / raters * 10) / 10.0);
            o.addProperty("raters_count", raters);
            o.add("rating_weights", weights);
            o.add("top_reviews", top);
            o.addProperty("layup_url_enabled", false);
            o.addProperty("last_updated_date", now());
            return named("ratings_and_reviews", o);
        }));

        backend.route("go", "POST", "/v1/driver/kpi/earning/details", request -> kpi(backend, request, (state, driverId, period) -> {
            JsonObject settings = state.obj("performance_settings");
            List<JsonObject> trips = trips(state, driverId, period);
            double total = 0;
            for (JsonObject trip : trips) {
                total += earning(trip);
            }
            JsonArray ranges = settings.getAsJsonArray("time_ranges");
            JsonArray periods = new JsonArray();
            for (JsonElement e : ranges) {
                LocalTime from = LocalTime.parse(e.getAsJsonObject().get("from").getAsString());
                LocalTime to = LocalTime.parse(e.getAsJsonObject().get("to").getAsString());
                double inRange = 0;
                for (JsonObject trip : trips) {
                    LocalTime pickup = LocalTime.parse(trip.get("pickup_time").getAsString());
                    boolean in = from.isBefore(to) ? !pickup.isBefore(from) && pickup.isBefore(to)
                            : !pickup.isBefore(from) || pickup.isBefore(to);
                    if (in) {
                        inRange += earning(trip);
                    }
                }
                JsonObject range = new JsonObject();
                range.addProperty("time_range", from + " - " + to);
                range.addProperty("earning_for_time_range", round(inRange));
                periods.add(range);
            }
            JsonObject earnings = new JsonObject();
            earnings.addProperty("total_earnings", money(total));
            earnings.addProperty("performance_text", trips.size() + " trips " + period.name.toLowerCase(Locale.US));
            earnings.addProperty("period", period.from + " - " + period.to);
            earnings.add("earning_for_periods", periods);
            earnings.addProperty("time_range_average_text", "Average for a time of day");
            earnings.addProperty("time_range_average_value", round(total / ranges.size()));
            earnings.addProperty("peer_average_value", settings.get("peer_average_earning").getAsDouble());
            earnings.addProperty("last_updated_date", now());

            Map<String, List<JsonObject>> byService = new LinkedHashMap<>();
            Map<String, List<JsonObject>> byPayment = new LinkedHashMap<>();
            for (JsonObject trip : trips) {
                byService.computeIfAbsent(trip.get("service_type_string").getAsString(), k -> new ArrayList<>()).add(trip);
                byPayment.computeIfAbsent(trip.get("payment_type").getAsString(), k -> new ArrayList<>()).add(trip);
            }
            JsonArray services = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> service : byService.entrySet()) {
                double base = 0;
                double additional = 0;
                for (JsonObject trip : service.getValue()) {
                    base += baseEarning(trip);
                    additional += trip.get("passenger_tip").getAsDouble();
                }
                JsonElement color = settings.getAsJsonObject("service_colors").get(service.getKey());
                JsonObject item = new JsonObject();
                item.addProperty("service_name", service.getKey());
                item.addProperty("color_Code", color == null ? "#757575" : color.getAsString());
                item.addProperty("trip_count", String.valueOf(service.getValue().size()));
                item.addProperty("total_earnings", money(base + additional));
                item.addProperty("base_earnings", money(base));
                item.addProperty("additional_earnings", money(additional));
                item.addProperty("ratio_to_total_earnings", total == 0 ? 0 : round((base + additional) / total));
                services.add(item);
            }
            JsonArray payments = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> payment : byPayment.entrySet()) {
                double amount = 0;
                for (JsonObject trip : payment.getValue()) {
                    amount += earning(trip);
                }
                JsonElement name = settings.getAsJsonObject("payment_types").get(payment.getKey());
                JsonObject item = new JsonObject();
                item.addProperty("payment_type", name == null ? payment.getKey() : name.getAsString());
                item.addProperty("trip_count", String.valueOf(payment.getValue().size()));
                item.addProperty("amount", money(amount));
                payments.add(item);
            }
            JsonObject serviceOffered = new JsonObject();
            serviceOffered.add("service_wise_earning", services);
            serviceOffered.addProperty("last_updated_date", now());
            JsonObject paymentMethods = new JsonObject();
            paymentMethods.add("method_wise_details", payments);
            paymentMethods.addProperty("last_updated_date", now());
            JsonObject data = new JsonObject();
            data.addProperty("currency_code", currency(state));
            data.add("earnings", earnings);
            data.add("service_offered", serviceOffered);
            data.add("payment_methods", paymentMethods);
            return data;
        }));

        // GET /v1/driver/{driver_id}/completion_ratio: today, the last 7 days and this month
        backend.route("go", "GET", "/v1/driver/{driver_id}/completion_ratio", request -> {
            String driverId = backend.state().driverOf(request.header("Authorization"));
            if (driverId == null) {
                return errors(401, "Unauthorized");
            }
            if (!driverId.equals(request.param("driver_id"))) {
                return errors(403, "You can only see your own completion ratio");
            }
            JsonObject ratios = new JsonObject();
            String[][] periods = {{"daily", "today"}, {"weekly", "7"}, {"monthly", "30"}};
            for (String[] p : periods) {
                Period period = Period.of(p[1]);
                Counts counts = Counts.of(backend.state(), driverId, period);
                JsonObject o = new JsonObject();
                o.addProperty("date", period.from.equals(period.to) ? period.from.toString() : period.from + " - " + period.to);
                o.addProperty("total", counts.total());
                o.addProperty("ratio", counts.ratio());
                ratios.add(p[0], o);
            }
            JsonObject body = new JsonObject();
            body.add("completion_ratio", ratios);
            return Backend.Reply.ok(body);
        });

        // GET /v1/driver/{driver_id}/incentives (header Language): the driver's incentives with
        // the progress of each target, and the commission rebate
        backend.route("go", "GET", "/v1/driver/{driver_id}/incentives", request -> {
            Backend.Reply refused = HistoryRoutes.checkDriver(backend, request);
            if (refused != null) {
                return refused;
            }
            State state = backend.state();
            String driverId = request.param("driver_id");
            LocalDateTime now = LocalDateTime.now();
            JsonArray incentives = new JsonArray();
            for (JsonElement e : state.arr("incentive_programmes")) {
                JsonObject programme = e.getAsJsonObject();
                if (!programme.get("driver_id").getAsString().equals(driverId)) {
                    continue;
                }
                LocalDateTime start = LocalDate.now().plusDays(programme.get("starts_in_days").getAsInt())
                        .atTime(LocalTime.parse(programme.get("start_time").getAsString()));
                LocalDateTime end = LocalDate.now().plusDays(programme.get("ends_in_days").getAsInt())
                        .atTime(LocalTime.parse(programme.get("end_time").getAsString()));
                Period window = new Period(start.toLocalDate(), end.toLocalDate(), "");
                int done = start.isAfter(now) ? 0 : trips(state, driverId, window).size();
                JsonArray targets = new JsonArray();
                for (JsonElement t : programme.getAsJsonArray("targets")) {
                    JsonObject target = t.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("title", target.get("title").getAsString());
                    o.addProperty("description", target.get("description").getAsString());
                    o.addProperty("achievedTarget", Math.min(done, target.get("trips").getAsInt()));
                    o.addProperty("expectedTarget", target.get("trips").getAsInt());
                    o.addProperty("rank", target.get("rank").getAsInt());
                    targets.add(o);
                }
                String status;
                String expiration;
                if (start.isAfter(now)) {
                    status = "IN_FUTURE";
                    expiration = "Starts in " + days(now, start);
                } else if (end.isBefore(now)) {
                    status = "COMPLETED";
                    expiration = "Ended on " + end.toLocalDate();
                } else {
                    status = "IN_PROGRESS";
                    expiration = days(now, end) + " left";
                }
                JsonObject o = new JsonObject();
                o.addProperty("incentiveType", programme.get("type").getAsString());
                o.addProperty("incentiveName", programme.get("name").getAsString());
                o.addProperty("expirationText", expiration);
                o.addProperty("status", status);
                o.addProperty("startingDate", start.format(STAMP));
                o.addProperty("endDate", end.format(STAMP));
                o.addProperty("completionRatio", start.isAfter(now) ? 0 : Math.round(Counts.of(state, driverId, window).ratio()));
                o.addProperty("expectedCompletionRatio", programme.get("expected_completion_ratio").getAsInt());
                o.addProperty("displayCompletionRatio", programme.get("display_completion_ratio").getAsBoolean());
                o.addProperty("incentiveImageUrl", "");
                o.addProperty("instructionsHtml", programme.get("instructions_html").getAsString());
                o.add("targets", targets);
                incentives.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("incentives", incentives);
            data.addProperty("last_updated_date", now.format(STAMP));
            data.addProperty("next_updating_date", now.plusHours(1).format(STAMP));
            data.addProperty("generalInstructionsHtml", state.data.get("incentive_instructions_html").getAsString());
            JsonObject rebate = state.find("commission_rebates", "driver_id", driverId);
            if (rebate != null) {
                Period window = Period.lastDays(rebate.get("days").getAsInt());
                int done = trips(state, driverId, window).size();
                JsonArray targets = new JsonArray();
                for (JsonElement t : rebate.getAsJsonArray("targets")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("description", t.getAsJsonObject().get("description").getAsString());
                    o.addProperty("achievedTarget", Math.min(done, t.getAsJsonObject().get("trips").getAsInt()));
                    o.addProperty("expectedTarget", t.getAsJsonObject().get("trips").getAsInt());
                    targets.add(o);
                }
                JsonObject commission = new JsonObject();
                commission.addProperty("expirationText", "Counted over the last " + rebate.get("days").getAsInt() + " days");
                commission.addProperty("requiredRatio", rebate.get("required_ratio").getAsInt());
                commission.add("rebateTarget", targets);
                data.add("commissionRebate", commission);
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            return Backend.Reply.ok(body);
        });
    }

    /** Answers one KPI request ({driver_id, duration, service_id}) of the token's driver. */
    interface Kpi {
        JsonObject answer(State state, String driverId, Period period);
    }

    private static Backend.Reply kpi(Backend backend, Backend.Request request, Kpi kpi) {
        String driverId = backend.state().driverOf(request.header("Authorization"));
        if (driverId == null) {
            return errors(401, "Unauthorized");
        }
        JsonObject body = request.json();
        if (!body.has("driver_id") || !driverId.equals(body.get("driver_id").getAsString())) {
            return errors(403, "You can only see your own performance");
        }
        Period period = Period.of(body.has("duration") ? body.get("duration").getAsString() : null);
        if (period == null) {
            return errors(400, "duration must be today, 7 or 30");
        }
        if (!body.has("service_id") || body.get("service_id").getAsInt() <= 0) {
            return errors(400, "service_id is required");
        }
        JsonObject reply = new JsonObject();
        reply.add("data", kpi.answer(backend.state(), driverId, period));
        return Backend.Reply.ok(reply);
    }

    /** {"errors": [{"code", "message"}]}, the error shape the completion ratio screen reads. */
    static Backend.Reply errors(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", String.valueOf(status));
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return Backend.Reply.of(status, body);
    }

    /** Completed trips and the rejected and missed requests of a period. */
    static final class Counts {
        int completed;
        int rejected;
        int missed;

        static Counts of(State state, String driverId, Period period) {
            Counts counts = new Counts();
            counts.completed = trips(state, driverId, period).size();
            for (JsonElement e : state.arr("trip_offers")) {
                JsonObject offer = e.getAsJsonObject();
                if (offer.get("driver_id").getAsString().equals(driverId) && within(offer, period)) {
                    if (offer.get("outcome").getAsString().equals("rejected")) {
                        counts.rejected++;
                    } else {
                        counts.missed++;
                    }
                }
            }
            return counts;
        }

        int total() {
            return completed + rejected + missed;
        }

        /** Completed trips in percent of all requests, one decimal; 0 with no requests. */
        double ratio() {
            return total() == 0 ? 0 : Math.round(completed * 1000.0 / total()) / 10.0;
        }
    }

    /** The driver's completed trips of the period. */
    static List<JsonObject> trips(State state, String driverId, Period period) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.arr("trip_history")) {
            JsonObject trip = e.getAsJsonObject();
            if (trip.get("driver_id").getAsString().equals(driverId) && within(trip, period)) {
                out.add(trip);
            }
        }
        return out;
    }

    private static boolean within(JsonObject dated, Period period) {
        LocalDate day = LocalDate.now().minusDays(dated.get("days_ago").getAsInt());
        return !day.isBefore(period.from) && !day.isAfter(period.to);
    }

    /** Minutes between pick-up and drop of each trip, summed. */
    static long drivingMinutes(List<JsonObject> trips) {
        long minutes = 0;
        for (JsonObject trip : trips) {
            minutes += Duration.between(LocalTime.parse(trip.get("pickup_time").getAsString()),
                    LocalTime.parse(trip.get("drop_time").getAsString())).toMinutes();
        }
        return minutes;
    }

    /** The fare less the discount; the tip is the additional earning. */
    private static double baseEarning(JsonObject trip) {
        return trip.get("fare").getAsDouble() - trip.get("discount").getAsDouble();
    }

    private static double earning(JsonObject trip) {
        return baseEarning(trip) + trip.get("passenger_tip").getAsDouble();
    }

    private static JsonObject named(String key, JsonObject value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        return data;
    }

    private static String currency(State state) {
        return state.obj("performance_settings").get("currency_code").getAsString();
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String hours(long minutes) {
        return String.format(Locale.US, "%dh %02dm", minutes / 60, minutes % 60);
    }

    private static String days(LocalDateTime from, LocalDateTime to) {
        long days = ChronoUnit.DAYS.between(from.toLocalDate(), to.toLocalDate());
        return days == 0 ? "Less than a day" : days == 1 ? "1 day" : days + " days";
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }
}
