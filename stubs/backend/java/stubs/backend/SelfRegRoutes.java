/*
 * Backend stand-in endpoints (see Backend): self-registration of a new driver (self-registration
 * API). A phone number gets an OTP (kept on its registration under "sr_registrations", as the SMS
 * would carry it); the right OTP opens or resumes the registration (reference id, last stage).
 * Agents sign in with their number and password; referral codes are checked against the codes
 * drivers hold. Each step is sent to PUT /v1/driver/self under its operations and stored; every
 * document image sent there is put under review ("Pending"). Images are uploaded as base64 and get
 * a URL. The config parts that registration asks for (required documents, services, document
 * statuses, about-me questions) and the help messages come from the seed,
 * stubs/backend/seed/selfreg.json.
 */
package stubs.backend;

import static stubs.backend.CoreRoutes.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;

final class SelfRegRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Document names under review, per section of the request body that carries images. */
    private static final String[][] DOCUMENTS = {
            {"profile_picture", "image_url", "Profile"},
            {"driving_license", "front_image_url", "Driving License - Front"},
            {"driving_license", "rear_image_url", "Driving License - Back"},
            {"nic", "front_image_url", "NIC -Front"},
            {"nic", "rear_image_url", "NIC -Back"},
            {"billing_proof", "image_url", "Driver Billing Proof"},
            {"revenue_license", "image_url", "Revenue License"},
            {"insurance", "image_url", "Insurance"},
            {"vehicle_registration", "image_url", "Vehicle Registration"},
            {"affidavit", "image_url", "Affidavit"},
            {"vehicle_pictures", "front_image_url", "Photo - Front"},
            {"vehicle_pictures", "side_image_url", "Photo - Side"},
            {"vehicle_pictures", "inside_image_url", "Photo - Inside"},
            {"owner_nic", "front_image_url", "NIC_Owner -Front"},
            {"owner_nic", "rear_image_url", "NIC_Owner -Back"},
            {"noc_letter", "image_url", "NOC Letter"},
    };

    private SelfRegRoutes() {
    }

    static void register(Backend backend) {
        // POST /v1/auth {"phone", "country_code"}: an OTP for the number (200, no body)
        backend.route("selfreg", "POST", "/v1/auth", request -> {
            JsonObject body = request.json();
            String phone = text(body, "phone");
            if (!phone.matches("\\d{9}") || text(body, "country_code").isEmpty()) {
                return Backend.Reply.of(400, AuthRoutes.errors("400", "Invalid input"));
            }
            JsonObject registration = backend.state().find("sr_registrations", "phone", phone);
            if (registration == null) {
                registration = new JsonObject();
                registration.addProperty("reference_id", backend.state().nextId("sr_registration") + 5000);
                registration.addProperty("phone", phone);
                registration.addProperty("last_stage", 0);
                backend.state().arr("sr_registrations").add(registration);
            }
            registration.addProperty("country_code", text(body, "country_code"));
            registration.addProperty("otp", String.format("%04d", 1000 + RANDOM.nextInt(9000)));
            return Backend.Reply.of(200, "");
        });

        // POST /v1/auth/verify {"phone", "country_code", "otp"}: the registration to resume
        backend.route("selfreg", "POST", "/v1/auth/verify", request -> {
            JsonObject body = request.json();
            JsonObject registration = backend.state().find("sr_registrations", "phone", text(body, "phone"));
            if (registration == null || !registration.has("otp") || !text(registration, "otp").equals(text(body, "otp"))) {
                return Backend.Reply.of(400, AuthRoutes.errors("2001", "Invalid OTP"));
            }
            registration.remove("otp");
            JsonObject data = new JsonObject();
            data.add("reference_id", registration.get("reference_id"));
            data.add("last_stage", registration.get("last_stage"));
            return Backend.Reply.ok(wrap(data));
        });

        // POST /v1/agent {"mobile_number", "country_code", "password"}: the agent's company
        backend.route("selfreg", "POST", "/v1/agent", request -> {
            JsonObject body = request.json();
            JsonObject agent = backend.state().find("sr_agents", "mobile_number", text(body, "mobile_number"));
            if (agent == null || !text(agent, "country_code").equals(text(body, "country_code"))
                    || !text(agent, "password").equals(text(body, "password"))) {
                return Backend.Reply.of(422, AuthRoutes.errors("422", "Invalid credentials"));
            }
            JsonObject data = new JsonObject();
            data.add("company_id", agent.get("company_id"));
            return Backend.Reply.ok(wrap(data));
        });

        // GET /v1/referral/{contact_number}: the invitations sent to the number
        backend.route("selfreg", "GET", "/v1/referral/{contact_number}", request -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : backend.state().arr("sr_invitations")) {
                if (text(e.getAsJsonObject(), "phone").equals(request.param("contact_number"))) {
                    data.add(e);
                }
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            return Backend.Reply.ok(body);
        });

        // POST /v1/referral/validate {"phone", "referral_code", "stage", "reference_id"}
        backend.route("selfreg", "POST", "/v1/referral/validate", request -> {
            JsonObject body = request.json();
            JsonObject registration = registration(backend, text(body, "reference_id"));
            if (registration == null || text(body, "referral_code").trim().isEmpty()) {
                return Backend.Reply.of(400, AuthRoutes.errors("400", "Invalid input"));
            }
            JsonObject code = backend.state().find("sr_referral_codes", "referral_code", text(body, "referral_code").trim().toUpperCase());
            if (code == null) {
                return Backend.Reply.of(401, AuthRoutes.errors("401", "Invalid referral code"));
            }
            registration.addProperty("referral_code", text(code, "referral_code"));
            stage(registration, body);
            JsonObject data = new JsonObject();
            data.add("driver_id", code.get("driver_id"));
            data.add("reference_id", registration.get("reference_id"));
            data.add("referral_code", code.get("referral_code"));
            data.add("inviter_name", code.get("inviter_name"));
            return Backend.Reply.ok(wrap(data));
        });

        // POST v1/uploadimage {"reference_id", "image_type", "images" (base64)}: the image's URL
        backend.route("selfreg", "POST", "/v1/uploadimage", request -> {
            JsonObject body = request.json();
            JsonObject registration = registration(backend, text(body, "reference_id"));
            if (registration == null) {
                return Backend.Reply.of(401, AuthRoutes.errors("401", "Unknown registration"));
            }
            byte[] image;
            try {
                image = Base64.getDecoder().decode(text(body, "images"));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (text(body, "image_type").isEmpty() || !isImage(image)) {
                return Backend.Reply.of(400, AuthRoutes.errors("400", "Not an image"));
            }
            String url = backend.url("selfreg") + "uploads/" + text(registration, "reference_id") + "/"
                    + text(body, "image_type") + "-" + backend.state().nextId("sr_upload") + ".jpg";
            if (!registration.has("uploads")) {
                registration.add("uploads", new JsonArray());
            }
            registration.getAsJsonArray("uploads").add(url);
            JsonObject data = new JsonObject();
            data.addProperty("image_url", url);
            return Backend.Reply.ok(wrap(data));
        });

        // PUT /v1/driver/self {"reference_id" | "mobile_number", "stage", "operations", sections}
        backend.route("selfreg", "PUT", "/v1/driver/self", request -> {
            JsonObject body = request.json();
            // SUBMIT_ISSUE {"issue": {"mobile_number", "stage_key", "description"}} is stored under
            // "sr_issues"; the other operations change the registration
            JsonObject registration = body.has("reference_id")
                    ? registration(backend, text(body, "reference_id"))
                    : backend.state().find("sr_registrations", "phone", text(body, "mobile_number"));
            if (body.has("issue")) {
                // an issue may come before the number is verified: it is kept with the number
                JsonObject issue = body.getAsJsonObject("issue");
                if (text(issue, "description").trim().isEmpty() || text(issue, "mobile_number").isEmpty()) {
                    return Backend.Reply.of(400, AuthRoutes.errors("400", "description is required"));
                }
                issue.addProperty("reference_id", registration == null ? 0 : registration.get("reference_id").getAsInt());
                backend.state().arr("sr_issues").add(issue);
                JsonObject data = new JsonObject();
                data.addProperty("reference_id", registration == null ? 0 : registration.get("reference_id").getAsInt());
                return Backend.Reply.ok(wrap(data));
            }
            if (registration == null) {
                return Backend.Reply.of(401, AuthRoutes.errors("401", "Unknown registration"));
            }
            if (!body.has("operations") || body.getAsJsonArray("operations").size() == 0) {
                return Backend.Reply.of(400, AuthRoutes.errors("400", "No operation"));
            }
            for (JsonElement op : body.getAsJsonArray("operations")) {
                String missing = apply(registration, op.getAsString(), body);
                if (missing != null) {
                    return Backend.Reply.of(400, AuthRoutes.errors("400", missing));
                }
            }
            stage(registration, body);
            JsonObject data = new JsonObject();
            data.add("reference_id", registration.get("reference_id"));
            return Backend.Reply.ok(wrap(data));
        });

        // GET v1/messages?keys=... with the reference_id header: the help texts asked for
        backend.route("selfreg", "GET", "/v1/messages", request -> {
            JsonObject registration = registration(backend, request.header("reference_id"));
            String keys = "," + request.query.getOrDefault("keys", "") + ",";
            JsonArray messages = new JsonArray();
            for (JsonElement e : backend.state().arr("sr_messages")) {
                if (keys.contains("," + text(e.getAsJsonObject(), "key") + ",")) {
                    messages.add(e);
                }
            }
            JsonObject data = new JsonObject();
            String firstName = "";
            if (registration != null && registration.has("personal_info")) {
                firstName = text(registration.getAsJsonObject("personal_info"), "first_name");
            }
            data.addProperty("first_name", firstName);
            data.add("messages", messages);
            return Backend.Reply.ok(wrap(data));
        });
    }

    /** The /v2/config parts of registration that the operations name (see ConfigRoutes). */
    static void config(Backend backend, Backend.Request request, JsonObject data) {
        String operations = String.valueOf(request.query.get("operations"));
        State state = backend.state();
        if (operations.contains("RETRIEVE_REQUIRED_DOCUMENTS")) {
            data.add("required_documents", state.arr("sr_required_documents"));
        }
        if (operations.contains("RETRIEVE_SERVICES")) {
            data.add("services", state.obj("sr_services"));
        }
        if (operations.contains("RETRIEVE_ADDITIONAL_INFORMATION")) {
            data.add("additional_information", state.obj("sr_additional_information"));
        }
        JsonObject registration = registration(backend, request.header("reference_id"));
        if (operations.contains("RETRIEVE_DOCUMENTS_STATUS") && registration != null) {
            JsonObject documents = registration.has("documents") ? registration.getAsJsonObject("documents") : new JsonObject();
            JsonObject personal = new JsonObject();
            JsonObject vehicle = new JsonObject();
            JsonObject owner = new JsonObject();
            for (String[] doc : DOCUMENTS) {
                String name = doc[2];
                JsonObject section = name.startsWith("Photo") ? vehicle : name.startsWith("NIC_Owner") || name.startsWith("NOC") ? owner : personal;
                if (documents.has(name)) {
                    section.add(name, documents.get(name));
                }
            }
            // documents the driver has still to send count as waiting for review
            for (String name : new String[]{"Profile", "Driving License - Front", "Driving License - Back", "Revenue License", "Insurance"}) {
                if (!personal.has(name)) {
                    personal.addProperty(name, "Pending");
                }
            }
            JsonObject status = new JsonObject();
            status.add("personal_document", personal);
            if (vehicle.size() > 0) {
                status.add("vehicle_details", vehicle);
            }
            if (owner.size() > 0) {
                status.add("vehicle_owner_details", owner);
            }
            data.add("documents_status", status);
        }
    }

    /** Stores one operation's section; returns what is missing, or null. */
    private static String apply(JsonObject registration, String operation, JsonObject body) {
        switch (operation) {
            case "UPDATE_PERSONAL_INFO": {
                JsonObject info = body.has("personal_info") ? body.getAsJsonObject("personal_info") : new JsonObject();
                for (String field : new String[]{"first_name", "last_name", "nic"}) {
                    if (text(info, field).trim().isEmpty()) {
                        return field + " is required";
                    }
                }
                registration.add("personal_info", info);
                if (info.has("is_vehicle_owner")) {
                    registration.add("is_vehicle_owner", info.get("is_vehicle_owner"));
                }
                return null;
            }
            case "SERVICES": {
                JsonObject services = body.has("services") ? body.getAsJsonObject("services") : new JsonObject();
                if (!services.has("service_type")) {
                    return "service_type is required";
                }
                registration.add("services", services);
                return null;
            }
            case "UPDATE_VEHICLE_DETAILS": {
                JsonObject details = body.has("vehicle_details") ? body.getAsJsonObject("vehicle_details") : new JsonObject();
                if (text(details, "plate_number").trim().isEmpty()) {
                    return "plate_number is required";
                }
                registration.add("vehicle_details", details);
                return null;
            }
            case "UPDATE_ABOUT_ME":
                registration.add("about_me", body.has("about_me") ? body.get("about_me") : new JsonObject());
                registration.addProperty("submitted", true);
                return null;
            default:
                // the document operations: every image sent goes under review
                if (!operation.startsWith("UPDATE_")) {
                    return "Unknown operation " + operation;
                }
                if (!registration.has("documents")) {
                    registration.add("documents", new JsonObject());
                }
                for (String[] doc : DOCUMENTS) {
                    if (body.has(doc[0]) && body.get(doc[0]).isJsonObject() && !text(body.getAsJsonObject(doc[0]), doc[1]).isEmpty()) {
                        registration.getAsJsonObject("documents").addProperty(doc[2], "Pending");
                        registration.add(doc[0], body.get(doc[0]));
                    }
                }
                return null;
        }
    }

    /**
     * The last stage is the step just done (the app's steps go 1, 3, 2, 4, 5, 6, 8); once the
     * registration is submitted (8) it stays there.
     */
    private static void stage(JsonObject registration, JsonObject body) {
        if (body.has("stage") && registration.get("last_stage").getAsInt() != 8) {
            registration.addProperty("last_stage", body.get("stage").getAsInt());
        }
    }

    private static JsonObject registration(Backend backend, String referenceId) {
        return referenceId == null ? null : backend.state().find("sr_registrations", "reference_id", referenceId.trim());
    }

    private static boolean isImage(byte[] b) {
        boolean png = b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        return png || jpeg;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
