/*
 * Backend stand-in endpoints (see Backend): signing a driver in and the account access around it.
 * A username is validated, a login OTP is generated for the driver (kept in the state under
 * "otps", as the SMS would carry it) and checked by the OTP login; a password login checks the
 * driver's password. Both answer with a signed token and the device's status. A phone number
 * gets a reset OTP, which is validated and then lets the driver set a new password. The terms of
 * use are read and accepted per driver; the token is checked, refreshed and dropped at logout;
 * the shift is put IN or OUT and the language stored. Seed: stubs/backend/seed/auth.json.
 */
package stubs.backend;

import static stubs.backend.CoreRoutes.wrap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

final class AuthRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthRoutes() {
    }

    static void register(Backend backend) {
        backend.route("go", "POST", "/v1/auth/login", request -> {
            JsonObject body = request.json();
            JsonObject driver = backend.state().driver(body.has("driver_id") ? body.get("driver_id").getAsString() : "");
            if (driver == null || text(driver, "password").isEmpty() || !text(driver, "password").equals(text(body, "password"))) {
                return Backend.Reply.error(401, "Invalid credentials");
            }
            return Backend.Reply.ok(signedIn(backend.state(), driver));
        });

        // POST /v1/auth/refresh {"device", "device_token", "device_type"} with the bare token: a
        // new token while the old one holds (see CoreRoutes' token policy), else 401
        backend.route("go", "POST", "/v1/auth/refresh", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null || CoreRoutes.tokenAge(state, request.header("Authorization")) >= CoreRoutes.policy(state, "expire_after_seconds")) {
                return Backend.Reply.of(401, errors("401", "Session expired, sign in again"));
            }
            if (request.field("device_type") == null) {
                return Backend.Reply.of(400, errors("400", "device_type is required"));
            }
            String token = state.issueToken(driverId);
            state.obj("token_issued_at").addProperty(token, CoreRoutes.now(state));
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            JsonObject body = new JsonObject();
            body.add("data", data);
            return Backend.Reply.ok(body);
        });

        // POST /v1/auth/logout {"travel_status"[, "delete_account"]}: ends the session (204), and
        // with delete_account the driver's account; not while on a trip
        backend.route("go", "POST", "/v1/auth/logout", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.of(401, errors("401", "Unauthorized"));
            }
            if ("1".equals(request.field("travel_status"))) {
                return Backend.Reply.of(400, errors("1020", "Finish the trip in progress before you log out"));
            }
            if ("true".equals(request.field("delete_account"))) {
                state.driver(driverId).addProperty("account_deleted", true);
            }
            state.revokeToken(request.header("Authorization").replaceFirst("^Bearer ", "").trim());
            state.driver(driverId).addProperty("shift", "OUT");
            return Backend.Reply.of(204, "");
        });

        // {"username", "country_code", "otp_login"}: 200 with the driver id when the driver has a
        // password, 204 when the driver has none yet (the phone number and an OTP set one)
        backend.route("go", "POST", "/v1/login/validate_user", request -> {
            String username = text(request.json(), "username").trim();
            JsonObject driver = null;
            for (JsonElement e : backend.state().arr("drivers")) {
                JsonObject d = e.getAsJsonObject();
                if (text(d, "account_deleted").equals("true")) {
                    continue;
                }
                if (username.equalsIgnoreCase(text(d, "username")) || (!username.isEmpty() && national(username).equals(national(text(d, "phone"))))) {
                    driver = d;
                }
            }
            if (driver == null) {
                return errors(404, "1001", "No driver is registered with this username");
            }
            if (text(driver, "password").isEmpty()) {
                return Backend.Reply.of(204, "");
            }
            JsonObject data = new JsonObject();
            data.addProperty("driver_id", text(driver, "driver_id"));
            return Backend.Reply.ok(wrap(data));
        });

        // {"driver_id"}: sends a login OTP to the driver's phone
        backend.route("go", "POST", "/v1/driver/otp/generate", request -> {
            JsonObject driver = backend.state().driver(text(request.json(), "driver_id"));
            if (driver == null) {
                return errors(404, "1001", "Driver not found");
            }
            newOtp(backend.state(), driver, "login");
            JsonObject data = new JsonObject();
            data.addProperty("phone", text(driver, "phone"));
            data.addProperty("isPasswordLoginEnabled", !text(driver, "password").isEmpty());
            return Backend.Reply.ok(wrap(data));
        });

        backend.route("go", "POST", "/v1/auth/otp/login", request -> {
            JsonObject body = request.json();
            JsonObject driver = backend.state().driver(text(body, "driver_id"));
            if (driver == null || !otpMatches(backend.state(), driver, "login", text(body, "otp"))) {
                return errors(400, "1002", "The code is not valid");
            }
            backend.state().obj("otps").remove(text(driver, "driver_id"));
            return Backend.Reply.ok(signedIn(backend.state(), driver));
        });

        // {"country_code", "mobile"}: sends a reset OTP to the driver with this phone number
        backend.route("go", "POST", "/v1/login/reset_password", request -> {
            String mobile = national(text(request.json(), "mobile"));
            JsonObject driver = null;
            for (JsonElement e : backend.state().arr("drivers")) {
                if (!mobile.isEmpty() && mobile.equals(national(text(e.getAsJsonObject(), "phone")))) {
                    driver = e.getAsJsonObject();
                }
            }
            if (driver == null) {
                return errors(404, "1003", "No driver is registered with this number");
            }
            newOtp(backend.state(), driver, "reset");
            JsonObject data = new JsonObject();
            data.addProperty("driver_id", text(driver, "driver_id"));
            return Backend.Reply.ok(wrap(data));
        });

        backend.route("go", "POST", "/v1/login/otp/validate", request -> {
            JsonObject body = request.json();
            JsonObject driver = backend.state().driver(text(body, "driver_id"));
            if (driver == null || !otpMatches(backend.state(), driver, "reset", text(body, "otp"))) {
                return errors(400, "1002", "The code is not valid");
            }
            return Backend.Reply.of(204, "");
        });

        // {"driver_id", "otp", "password"}: the validated reset OTP sets the new password
        backend.route("go", "POST", "/v1/login/update_password", request -> {
            JsonObject body = request.json();
            JsonObject driver = backend.state().driver(text(body, "driver_id"));
            if (driver == null || !otpMatches(backend.state(), driver, "reset", text(body, "otp"))) {
                return Backend.Reply.error(401, "The code is not valid");
            }
            String password = text(body, "password");
            if (password.length() < 6 || password.length() > 20) {
                return errors(400, "1004", "The password must have 6 to 20 characters");
            }
            driver.addProperty("password", password);
            backend.state().obj("otps").remove(text(driver, "driver_id"));
            return Backend.Reply.of(204, "");
        });

        // terms of use: 204 when the driver accepted them, else the text and its version
        backend.route("go", "GET", "/v1/login/tou", request -> {
            JsonObject driver = signedInDriver(backend, request);
            if (driver == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject terms = backend.state().obj("terms_of_use");
            if (!text(driver, "driver_id").equals(request.query.get("driver_id")) || !text(terms, "code").equals(request.query.get("code"))) {
                return errors(400, "1005", "Unknown terms");
            }
            if (driver.has("tou_accepted") && driver.get("tou_accepted").getAsBoolean()) {
                return Backend.Reply.of(204, "");
            }
            JsonObject body = new JsonObject();
            body.addProperty("driver_id", driver.get("driver_id").getAsInt());
            body.addProperty("tc_version", terms.get("tc_version").getAsInt());
            body.addProperty("tc_message", text(terms, "tc_message"));
            return Backend.Reply.ok(body);
        });

        backend.route("go", "POST", "/v1/login/tou", request -> {
            JsonObject driver = signedInDriver(backend, request);
            if (driver == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject body = request.json();
            if (!text(driver, "driver_id").equals(text(body, "driver_id"))
                    || !text(backend.state().obj("terms_of_use"), "tc_version").equals(text(body, "tc_version"))) {
                return errors(400, "1005", "These are not the current terms");
            }
            driver.addProperty("tou_accepted", true);
            return Backend.Reply.of(204, "");
        });

        // 204 with X-Token-Refresh: 1 once the token is due for refresh (CoreRoutes' token policy)
        backend.route("go", "POST", "/v1/auth/check", request -> {
            if (signedInDriver(backend, request) == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            boolean old = CoreRoutes.tokenAge(backend.state(), request.header("Authorization"))
                    >= CoreRoutes.policy(backend.state(), "refresh_after_seconds");
            return Backend.Reply.of(204, "").header("X-Token-Refresh", old ? "1" : "0");
        });

        backend.route("go", "PUT", "/v1/driver/{driverId}/language", request -> {
            JsonObject driver = signedInDriver(backend, request);
            if (driver == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            String language = text(request.json(), "language");
            if (!text(driver, "driver_id").equals(request.param("driverId")) || backend.state().find("languages", "code", language) == null) {
                return errors(400, "1009", "Unknown language " + language);
            }
            driver.addProperty("language", language);
            return Backend.Reply.of(204, "");
        });
    }

    /** The error shape the app's handlers read: {"errors": {"code": ..., "message": ...}}. */
    static JsonObject errors(String code, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty("code", code);
        errors.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return body;
    }

    /** {"data": {"token": ..., "device": {"status": ..., "driver_care_number": ...}}} */
    static JsonObject signedIn(State state, JsonObject driver) {
        JsonObject device = new JsonObject();
        device.addProperty("status", driver.get("device_status").getAsString());
        device.addProperty("driver_care_number", driver.get("driver_care_number").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("token", state.issueToken(driver.get("driver_id").getAsString()));
        data.add("device", device);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }

    /** A new 4-digit OTP for the driver, replacing any earlier one. */
    private static void newOtp(State state, JsonObject driver, String purpose) {
        JsonObject otp = new JsonObject();
        otp.addProperty("otp", 1000 + RANDOM.nextInt(9000));
        otp.addProperty("purpose", purpose);
        state.obj("otps").add(text(driver, "driver_id"), otp);
    }

    private static boolean otpMatches(State state, JsonObject driver, String purpose, String otp) {
        JsonElement sent = state.obj("otps").get(text(driver, "driver_id"));
        return sent != null && purpose.equals(text(sent.getAsJsonObject(), "purpose")) && text(sent.getAsJsonObject(), "otp").equals(otp);
    }

    /** The driver the request's token was issued to, or null. */
    private static JsonObject signedInDriver(Backend backend, Backend.Request request) {
        String driverId = backend.state().driverOf(request.header("Authorization"));
        return driverId == null ? null : backend.state().driver(driverId);
    }

    private static String bearer(Backend.Request request) {
        String authorization = request.header("Authorization");
        return authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
    }

    /** The digits of a phone number without a leading 0 or country code 94. */
    private static String national(String phone) {
        String digits = phone.replaceAll("\\D", "");
        if (digits.startsWith("94") && digits.length() > 9) {
            digits = digits.substring(2);
        }
        return digits.replaceFirst("^0+", "");
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The error shape the app's handlers read: {"errors": {"code": ..., "message": ...}}. */
    static Backend.Reply errors(int status, String code, String message) {
        return Backend.Reply.of(status, errors(code, message));
    }
}
