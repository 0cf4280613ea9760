/*
 * Backend stand-in endpoints (see Backend): the driver's wallet. One ledger per driver
 * (seed/finance.json "finance_transactions") moves the balance from the account's opening
 * balance: trips credit what the driver earned on them (gross lines less deductions, from
 * "finance_trips"), incentives and charges their amounts, transfers take money out. The finance
 * summary, transactions, balance history, trip earning breakdown, the older finance and statement
 * pages, transfers (which change the ledger and use up the day's attempts), the income statement
 * page of the registration portal ("portal" port) and the payment places are all worked out from
 * that state, and so is the dashboard's earnings card.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class FinanceRoutes {
    private static final DateTimeFormatter ISO_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx");
    private static final DateTimeFormatter SERVER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);

    private FinanceRoutes() {
    }

    /** A ledger entry with its time and signed amount worked out. */
    private static final class Entry {
        JsonObject row;
        LocalDateTime time;
        BigDecimal amount;
        BigDecimal balanceAfter;

        int tripId() {
            return row.get("trip_id").getAsInt();
        }

        boolean isTransfer() {
            return "transfer".equals(row.get("kind").getAsString());
        }
    }

    /** Adds one entry, not tied to a trip, to the driver's finance ledger: it moves the balance by the amount. */
    static void record(State state, String driverId, LocalDateTime time, String kind, String text, String description, Number amount) {
        JsonObject row = new JsonObject();
        row.addProperty("id", state.nextId("finance_transaction"));
        row.addProperty("driver_id", Integer.parseInt(driverId));
        row.addProperty("time", time.withNano(0).toString());
        row.addProperty("kind", kind);
        row.addProperty("tag", "other");
        row.addProperty("trip_id", 0);
        row.addProperty("text", text);
        row.addProperty("description", description);
        row.addProperty("amount", amount);
        state.arr("finance_transactions").add(row);
    }

    static void register(Backend backend) {
        backend.route("go", "GET", "/v2/driver/{driver_id}/finance/config", request -> {
            Backend.Reply denied = check(backend, request);
            if (denied != null) {
                return denied;
            }
            JsonObject settings = backend.state().obj("finance_settings");
            JsonObject disclaimer = new JsonObject();
            disclaimer.add("threshold", settings.get("negative_balance_threshold"));
            disclaimer.add("text", settings.get("negative_balance_text"));
            JsonObject summary = new JsonObject();
            summary.add("enable_transfer", settings.get("enable_transfer"));
            summary.add("enable_top_up", settings.get("enable_top_up"));
            summary.add("enable_history", settings.get("enable_history"));
            summary.add("negative_balance_disclaimer", disclaimer);
            JsonObject transfer = new JsonObject();
            transfer.add("amount_tag_list", settings.get("amount_tag_list"));
            transfer.add("maximum_transfer_amount", settings.get("maximum_transfer_amount"));
            JsonObject tripDetails = new JsonObject();
            tripDetails.add("disclaimer", settings.get("trip_disclaimer"));
            tripDetails.add("delivery_order_disclaimer", settings.get("delivery_order_disclaimer"));
            JsonObject data = new JsonObject();
            data.add("summary", summary);
            data.add("enable_trip_details", settings.get("enable_trip_details"));
            data.add("transfer_balance", transfer);
            data.add("date_range_max_day", settings.get("date_range_max_day"));
            data.add("trip_details", tripDetails);
            return ok(data);
        });

        backend.route("go", "GET", "/v2/driver/{driver_id}/finance/balance", request -> {
            Backend.Reply denied = check(backend, request);
            if (denied != null) {
                return denied;
            }
            String driverId = request.param("driver_id");
            BigDecimal balance = balance(backend.state(), driverId);
            JsonObject data = new JsonObject();
            data.addProperty("current_balance", balance);
            data.addProperty("current_balance_str", money(balance));
            data.addProperty("currency_code", currency(backend.state(), driverId));
            return ok(data);
        });

        // The earnings card of the dashboard: balance, today's trips and earnings, the last trip's.
        backend.route("go", "GET", "/v1/driver/{driver_id}/earnings", request -> {
            Backend.Reply denied = check(backend, request);
            if (denied != null) {
                return denied;
            }
            State state = backend.state();
            String driverId = request.param("driver_id");
            List<Entry> ledger = ledger(state, driverId);
            int trips = 0;
            BigDecimal earnings = BigDecimal.ZERO;
            BigDecimal lastTrip = null;
            for (Entry e : inRange(ledger, range(LocalDate.now().toString(), null))) {
                if (e.tripId() > 0) {
                    trips++;
                }
                if (!e.isTransfer()) {
                    earnings = earnings.add(e.amount);
                }
            }
            for (Entry e : ledger) {
                if (e.tripId() > 0) {
                    lastTrip = e.amount;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("currency", currency(state, driverId));
            data.addProperty("balance", balance(state, driverId));
            data.addProperty("today_trip_count", trips);
            data.addProperty("today_earnings", earnings);
            if (lastTrip != null) {
                data.addProperty("last_trip_amount", lastTrip);
            }
            return ok(data);
        });

        backend.route("go", "GET", "/v2/driver/{driver_id}/finance/transactions", request -> {
            Backend.Reply denied = check(backend, request);
            if (denied != null) {
                return denied;
            }
            State state = backend.state();
            String driverId = request.param("driver_id");
            LocalDate[] range = range(request.query.get("start_date"), request.query.get("end_date"));
            Integer page = page(request.query.get("page"));
            if (range == null || page == null) {
                return invalid("start_date (yyyy-MM-dd), an end_date not before it and a page from 1 are required");
            }
            List<Entry> inRange = inRange(ledger(state, driverId), range);
            int tripCount = 0;
            BigDecimal net = BigDecimal.ZERO;
            for (Entry e : inRange) {
                if (e.tripId() > 0) {
                    tripCount++;
                }
                if (!e.isTransfer()) {
                    net = net.add(e.amount);
                }
            }
            JsonArray transactions = new JsonArray();
            for (Entry e : pageOf(state, inRange, page)) {
                JsonObject t = new JsonObject();
                t.addProperty("icon", "");
                t.add("text", e.row.get("text"));
                t.add("description", e.row.get("description"));
                t.addProperty("amount", money(e.amount));
                t.addProperty("is_debit", e.amount.signum() < 0);
                t.addProperty("time", isoTime(e.time));
                t.add("tag", e.row.get("tag"));
                t.addProperty("trip_id", e.tripId());
                transactions.add(t);
            }
            JsonObject data = new JsonObject();
            data.addProperty("currency_code", currency(state, driverId));
            data.addProperty("page", page);
            data.addProperty("page_count", pageCount(state, inRange.size()));
            data.addProperty("trip_count", tripCount);
            data.addProperty("net_earning", money(net));
            data.add("transactions", transactions);
            return ok(data);
        });

        backend.route("go", "GET", "/v2/driver/{driver_id}/finance/balance/history", request -> {
            Backend.Reply denied = check(backend, request);
            if (denied != null) {
                return denied;
            }
            State state = backend.state();
            String driverId = request.param("driver_id");
            LocalDate[] range = range(request.query.get("start_date"), request.query.get("end_date"));
            Integer page = page(request.query.get("page"));
            if (range == null || page == null) {
                return invalid("start_date (yyyy-MM-dd), an end_date not before it and a page from 1 are required");
            }
            List<Entry> inRange = inRange(ledger(state, driverId), range);
            JsonArray history = new JsonArray();
            for (Entry e : pageOf(state, inRange, page)) {
                JsonObject h = new JsonObject();
                h.add("text", e.row.get("text"));
                h.add("sub_text", e.row.get("description"));
                h.addProperty("amount", money(e.amount));
                h.addProperty("is_debit", e.amount.signum() < 0);
                h.addProperty("balance", money(e.balanceAfter));
                h.addProperty("time", isoTime(e.time));
                history.add(h);
            }
            JsonObject data = new JsonObject();
            data.addProperty("currency_code", currency(state, driverId));
            data.addProperty("page", page);
            data.addProperty("page_count", pageCount(state, inRange.size()));
            data.add("history", history);
            return ok(data);
        });

        backend.route("go", "GET", "/v3/driver/{driver_id}/finance/trip/{trip_id}", request -> {
            Backend.Reply denied = check(backend, request);
            if (denied != null) {
                return denied;
            }
            State state = backend.state();
            String driverId = request.param("driver_id");
            Entry entry = null;
            for (Entry e : ledger(state, driverId)) {
                if (String.valueOf(e.tripId()).equals(request.param("trip_id"))) {
                    entry = e;
                }
            }
            if (entry == null) {
                return error(404, "404", "No trip " + request.param("trip_id") + " in your earnings");
            }
            return ok(tripDetail(state, driverId, trip(state, entry.tripId()), entry));
        });

        backend.route("go", "GET", "/v2/driver/{driver_id}/finance/remaining_attempts", request -> {
            Backend.Reply denied = check(backend, request);
            if (denied != null) {
                return denied;
            }
            JsonObject data = new JsonObject();
            data.add("remaining_attempts", account(backend.state(), request.param("driver_id")).get("remaining_attempts"));
            return ok(data);
        });

        // A transfer of part of the balance to the driver's bank: {"amount": 1500.0}
        backend.route("go", "POST", "/v1/driver/{driver_id}/payment", request -> {
            Backend.Reply denied = check(backend, request);
            if (denied != null) {
                return denied;
            }
            State state = backend.state();
            String driverId = request.param("driver_id");
            JsonObject settings = state.obj("finance_settings");
            JsonObject account = account(state, driverId);
            BigDecimal amount;
            try {
                amount = request.json().get("amount").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP);
            } catch (RuntimeException e) {
                return error(422, "422", "amount is required");
            }
            String currency = currency(state, driverId);
            BigDecimal minimum = settings.get("minimum_transfer_amount").getAsBigDecimal();
            BigDecimal maximum = settings.get("maximum_transfer_amount").getAsBigDecimal();
            if (amount.compareTo(minimum) < 0) {
                return paymentError(190000, "The amount is lower than the minimum of " + currency + " " + grouped(minimum));
            }
            if (amount.compareTo(maximum) > 0) {
                return paymentError(190001, "The amount is above the maximum of " + currency + " " + grouped(maximum));
            }
            if (amount.compareTo(balance(state, driverId)) > 0) {
                return paymentError(190002, "Your balance is not sufficient enough to transfer");
            }
            if (account.get("remaining_attempts").getAsInt() <= 0) {
                return paymentError(190004, "You have used all of today's transfers");
            }
            account.addProperty("remaining_attempts", account.get("remaining_attempts").getAsInt() - 1);
            record(state, driverId, LocalDateTime.now(), "transfer", "Balance transfer", "Transferred to your bank account", amount.negate());
            JsonObject data = new JsonObject();
            data.addProperty("status", 1);
            data.addProperty("message", currency + " " + grouped(amount) + " is being transferred to your bank account");
            return ok(data);
        });

        // The older finance page: q={"start":"yyyy-MM-dd","end":"yyyy-MM-dd" or ""}
        backend.route("go", "GET", "/v1/driver/{driver_id}/finance", request -> {
            Backend.Reply denied = check(backend, request);
            if (denied != null) {
                return denied;
            }
            State state = backend.state();
            String driverId = request.param("driver_id");
            LocalDate[] range;
            try {
                JsonObject q = JsonParser.parseString(request.query.get("q")).getAsJsonObject();
                range = range(q.get("start").getAsString(), q.get("end").getAsString());
            } catch (RuntimeException e) {
                range = null;
            }
            if (range == null) {
                return invalid("q must hold start (yyyy-MM-dd) and end (yyyy-MM-dd or empty, not before start)");
            }
            List<Entry> ledger = ledger(state, driverId);
            List<Entry> inRange = inRange(ledger, range);
            BigDecimal carryForward = balanceBefore(state, driverId, ledger, range[0]);
            int trips = 0;
            int minutes = 0;
            BigDecimal earning = BigDecimal.ZERO;
            JsonArray daily = new JsonArray();
            for (Entry e : inRange) {
                if (!e.isTransfer()) {
                    earning = earning.add(e.amount);
                }
                if (e.tripId() > 0) {
                    JsonObject trip = trip(state, e.tripId());
                    trips++;
                    minutes += trip.get("duration_min").getAsInt();
                    daily.add(dailyEarning(state, driverId, trip, e));
                }
            }
            JsonObject balance = new JsonObject();
            balance.addProperty("upto_date", balance(state, driverId));
            balance.addProperty("currency", currency(state, driverId));
            balance.addProperty("carry_forward", carryForward);
            JsonArray amounts = new JsonArray();
            for (JsonElement a : state.obj("finance_settings").getAsJsonArray("amount_tag_list")) {
                amounts.add(grouped(a.getAsBigDecimal()).replace(".00", ""));
            }
            JsonObject settlement = new JsonObject();
            settlement.add("enable", state.obj("finance_settings").get("enable_transfer"));
            settlement.add("pre_defined_amounts", amounts);
            settlement.add("transfers_remaining", account(state, driverId).get("remaining_attempts"));
            JsonObject data = new JsonObject();
            data.addProperty("date_range", range[0].equals(range[1]) ? DAY.format(range[0])
                    : DAY.format(range[0]) + " - " + DAY.format(range[1]));
            data.add("balance", balance);
            data.addProperty("trips_count", trips);
            data.addProperty("total_earning", earning);
            data.addProperty("total_runtime", trips == 0 ? "" : (minutes / 60) + "h " + (minutes % 60) + "m");
            data.add("manual_settlement", settlement);
            data.add("accessories_details", account(state, driverId).get("accessories"));
            data.add("transactions", daily);
            return ok(data);
        });

        // The statement of the calendar month holding "date"; amounts as the company books them:
        // its balance is what the driver owes (negative when the company owes the driver).
        backend.route("go", "GET", "/v1/driver/{driver_id}/statement", request -> {
            Backend.Reply denied = check(backend, request);
            if (denied != null) {
                return denied;
            }
            State state = backend.state();
            String driverId = request.param("driver_id");
            LocalDate date;
            try {
                date = LocalDate.parse(String.valueOf(request.query.get("date")));
            } catch (DateTimeParseException e) {
                return invalid("date (yyyy-MM-dd) is required");
            }
            LocalDate first = date.withDayOfMonth(1);
            LocalDate last = date.withDayOfMonth(date.lengthOfMonth());
            List<Entry> ledger = ledger(state, driverId);
            BigDecimal opening = balanceBefore(state, driverId, ledger, first);
            BigDecimal closing = balanceBefore(state, driverId, ledger, last.plusDays(1));
            JsonArray rows = new JsonArray();
            for (Entry e : inRange(ledger, new LocalDate[]{first, last})) {
                JsonObject t = new JsonObject();
                t.addProperty("description", e.tripId() > 0 ? "Trip earnings" : e.row.get("text").getAsString());
                t.addProperty("trip_id", String.valueOf(e.tripId()));
                t.addProperty("created_date", SERVER_TIME.format(e.time));
                t.addProperty("transaction_type", e.amount.signum() >= 0 ? "CREDIT" : "DEBIT");
                t.addProperty("amount", money(e.amount.abs()));
                t.addProperty("transaction_category", category(e));
                rows.add(t);
            }
            JsonObject carry = new JsonObject();
            carry.addProperty("balance", money(opening.negate()));
            carry.addProperty("date", SERVER_TIME.format(first.atStartOfDay()));
            JsonObject inner = new JsonObject();
            inner.addProperty("balance", closing.negate());
            inner.addProperty("currency", currency(state, driverId));
            JsonObject balance = new JsonObject();
            balance.add("balance", inner);
            JsonObject settlement = new JsonObject();
            settlement.add("enable", state.obj("finance_settings").get("enable_transfer"));
            JsonObject transactions = new JsonObject();
            transactions.add("data", rows);
            JsonObject data = new JsonObject();
            data.add("carry_forward", carry);
            data.add("manual_settlement", settlement);
            data.add("balance", balance);
            data.add("transactions", transactions);
            return ok(data);
        });

        // The income statement page of the registration portal, for the driver the token names.
        backend.route("portal", "GET", "/automated-income-statement", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.query.get("token"));
            if (driverId == null) {
                return Backend.Reply.of(401, "<html><body><h1>Session expired</h1><p>Please sign in again.</p></body></html>");
            }
            List<Entry> ledger = ledger(state, driverId);
            LocalDate first = LocalDate.now().withDayOfMonth(1);
            BigDecimal gross = BigDecimal.ZERO;
            BigDecimal deductions = BigDecimal.ZERO;
            BigDecimal other = BigDecimal.ZERO;
            BigDecimal transfers = BigDecimal.ZERO;
            int trips = 0;
            for (Entry e : ledger) {
                if (e.time.toLocalDate().isBefore(first)) {
                    continue;
                }
                if (e.tripId() > 0) {
                    JsonObject trip = trip(state, e.tripId());
                    trips++;
                    gross = gross.add(sum(trip.getAsJsonArray("gross")));
                    deductions = deductions.add(sum(trip.getAsJsonArray("deductions")));
                } else if (e.isTransfer()) {
                    transfers = transfers.add(e.amount.negate());
                } else {
                    other = other.add(e.amount);
                }
            }
            String currency = currency(state, driverId);
            JsonObject driver = state.driver(driverId);
            String html = "<html><body><h1>Income statement</h1>"
                    + "<p>" + driver.get("name").getAsString() + " (" + driverId + "), "
                    + DAY.format(first) + " - " + DAY.format(LocalDate.now()) + "</p><table>"
                    + "<tr><td>Trips</td><td>" + trips + "</td></tr>"
                    + "<tr><td>Gross earnings</td><td>" + currency + " " + grouped(gross) + "</td></tr>"
                    + "<tr><td>Deductions</td><td>" + currency + " " + grouped(deductions) + "</td></tr>"
                    + "<tr><td>Incentives and charges</td><td>" + currency + " " + grouped(other) + "</td></tr>"
                    + "<tr><td>Net income</td><td>" + currency + " " + grouped(gross.subtract(deductions).add(other)) + "</td></tr>"
                    + "<tr><td>Transferred to bank</td><td>" + currency + " " + grouped(transfers) + "</td></tr>"
                    + "<tr><td>Balance</td><td>" + currency + " " + grouped(balance(state, driverId)) + "</td></tr>"
                    + "</table></body></html>";
            return Backend.Reply.ok(html);
        });

        backend.route("go", "GET", "/v1/payment_location/type", request -> {
            if (backend.state().driverOf(request.header("Authorization")) == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonArray types = new JsonArray();
            for (JsonElement e : backend.state().arr("payment_location_types")) {
                JsonObject type = e.getAsJsonObject().deepCopy();
                type.addProperty("logo", "");
                types.add(type);
            }
            return ok(types);
        });

        backend.route("go", "GET", "/v1/payment_location/type/{type_id}/location", request -> {
            if (backend.state().driverOf(request.header("Authorization")) == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            if (backend.state().find("payment_location_types", "id", request.param("type_id")) == null) {
                return error(404, "404", "No payment location type " + request.param("type_id"));
            }
            JsonArray places = new JsonArray();
            for (JsonElement e : backend.state().arr("payment_locations")) {
                if (e.getAsJsonObject().get("type_id").getAsString().equals(request.param("type_id"))) {
                    places.add(place(e.getAsJsonObject()));
                }
            }
            return ok(places);
        });

        // Places of a type (0: every type) within the nearby radius of lat,lon, nearest first.
        backend.route("go", "GET", "/v1/payment_location/v2/location", request -> {
            if (backend.state().driverOf(request.header("Authorization")) == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            double lat;
            double lon;
            int type;
            try {
                lat = Double.parseDouble(request.query.get("lat"));
                lon = Double.parseDouble(request.query.get("lon"));
                type = Integer.parseInt(request.query.get("type"));
            } catch (RuntimeException e) {
                return invalid("lat, lon and type are required");
            }
            double radius = backend.state().obj("finance_settings").get("nearby_radius_km").getAsDouble();
            List<JsonObject> near = new ArrayList<>();
            Map<JsonObject, Double> distance = new HashMap<>();
            for (JsonElement e : backend.state().arr("payment_locations")) {
                JsonObject p = e.getAsJsonObject();
                double km = km(lat, lon, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
                if ((type == 0 || p.get("type_id").getAsInt() == type) && km <= radius) {
                    near.add(p);
                    distance.put(p, km);
                }
            }
            near.sort(Comparator.comparing(distance::get));
            JsonArray places = new JsonArray();
            near.forEach(p -> places.add(place(p)));
            return ok(places);
        });
    }

    // ----- request checks and replies -----

    /** 401 unless the token is one the stand-in issued; 403 when it names another driver. */
    private static Backend.Reply check(Backend backend, Backend.Request request) {
        String driverId = backend.state().driverOf(request.header("Authorization"));
        if (driverId == null) {
            return Backend.Reply.error(401, "Unauthorized");
        }
        if (!driverId.equals(request.param("driver_id")) || account(backend.state(), driverId) == null) {
            return error(403, "403", "Not your account");
        }
        return null;
    }

    private static Backend.Reply ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Backend.Reply.ok(body);
    }

    /** The error shape the app reads: {"errors": {"code": ..., "message": ...}}. */
    private static Backend.Reply error(int status, String code, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty("code", code);
        errors.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return Backend.Reply.of(status, body);
    }

    private static Backend.Reply invalid(String message) {
        return error(400, "400", message);
    }

    private static Backend.Reply paymentError(int code, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty("code", code);
        errors.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return Backend.Reply.of(422, body);
    }

    /** [start, end] from yyyy-MM-dd texts; an empty or missing end is the start day; null when invalid. */
    private static LocalDate[] range(String start, String end) {
        try {
            LocalDate from = LocalDate.parse(String.valueOf(start));
            LocalDate to = end == null || end.isEmpty() ? from : LocalDate.parse(end);
            return to.isBefore(from) ? null : new LocalDate[]{from, to};
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static Integer page(String page) {
        try {
            int p = Integer.parseInt(String.valueOf(page));
            return p >= 1 ? p : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ----- the ledger -----

    private static JsonObject account(State state, String driverId) {
        return state.find("finance_accounts", "driver_id", driverId);
    }

    private static String currency(State state, String driverId) {
        return account(state, driverId).get("currency_code").getAsString();
    }

    private static JsonObject trip(State state, int tripId) {
        return state.find("finance_trips", "trip_id", String.valueOf(tripId));
    }

    /** The driver's entries, oldest first, each with its time, amount and the balance after it. */
    private static List<Entry> ledger(State state, String driverId) {
        List<Entry> entries = new ArrayList<>();
        for (JsonElement e : state.arr("finance_transactions")) {
            JsonObject row = e.getAsJsonObject();
            if (!row.get("driver_id").getAsString().equals(driverId)) {
                continue;
            }
            Entry entry = new Entry();
            entry.row = row;
            entry.time = row.has("time") ? LocalDateTime.parse(row.get("time").getAsString())
                    : LocalDate.now().minusDays(row.get("days_ago").getAsInt()).atTime(LocalTime.parse(row.get("clock").getAsString()));
            entry.amount = row.has("amount") ? row.get("amount").getAsBigDecimal() : earnings(trip(state, entry.tripId()));
            entries.add(entry);
        }
        entries.sort(Comparator.comparing((Entry x) -> x.time).thenComparing(x -> x.row.get("id").getAsInt()));
        BigDecimal running = account(state, driverId).get("opening_balance").getAsBigDecimal();
        for (Entry entry : entries) {
            running = running.add(entry.amount);
            entry.balanceAfter = running;
        }
        return entries;
    }

    private static BigDecimal balance(State state, String driverId) {
        return balanceBefore(state, driverId, ledger(state, driverId), LocalDate.MAX);
    }

    /** The balance at the start of a day. */
    private static BigDecimal balanceBefore(State state, String driverId, List<Entry> ledger, LocalDate day) {
        BigDecimal balance = account(state, driverId).get("opening_balance").getAsBigDecimal();
        for (Entry e : ledger) {
            if (e.time.toLocalDate().isBefore(day)) {
                balance = e.balanceAfter;
            }
        }
        return balance;
    }

    /** Entries of the days in range, newest first. */
    private static List<Entry> inRange(List<Entry> ledger, LocalDate[] range) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : ledger) {
            LocalDate day = e.time.toLocalDate();
            if (!day.isBefore(range[0]) && !day.isAfter(range[1])) {
                out.add(0, e);
            }
        }
        return out;
    }

    private static List<Entry> pageOf(State state, List<Entry> entries, int page) {
        int size = state.obj("finance_settings").get("page_size").getAsInt();
        int from = Math.min((page - 1) * size, entries.size());
        return entries.subList(from, Math.min(from + size, entries.size()));
    }

    private static int pageCount(State state, int count) {
        int size = state.obj("finance_settings").get("page_size").getAsInt();
        return (count + size - 1) / size;
    }

    private static BigDecimal earnings(JsonObject trip) {
        return sum(trip.getAsJsonArray("gross")).subtract(sum(trip.getAsJsonArray("deductions")));
    }

    private static BigDecimal sum(JsonArray lines) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement line : lines) {
            total = total.add(line.getAsJsonObject().get("amount").getAsBigDecimal());
        }
        return total;
    }

    /** 0 transfers, 1 trips, 2 incentives, 3 other charges. */
    private static String category(Entry e) {
        if (e.isTransfer()) {
            return "0";
        }
        return e.tripId() > 0 ? "1" : "incentive".equals(e.row.get("kind").getAsString()) ? "2" : "3";
    }

    // ----- trips -----

    private static JsonObject tripDetail(State state, String driverId, JsonObject trip, Entry entry) {
        long end = entry.time.atZone(ZoneId.systemDefault()).toEpochSecond();
        long start = end - trip.get("duration_min").getAsLong() * 60;
        JsonObject pickup = new JsonObject();
        pickup.add("address", trip.getAsJsonObject("pickup").get("address"));
        pickup.addProperty("time", String.valueOf(start));
        JsonArray pickups = new JsonArray();
        pickups.add(pickup);
        JsonArray drops = new JsonArray();
        List<double[]> route = new ArrayList<>();
        route.add(new double[]{trip.getAsJsonObject("pickup").get("lat").getAsDouble(), trip.getAsJsonObject("pickup").get("lng").getAsDouble()});
        JsonArray dropPoints = trip.getAsJsonArray("drop");
        for (int i = 0; i < dropPoints.size(); i++) {
            JsonObject point = dropPoints.get(i).getAsJsonObject();
            JsonObject drop = new JsonObject();
            drop.add("address", point.get("address"));
            // stops in between are reached at even shares of the trip time
            drop.addProperty("time", String.valueOf(start + (end - start) * (i + 1) / dropPoints.size()));
            drops.add(drop);
            route.add(new double[]{point.get("lat").getAsDouble(), point.get("lng").getAsDouble()});
        }
        BigDecimal gross = sum(trip.getAsJsonArray("gross"));
        BigDecimal deductions = sum(trip.getAsJsonArray("deductions"));
        JsonObject summary = new JsonObject();
        summary.addProperty("gross_total", money(gross));
        summary.addProperty("deductions", money(deductions));
        summary.addProperty("earnings", money(gross.subtract(deductions)));
        JsonObject details = new JsonObject();
        details.add("gross_total", lines(trip.getAsJsonArray("gross")));
        details.add("deductions", lines(trip.getAsJsonArray("deductions")));
        details.add("other", new JsonArray());
        JsonObject issue = new JsonObject();
        issue.addProperty("time", trip.has("issue_reported") ? SERVER_TIME.format(entry.time.plusHours(1)) : "");
        boolean delivery = "delivery".equals(trip.get("tag").getAsString());
        JsonObject data = new JsonObject();
        data.add("trip_id", trip.get("trip_id"));
        data.add("trip_type", trip.get("trip_type"));
        data.addProperty("time", SERVER_TIME.format(entry.time));
        data.addProperty("currency_code", currency(state, driverId));
        data.addProperty("distance", trip.get("distance_km").getAsString() + " km");
        data.addProperty("duration", trip.get("duration_min").getAsString() + " min");
        data.addProperty("map_thumbnail", encodePolyline(route));
        data.add("pickup", pickups);
        data.add("drop", drops);
        data.addProperty("cash_collected", "0.00");
        data.addProperty("order_value", delivery ? money(trip.get("order_value").getAsBigDecimal()) : "");
        data.add("earning_summary", summary);
        data.add("earning_details", details);
        data.add("passenger_rating", trip.get("passenger_rating"));
        if (trip.has("merchant_rating")) {
            data.add("merchant_rating", trip.get("merchant_rating"));
        }
        data.add("reported_issue", issue);
        data.addProperty("is_delivery", delivery);
        data.addProperty("is_passenger_tip", trip.has("passenger_tip") && trip.get("passenger_tip").getAsBoolean());
        data.addProperty("is_being_process", false);
        data.addProperty("is_cash", false);
        return data;
    }

    private static JsonArray lines(JsonArray lines) {
        JsonArray out = new JsonArray();
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            line.addProperty("amount", money(line.get("amount").getAsBigDecimal()));
            out.add(line);
        }
        return out;
    }

    /** A trip as the older finance page lists it: its fare and the lines behind it. */
    private static JsonObject dailyEarning(State state, String driverId, JsonObject trip, Entry entry) {
        JsonArray details = new JsonArray();
        int id = 1;
        for (String part : new String[]{"gross", "deductions"}) {
            for (JsonElement e : trip.getAsJsonArray(part)) {
                JsonObject line = new JsonObject();
                line.addProperty("id", trip.get("trip_id").getAsString() + "-" + id++);
                line.addProperty("transaction_type", part.equals("gross") ? "CREDIT" : "DEBIT");
                line.addProperty("transaction_category", "1");
                BigDecimal amount = e.getAsJsonObject().get("amount").getAsBigDecimal();
                line.addProperty("amount", part.equals("gross") ? amount : amount.negate());
                line.add("description", e.getAsJsonObject().get("text"));
                line.addProperty("created_by", "system");
                details.add(line);
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("trip_id", trip.get("trip_id").getAsString());
        t.addProperty("created_date", entry.time.toLocalDate().toString());
        t.addProperty("created_time", entry.time.toLocalTime().toString());
        t.addProperty("vehicle_type", account(state, driverId).get("vehicle_type").getAsString());
        t.addProperty("final_tripfare", sum(trip.getAsJsonArray("gross")));
        t.add("transaction_details", details);
        return t;
    }

    // ----- payment places -----

    private static JsonObject place(JsonObject p) {
        JsonObject location = new JsonObject();
        location.add("address", p.get("address"));
        location.add("latitude", p.get("latitude"));
        location.add("longitude", p.get("longitude"));
        JsonObject place = new JsonObject();
        place.add("id", p.get("id"));
        place.add("name", p.get("name"));
        place.add("opened", p.get("opened"));
        place.add("location", location);
        return place;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ----- formats -----

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String grouped(BigDecimal amount) {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    private static String isoTime(LocalDateTime time) {
        return ISO_TIME.format(time.atZone(ZoneId.systemDefault()));
    }

    /** The encoded polyline form of a route (the Google polyline algorithm). */
    static String encodePolyline(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long value, StringBuilder out) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }
}
