/*
 * Backend stand-in endpoints (see Backend): the driver's bank accounts. The older single account
 * (the bank list, an OTP to the driver's phone, the bank details kept on the driver as "finance")
 * and the CASA accounts: their configuration, the banks, the JustPay challenge and signed consent
 * of the device, linking an account with the activation code the bank sends, renaming, removing,
 * top-up payments from an account (each also credits the finance ledger's balance, FinanceRoutes)
 * and the history of those payments. State: seed/bank.json.
 */
package stubs.backend;

import static stubs.backend.AuthRoutes.errors;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class BankRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Wrong activation codes a pending account takes before it is dropped. */
    private static final int ACTIVATION_ATTEMPTS = 3;

    private BankRoutes() {
    }

    static void register(Backend backend) {
        // GET /v1/bank: {"data": {"banks": [name, ...], "branches": {name: [branch, ...]}}}
        backend.route("go", "GET", "/v1/bank", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, null);
            return refused != null ? refused : CoreRoutes.served(state, request, CoreRoutes.wrap(state.obj("bank_branches")));
        });

        // PUT /v2/driver/{driver_id}/update_bank_details (Otp header) {"bank_name", "branch",
        // "account_number", "account_holder", "Device_Id"}: 204 once the OTP matches
        backend.route("go", "PUT", "/v2/driver/{driver_id}/update_bank_details", request -> {
            State state = backend.state();
            String driverId = request.param("driver_id");
            Backend.Reply refused = CoreRoutes.refuse(state, request, driverId);
            if (refused != null) {
                return refused;
            }
            JsonElement sent = state.obj("otps").get(driverId);
            if (sent == null || !text(sent.getAsJsonObject(), "otp").equals(request.header("Otp"))) {
                return errors(400, "1002", "The code is not valid");
            }
            Backend.Reply invalid = saveFinance(state, driverId, request.json());
            if (invalid != null) {
                return invalid;
            }
            state.obj("otps").remove(driverId);
            return Backend.Reply.of(204, "");
        });

        // PUT /v1/driver/{driver_id}/update_bank_details {"bank_name", "branch", "account_number",
        // "account_holder"}: 204
        backend.route("go", "PUT", "/v1/driver/{driver_id}/update_bank_details", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            Backend.Reply invalid = saveFinance(state, request.param("driver_id"), request.json());
            return invalid != null ? invalid : Backend.Reply.of(204, "");
        });

        // GET /v1/driver/{driver_id}/casa/config: the CASA settings and the driver's JustPay state
        casa(backend, "GET", "/config", (state, request, driverId) -> {
            JsonObject casa = state.obj("casa_config").deepCopy();
            JsonObject justPay = new JsonObject();
            JsonObject device = state.obj("casa_just_pay").getAsJsonObject(driverId);
            justPay.addProperty("reference_id", device == null ? "" : text(device, "reference_id"));
            justPay.addProperty("validity", device != null && device.has("signed_consent"));
            casa.add("just_pay", justPay);
            JsonObject data = new JsonObject();
            data.add("casa", casa);
            return success(200, data);
        });

        // GET /v1/driver/{driver_id}/casa/banks: {"banks": [{"bank_id", "bank_name", "region"}]}
        casa(backend, "GET", "/banks", (state, request, driverId) -> {
            JsonObject data = new JsonObject();
            data.add("banks", state.arr("casa_banks"));
            return success(200, data);
        });

        // GET /v1/driver/{driver_id}/casa/accounts: the driver's linked (active) accounts
        casa(backend, "GET", "/accounts", (state, request, driverId) -> {
            JsonArray accounts = new JsonArray();
            for (JsonObject account : accounts(state, driverId, "ACTIVE")) {
                JsonObject shown = new JsonObject();
                for (String key : new String[]{"payment_card_id", "bank_name", "nick_name", "masked_number", "region", "is_support", "is_topup_attempt_exceeded"}) {
                    shown.add(key, account.get(key));
                }
                accounts.add(shown);
            }
            JsonObject data = new JsonObject();
            data.add("active_casa_account_detail", accounts);
            data.addProperty("warning", text(state.obj("casa_config"), "warning"));
            return success(200, data);
        });

        // POST /v1/driver/{driver_id}/casa/challenge {"device_id", "user_id", "user_id_type",
        // "user_name", "email", "device_type"}: a JustPay reference and the challenge the device
        // binds its identity to
        casa(backend, "POST", "/challenge", (state, request, driverId) -> {
            JsonObject body = request.json();
            if (text(body, "device_id").isEmpty() || text(body, "user_id").isEmpty() || text(body, "user_name").isEmpty()) {
                return validation("The device, the identification and the name are required");
            }
            JsonObject device = new JsonObject();
            device.addProperty("reference_id", "JP" + state.nextId("just_pay_reference"));
            device.addProperty("challenge", UUID.randomUUID().toString());
            device.addProperty("device_id", text(body, "device_id"));
            state.obj("casa_just_pay").add(driverId, device);
            JsonObject data = new JsonObject();
            data.addProperty("just_pay_reference_id", text(device, "reference_id"));
            data.addProperty("challenge", text(device, "challenge"));
            return success(201, data);
        });

        // POST /v1/driver/{driver_id}/casa/consent {"device_id", "just_pay_reference_id",
        // "signed_consent", "email"}: the mandate the device signed for the reference it was given
        casa(backend, "POST", "/consent", (state, request, driverId) -> {
            JsonObject body = request.json();
            JsonObject device = state.obj("casa_just_pay").getAsJsonObject(driverId);
            if (device == null || !text(device, "reference_id").equals(text(body, "just_pay_reference_id"))
                    || !text(device, "device_id").equals(text(body, "device_id"))) {
                return errors(400, "140002", "Start linking the account again from this device");
            }
            if (text(body, "signed_consent").isEmpty()) {
                return validation("The signed consent is required");
            }
            device.addProperty("signed_consent", text(body, "signed_consent"));
            JsonObject data = new JsonObject();
            data.addProperty("status", "CONSENT_LOGGED");
            return success(201, data);
        });

        // POST /v1/driver/{driver_id}/casa/accounts (a BankAccount): a pending account; the bank
        // sends its activation code (kept on the account) to the driver's phone
        casa(backend, "POST", "/accounts", (state, request, driverId) -> {
            JsonObject body = request.json();
            JsonObject device = state.obj("casa_just_pay").getAsJsonObject(driverId);
            if (device == null || !device.has("signed_consent") || !text(device, "device_id").equals(text(body, "just_pay_device_id"))) {
                return errors(400, "140004", "Sign the consent on this device before linking an account");
            }
            JsonObject bank = null;
            for (JsonElement e : state.arr("casa_banks")) {
                if (text(e.getAsJsonObject(), "bank_id").equals(text(body, "bank_id"))) {
                    bank = e.getAsJsonObject();
                }
            }
            String accountNo = text(body, "account_no");
            if (bank == null) {
                return validation("Select a bank from the list");
            }
            if (!accountNo.matches("\\d{6,20}")) {
                return validation("The account number must have 6 to 20 digits");
            }
            if (text(body, "bank_account_reference").isEmpty() || text(body, "user_name").isEmpty()) {
                return validation("The account name and the holder's name are required");
            }
            List<JsonObject> active = accounts(state, driverId, "ACTIVE");
            for (JsonObject account : active) {
                if (text(account, "bank_id").equals(text(bank, "bank_id")) && text(account, "account_no").equals(accountNo)) {
                    return errors(400, "140005", "This account is already linked");
                }
            }
            if (active.size() >= state.obj("casa_config").get("max_accounts").getAsInt()) {
                return errors(400, "140003", "You have linked the most accounts you can");
            }
            // a new request (or a retry) replaces the driver's pending one of that account
            JsonArray all = state.arr("casa_accounts");
            for (JsonObject pending : accounts(state, driverId, "PENDING")) {
                if (text(pending, "account_no").equals(accountNo)) {
                    all.remove(pending);
                }
            }
            JsonObject account = new JsonObject();
            account.addProperty("payment_card_id", state.nextId("casa_payment_card"));
            account.addProperty("driver_id", driverId);
            account.addProperty("status", "PENDING");
            account.addProperty("bank_id", text(bank, "bank_id"));
            account.addProperty("bank_name", text(bank, "bank_name"));
            account.addProperty("region", text(bank, "region"));
            account.addProperty("account_no", accountNo);
            account.addProperty("masked_number", "****" + accountNo.substring(accountNo.length() - 4));
            account.addProperty("nick_name", text(body, "bank_account_reference"));
            account.addProperty("account_type_id", text(body, "account_type_id"));
            account.addProperty("is_support", true);
            account.addProperty("is_topup_attempt_exceeded", false);
            account.addProperty("activation_code", String.valueOf(1000 + RANDOM.nextInt(9000)));
            account.addProperty("code_sent_at", CoreRoutes.now(state));
            account.addProperty("wrong_codes", 0);
            all.add(account);
            JsonObject data = new JsonObject();
            data.add("payment_card_id", account.get("payment_card_id"));
            return success(201, data);
        });

        // PUT /v1/driver/{driver_id}/casa/accounts/activate {"payment_card_id", "activation_code"}
        casa(backend, "PUT", "/accounts/activate", (state, request, driverId) -> {
            JsonObject body = request.json();
            JsonObject account = account(state, driverId, text(body, "payment_card_id"), "PENDING");
            if (account == null) {
                return errors(404, "140006", "There is no account waiting for this code");
            }
            long minutes = state.obj("casa_config").get("otp_time_out").getAsLong();
            if (CoreRoutes.now(state) - account.get("code_sent_at").getAsLong() > minutes * 60) {
                state.arr("casa_accounts").remove(account);
                return errors(400, "140008", "The code has expired. Link the account again to get a new one");
            }
            if (!text(account, "activation_code").equals(text(body, "activation_code"))) {
                int wrong = account.get("wrong_codes").getAsInt() + 1;
                account.addProperty("wrong_codes", wrong);
                if (wrong >= ACTIVATION_ATTEMPTS) {
                    state.arr("casa_accounts").remove(account);
                    return errors(400, "140007", "Too many incorrect codes. Link the account again");
                }
                return errors(400, "140009", "The code is incorrect");
            }
            account.addProperty("status", "ACTIVE");
            account.remove("activation_code");
            JsonObject data = new JsonObject();
            data.addProperty("message", "Your account is linked");
            return success(200, data);
        });

        // PUT /v1/driver/{driver_id}/casa/accounts/rename {"payment_card_id", "nick_name"}: 201
        casa(backend, "PUT", "/accounts/rename", (state, request, driverId) -> {
            JsonObject body = request.json();
            JsonObject account = account(state, driverId, text(body, "payment_card_id"), "ACTIVE");
            if (account == null) {
                return errors(404, "140006", "Account not found");
            }
            String name = text(body, "nick_name").trim();
            if (name.isEmpty() || name.length() > 30) {
                return validation("The account name must have 1 to 30 characters");
            }
            account.addProperty("nick_name", name);
            return success(201, null);
        });

        // DELETE /v1/driver/{driver_id}/casa/accounts/{payment_card_id}: removes a linked account
        backend.route("go", "DELETE", "/v1/driver/{driver_id}/casa/accounts/{payment_card_id}", request -> {
            State state = backend.state();
            String driverId = request.param("driver_id");
            Backend.Reply refused = CoreRoutes.refuse(state, request, driverId);
            if (refused != null) {
                return refused;
            }
            JsonObject account = account(state, driverId, request.param("payment_card_id"), "ACTIVE");
            if (account == null) {
                return errors(404, "140006", "Account not found");
            }
            state.arr("casa_accounts").remove(account);
            return CoreRoutes.served(state, request, status());
        });

        // GET /v1/driver/{driver_id}/casa/transactions?start_date&end_date&limit&page&currency:
        // one page of the driver's top-ups from start_date up to (not including) end_date, newest
        // first
        casa(backend, "GET", "/transactions", (state, request, driverId) -> {
            LocalDate start;
            LocalDate end;
            int limit;
            int page;
            try {
                start = LocalDate.parse(String.valueOf(request.query.get("start_date")));
                end = LocalDate.parse(String.valueOf(request.query.get("end_date")));
                limit = Integer.parseInt(String.valueOf(request.query.get("limit")));
                page = Integer.parseInt(String.valueOf(request.query.get("page")));
            } catch (DateTimeParseException | NumberFormatException e) {
                return validation("start_date and end_date (yyyy-MM-dd), limit and page are required");
            }
            if (!end.isAfter(start) || limit < 1 || page < 0) {
                return validation("end_date must follow start_date, limit be positive and page not negative");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : state.arr("casa_transactions")) {
                JsonObject t = e.getAsJsonObject();
                LocalDate date = LocalDate.parse(date(state, t));
                if (text(t, "driver_id").equals(driverId) && text(t, "currency_code").equals(request.query.get("currency"))
                        && !date.isBefore(start) && date.isBefore(end)) {
                    found.add(t);
                }
            }
            found.sort((a, b) -> (date(state, b) + text(b, "time")).compareTo(date(state, a) + text(a, "time")));
            JsonArray rows = new JsonArray();
            for (int i = page * limit; i < Math.min(found.size(), (page + 1) * limit); i++) {
                JsonObject t = found.get(i);
                JsonObject row = new JsonObject();
                row.add("amount", t.get("amount"));
                row.add("reference_id", t.get("reference_id"));
                row.add("currency_code", t.get("currency_code"));
                row.addProperty("date", date(state, t));
                row.add("time", t.get("time"));
                rows.add(row);
            }
            JsonObject body = status();
            body.add("data", rows);
            return CoreRoutes.served(state, request, body);
        });

        // POST /v1/driver/{driver_id}/casa/payments (a Payment): tops up the driver's account with
        // the payment, taken from a linked bank account
        casa(backend, "POST", "/payments", (state, request, driverId) -> {
            JsonObject body = request.json();
            JsonObject config = state.obj("casa_config");
            JsonObject account = account(state, driverId, text(body, "payment_card_id"), "ACTIVE");
            if (account == null) {
                return errors(404, "140006", "Account not found");
            }
            if (!account.get("is_support").getAsBoolean()) {
                return errors(400, "140011", "Payments from this bank are not supported");
            }
            if (account.get("is_topup_attempt_exceeded").getAsBoolean()) {
                return errors(400, "140012", "This account has reached its top-up limit for today");
            }
            if (!text(config, "currency_code").equals(text(body, "currency_code"))) {
                return errors(400, "140013", "Payments are made in " + text(config, "currency_code"));
            }
            double amount = body.has("amount") ? body.get("amount").getAsDouble() : 0;
            if (amount < config.get("min_transaction_amount").getAsDouble() || amount > config.get("max_transaction_amount").getAsDouble()) {
                return errors(400, "140010", "The amount must be between " + text(config, "min_transaction_amount")
                        + " and " + text(config, "max_transaction_amount"));
            }
            LocalDateTime now = LocalDateTime.ofInstant(Instant.ofEpochSecond(CoreRoutes.now(state)), ZoneId.systemDefault());
            JsonObject payment = new JsonObject();
            payment.addProperty("driver_id", driverId);
            payment.add("payment_card_id", account.get("payment_card_id"));
            payment.addProperty("amount", amount);
            payment.addProperty("currency_code", text(config, "currency_code"));
            payment.addProperty("reference_id", "TP" + state.nextId("casa_payment"));
            payment.addProperty("date", now.toLocalDate().toString());
            payment.addProperty("time", String.format("%02d:%02d:%02d", now.getHour(), now.getMinute(), now.getSecond()));
            payment.addProperty("retry", body.has("retry") && body.get("retry").getAsBoolean());
            state.arr("casa_transactions").add(payment);
            // the top-up credits the driver's balance, as one entry of the finance ledger (FinanceRoutes)
            FinanceRoutes.record(state, driverId, now, "topup", "Top-up from bank",
                    text(account, "bank_name") + " (" + text(account, "nick_name") + "), " + text(payment, "reference_id"), amount);
            JsonObject data = new JsonObject();
            data.add("currency_code", payment.get("currency_code"));
            data.addProperty("amount", amount);
            data.add("bank_name", account.get("bank_name"));
            data.add("nick_name", account.get("nick_name"));
            data.add("reference_id", payment.get("reference_id"));
            return success(200, data);
        });
    }

    /**
     * One CASA endpoint under /v1/driver/{driver_id}/casa, for the driver the token was issued to.
     * "casa_status" ({"GET /accounts": "FAILED"}, none in the seed) answers that endpoint's
     * success with the status given instead of SUCCESS.
     */
    private static void casa(Backend backend, String method, String path, CasaHandler handler) {
        backend.route("go", method, "/v1/driver/{driver_id}/casa" + path, request -> {
            State state = backend.state();
            String driverId = request.param("driver_id");
            Backend.Reply refused = CoreRoutes.refuse(state, request, driverId);
            if (refused != null) {
                return refused;
            }
            Backend.Reply reply = handler.handle(state, request, driverId);
            JsonElement status = state.obj("casa_status").get(method + " " + path);
            if (status != null && reply.status < 300) {
                JsonObject body = JsonParser.parseString(reply.body).getAsJsonObject();
                body.add("status", status);
                reply = Backend.Reply.of(reply.status, body);
            }
            if (reply.status < 300 && CoreRoutes.tokenAge(state, request.header("Authorization")) >= CoreRoutes.policy(state, "refresh_after_seconds")) {
                reply.header("X-Token-Refresh", "1");
            }
            return reply;
        });
    }

    private interface CasaHandler {
        Backend.Reply handle(State state, Backend.Request request, String driverId);
    }

    /** Keeps the bank details on the driver ("finance", as the profile shows them). */
    private static Backend.Reply saveFinance(State state, String driverId, JsonObject body) {
        JsonObject banks = state.obj("bank_branches");
        String bank = text(body, "bank_name");
        String branch = text(body, "branch");
        JsonElement branches = banks.getAsJsonObject("branches").get(bank);
        if (!banks.getAsJsonArray("banks").contains(new JsonPrimitive(bank))) {
            return errors(400, "1101", "Select a bank from the list");
        }
        if (branches == null || !branches.getAsJsonArray().contains(new JsonPrimitive(branch))) {
            return errors(400, "1102", "Select a branch of " + bank);
        }
        if (!text(body, "account_number").trim().matches("\\d{6,20}")) {
            return errors(400, "1103", "The account number must have 6 to 20 digits");
        }
        if (text(body, "account_holder").trim().isEmpty()) {
            return errors(400, "1104", "The account holder's name is required");
        }
        JsonObject finance = new JsonObject();
        finance.addProperty("bank", bank);
        finance.addProperty("branch", branch);
        finance.addProperty("account_number", text(body, "account_number").trim());
        finance.addProperty("account_holder", text(body, "account_holder").trim());
        state.driver(driverId).add("finance", finance);
        return null;
    }

    private static List<JsonObject> accounts(State state, String driverId, String status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.arr("casa_accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (text(account, "driver_id").equals(driverId) && text(account, "status").equals(status)) {
                out.add(account);
            }
        }
        return out;
    }

    private static JsonObject account(State state, String driverId, String paymentCardId, String status) {
        for (JsonObject account : accounts(state, driverId, status)) {
            if (text(account, "payment_card_id").equals(paymentCardId)) {
                return account;
            }
        }
        return null;
    }

    /** A transaction's date; seeded ones give theirs in days before the stand-in's today. */
    private static String date(State state, JsonObject transaction) {
        if (transaction.has("date")) {
            return text(transaction, "date");
        }
        LocalDate today = LocalDateTime.ofInstant(Instant.ofEpochSecond(CoreRoutes.now(state)), ZoneId.systemDefault()).toLocalDate();
        return today.minusDays(transaction.get("days_ago").getAsLong()).toString();
    }

    private static JsonObject status() {
        JsonObject body = new JsonObject();
        body.addProperty("status", "SUCCESS");
        return body;
    }

    private static Backend.Reply success(int code, JsonObject data) {
        JsonObject body = status();
        if (data != null) {
            body.add("data", data);
        }
        return Backend.Reply.of(code, body);
    }

    /** 422 {"errors": {"casa_validation": [message]}} */
    private static Backend.Reply validation(String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject errors = new JsonObject();
        errors.add("casa_validation", messages);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return Backend.Reply.of(422, body);
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
