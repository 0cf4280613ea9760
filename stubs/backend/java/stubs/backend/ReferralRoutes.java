/*
 * Backend stand-in endpoints (see Backend): driver referrals. Each driver's own code
 * ("referral_codes"), the drivers they invited ("referrals": an invitation runs out
 * invite_valid_days after it is sent; once the invitee completes a first trip the bonus of
 * "referral_settings" can be claimed, once), sending invitations, claiming a bonus, and the
 * programme's terms page.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class ReferralRoutes {
    private ReferralRoutes() {
    }

    static void register(Backend backend) {
        // GET /v1/referral/invitees/{driver_id}: the driver's code, terms page and invitees
        backend.route("go", "GET", "/v1/referral/invitees/{driver_id}", request -> {
            Backend.Reply refused = HistoryRoutes.checkDriver(backend, request);
            if (refused != null) {
                return refused;
            }
            State state = backend.state();
            String driverId = request.param("driver_id");
            JsonObject settings = state.obj("referral_settings");
            JsonObject code = state.find("referral_codes", "driver_id", driverId);
            if (code == null) {
                return HistoryRoutes.badRequest("The driver has no referral code");
            }
            JsonArray invitees = new JsonArray();
            for (JsonElement e : state.arr("referrals")) {
                JsonObject referral = e.getAsJsonObject();
                if (referral.get("referred_by").getAsString().equals(driverId)) {
                    invitees.add(invitee(settings, referral));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("referral_code", code.get("code").getAsString());
            data.addProperty("terms_and_condition", backend.url("go") + "v1/referral/terms");
            data.addProperty("alert_before_day_count", settings.get("alert_before_day_count").getAsInt());
            data.add("invitees", invitees);
            JsonObject body = new JsonObject();
            body.add("data", data);
            return Backend.Reply.ok(body);
        });

        // POST /v1/referral/invite {referred_by_driver_id, referred_by_driver_name, referral_code,
        // invitee_phone_number, invitee_driver_name}: 201 once the invitation is sent
        backend.route("go", "POST", "/v1/referral/invite", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject body = request.json();
            if (!driverId.equals(text(body, "referred_by_driver_id"))) {
                return Backend.Reply.error(403, "Invitations are sent in the driver's own name");
            }
            JsonObject code = state.find("referral_codes", "driver_id", driverId);
            if (code == null || !code.get("code").getAsString().equals(text(body, "referral_code"))) {
                return HistoryRoutes.badRequest("Invalid referral code");
            }
            String mobile = text(body, "invitee_phone_number").replaceAll("[\\s-]", "");
            if (!mobile.matches("\\+?\\d{9,12}")) {
                return HistoryRoutes.badRequest("Invalid phone number");
            }
            if (state.find("referrals", "mobile", mobile) != null || state.find("drivers", "phone", mobile) != null) {
                return Backend.Reply.error(409, "This number has already been invited");
            }
            String name = text(body, "invitee_driver_name");
            JsonObject referral = new JsonObject();
            referral.addProperty("referral_id", state.nextId("referral"));
            referral.addProperty("referred_by", Integer.parseInt(driverId));
            referral.addProperty("name", name.isEmpty() || name.equals("null") ? mobile : name);
            referral.addProperty("mobile", mobile);
            referral.addProperty("invited_days_ago", 0);
            referral.addProperty("first_trip_done", false);
            referral.addProperty("claimed", false);
            state.arr("referrals").add(referral);
            return Backend.Reply.of(201, "");
        });

        // POST /v1/referral/claim {referral_id, driver_id, amount, currency_code}: 201 once the
        // bonus of an invitee who completed a first trip is claimed
        backend.route("go", "POST", "/v1/referral/claim", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject body = request.json();
            if (!driverId.equals(text(body, "driver_id"))) {
                return Backend.Reply.error(403, "A bonus is claimed by the driver who referred");
            }
            JsonObject referral = state.find("referrals", "referral_id", text(body, "referral_id"));
            if (referral == null || !referral.get("referred_by").getAsString().equals(driverId)) {
                return Backend.Reply.error(404, "No such referral");
            }
            JsonObject settings = state.obj("referral_settings");
            if (!referral.get("first_trip_done").getAsBoolean()) {
                return HistoryRoutes.badRequest("The invitee has not completed a first trip yet");
            }
            if (referral.get("claimed").getAsBoolean()) {
                return Backend.Reply.error(409, "The bonus has already been claimed");
            }
            if (!body.has("amount") || body.get("amount").getAsDouble() != settings.get("bonus_amount").getAsDouble()
                    || !settings.get("currency_code").getAsString().equals(text(body, "currency_code"))) {
                return HistoryRoutes.badRequest("The amount does not match the bonus");
            }
            referral.addProperty("claimed", true);
            return Backend.Reply.of(201, "");
        });

        // GET /v1/referral/terms: the terms page the referral screen opens in a web view
        backend.route("go", "GET", "/v1/referral/terms", request -> {
            JsonObject settings = backend.state().obj("referral_settings");
            return Backend.Reply.of(200, "<html><body><h1>Referral terms</h1><p>Invite a driver with your code. "
                    + "When they complete their first trip within " + settings.get("invite_valid_days").getAsInt()
                    + " days you can claim " + settings.get("currency_code").getAsString() + " "
                    + PerformanceRoutes.money(settings.get("bonus_amount").getAsDouble()) + ".</p></body></html>");
        });
    }

    private static JsonObject invitee(JsonObject settings, JsonObject referral) {
        LocalDate expiry = LocalDate.now().minusDays(referral.get("invited_days_ago").getAsInt())
                .plusDays(settings.get("invite_valid_days").getAsInt());
        boolean done = referral.get("first_trip_done").getAsBoolean();
        boolean claimed = referral.get("claimed").getAsBoolean();
        String status = claimed ? "Bonus claimed" : done ? "Completed the first trip"
                : expiry.isBefore(LocalDate.now()) ? "Invitation expired" : "Invited";
        JsonObject o = new JsonObject();
        o.addProperty("referral_id", referral.get("referral_id").getAsInt());
        o.addProperty("name", referral.get("name").getAsString());
        o.addProperty("mobile", referral.get("mobile").getAsString());
        o.addProperty("status", status);
        o.addProperty("expiry_date", expiry.toString());
        o.addProperty("can_claim", done && !claimed);
        o.addProperty("bonus_amount", settings.get("bonus_amount").getAsDouble());
        o.addProperty("currency_code", settings.get("currency_code").getAsString());
        return o;
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
