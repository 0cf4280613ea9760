/*
 * Backend stand-in endpoints (see Backend): the configuration a signed-out driver's app asks for
 * (self-registration API: UI languages, countries).
 */
package stubs.backend;

import com.google.gson.JsonObject;

final class ConfigRoutes {
    private ConfigRoutes() {
    }

    static void register(Backend backend) {
        // GET /v2/config?operations=RETRIEVE_LANGUAGES,... : the parts the app names
        backend.route("selfreg", "GET", "/v2/config", request -> {
            String operations = String.valueOf(request.query.get("operations"));
            JsonObject data = new JsonObject();
            if (operations.contains("RETRIEVE_LANGUAGES")) {
                data.add("languages", backend.state().arr("languages"));
            }
            if (operations.contains("RETRIEVE_COUNTRIES")) {
                data.add("countries", backend.state().arr("countries"));
            }
            if (operations.contains("OTP_COUNTDOWN_TIME")) {
                data.add("otp_countdown_time", backend.state().data.get("otp_countdown_time"));
            }
            SelfRegRoutes.config(backend, request, data);
            JsonObject body = new JsonObject();
            body.add("data", data);
            return Backend.Reply.ok(body);
        });
    }
}
