/*
 * Backend stand-in endpoints (see Backend): the driver's profile and what hangs off it. The profile
 * (personal and contact details, bio, vehicle, bank summary, picture change), its field updates,
 * the profile picture, the change of the primary mobile with an OTP, the documents and their
 * resubmission, the emergency contacts and the SOS, the insurance opt-in, the language and the
 * password age. Seed: stubs/backend/seed/profile.json (name, phone and email are the driver's own
 * record in drivers.json).
 */
package stubs.backend;

import static stubs.backend.AuthRoutes.errors;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(Backend backend) {
        // GET /v1/driver/{driver_id}/get_profile: {"data": {"driver", "vehicle", "finance"[, "profile_picture_update"]}}
        backend.route("go", "GET", "/v1/driver/{driver_id}/get_profile", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            String driverId = request.param("driver_id");
            JsonObject driver = state.driver(driverId);
            JsonObject profile = profile(state, driverId);
            JsonObject out = new JsonObject();
            out.addProperty("name", text(driver, "name"));
            out.addProperty("contact_number", national(text(driver, "phone")));
            out.addProperty("address", text(profile, "address"));
            out.addProperty("dob", text(profile, "dob"));
            out.addProperty("secondary_mobile", text(profile, "secondary_mobile"));
            out.addProperty("email", text(driver, "email"));
            out.addProperty("rating", text(profile, "rating"));
            out.addProperty("months", profile.get("months").getAsInt());
            out.addProperty("trips", text(profile, "trips"));
            boolean resubmittable = false;
            for (JsonElement e : state.arr("documents")) {
                JsonObject doc = e.getAsJsonObject();
                resubmittable |= text(doc, "driver_id").equals(driverId) && resubmittable(doc);
            }
            out.addProperty("has_resubmittable_documents", resubmittable);
            out.addProperty("has_sos_contacts", contacts(state, driverId).size() > 0);
            out.add("bio", profile.get("bio").deepCopy());
            JsonObject data = new JsonObject();
            data.add("driver", out);
            data.add("vehicle", profile.get("vehicle").deepCopy());
            // bank details the driver linked (BankRoutes keeps them on the driver), else the seeded ones
            data.add("finance", (driver.has("finance") ? driver.get("finance") : profile.get("finance")).deepCopy());
            data.add("profile_picture_update", profile.get("picture").deepCopy());
            return CoreRoutes.served(state, request, CoreRoutes.wrap(data));
        });

        // POST /v1/driver/{driver_id}/profile_picture {"image": Base64 PNG or JPEG}: 201; the new
        // picture waits for approval, and no other change is taken meanwhile
        backend.route("go", "POST", "/v1/driver/{driver_id}/profile_picture", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject picture = profile(state, request.param("driver_id")).getAsJsonObject("picture");
            if (!picture.get("eligibility").getAsBoolean()) {
                return errors(400, "2001", text(picture, "eligibility_alert"));
            }
            byte[] image = image(request.field("image"));
            if (image == null) {
                return errors(400, "2002", "The picture is not a PNG or JPEG image");
            }
            String path = "drivers/" + request.param("driver_id") + "/pending_" + state.nextId("picture") + ".png";
            state.obj("uploaded_images").addProperty(path, image.length);
            picture.addProperty("status", "PENDING");
            picture.addProperty("status_alert", "Your new profile picture is waiting for approval");
            picture.addProperty("eligibility", false);
            picture.addProperty("eligibility_alert", "Your last picture change is still waiting for approval");
            picture.addProperty("image", path);
            return Backend.Reply.of(201, "");
        });

        // PATCH /v1/driver/{driver_id}/profile {"email"} or {"secondary_mobile"}: 204
        backend.route("go", "PATCH", "/v1/driver/{driver_id}/profile", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject body = request.json();
            if (body.size() != 1) {
                return errors(400, "2003", "One field is changed at a time");
            }
            if (body.has("email")) {
                String email = text(body, "email");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
                    return errors(400, "2004", "Enter a valid email address");
                }
                state.driver(request.param("driver_id")).addProperty("email", email);
            } else if (body.has("secondary_mobile")) {
                String mobile = text(body, "secondary_mobile");
                if (!mobile.matches("\\d{7,9}")) {
                    return errors(400, "2005", "Enter a valid mobile number");
                }
                profile(state, request.param("driver_id")).addProperty("secondary_mobile", mobile);
            } else {
                return errors(400, "2003", "This field can not be changed here");
            }
            return Backend.Reply.of(204, "");
        });

        // PUT /v1/driver/{driver_id}/bio {"about_me"?, "languages"?: [{"code", "fluency": ["Speak", "Write"]}], "address"?}: 204
        backend.route("go", "PUT", "/v1/driver/{driver_id}/bio", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject body = request.json();
            JsonObject profile = profile(state, request.param("driver_id"));
            JsonArray languages = new JsonArray();
            if (body.has("languages")) {
                for (JsonElement e : body.getAsJsonArray("languages")) {
                    JsonObject lang = e.getAsJsonObject();
                    JsonObject known = null;
                    for (JsonElement k : state.obj("sr_additional_information").getAsJsonArray("language_fluency")) {
                        if (text(k.getAsJsonObject(), "code").equals(text(lang, "code"))) {
                            known = k.getAsJsonObject();
                        }
                    }
                    JsonArray fluency = lang.has("fluency") ? lang.getAsJsonArray("fluency") : new JsonArray();
                    boolean speak = fluency.toString().contains("\"Speak\"");
                    boolean write = fluency.toString().contains("\"Write\"");
                    if (known == null || (!speak && !write)) {
                        return errors(400, "2006", "Unknown language or fluency: " + lang);
                    }
                    JsonObject saved = new JsonObject();
                    saved.addProperty("code", text(known, "code"));
                    saved.addProperty("fluency", speak && write ? 2 : speak ? 1 : 0);
                    saved.addProperty("display_name", text(known, "name"));
                    languages.add(saved);
                }
            }
            if (body.has("address") && text(body, "address").trim().isEmpty()) {
                return errors(400, "2007", "The address can not be empty");
            }
            if (!body.has("about_me") && !body.has("languages") && !body.has("address")) {
                return errors(400, "2008", "Nothing to update");
            }
            if (body.has("about_me")) {
                profile.getAsJsonObject("bio").addProperty("motivation", text(body, "about_me"));
            }
            if (body.has("languages")) {
                profile.getAsJsonObject("bio").add("languages", languages);
            }
            if (body.has("address")) {
                profile.addProperty("address", text(body, "address").trim());
            }
            return Backend.Reply.of(204, "");
        });

        // POST /v1/driver/{driver_id}/reset_contact {"country_code", "contact_number"}: the OTP of
        // the older phone change; its token is checked as everywhere, but no such OTP is sent (404)
        backend.route("go", "POST", "/v1/driver/{driver_id}/reset_contact", request -> {
            Backend.Reply refused = CoreRoutes.refuse(backend.state(), request, request.param("driver_id"));
            return refused != null ? refused : Backend.Reply.error(404, "No route for " + request);
        });

        // PUT /v2/driver/{driver_id}/update_contact {"country_code", "contact_number"}, header Otp:
        // the code sent to the current phone makes the new number the driver's phone (204)
        backend.route("go", "PUT", "/v2/driver/{driver_id}/update_contact", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            String driverId = request.param("driver_id");
            JsonElement sent = state.obj("otps").get(driverId);
            if (sent == null || !text(sent.getAsJsonObject(), "otp").equals(request.header("Otp"))) {
                return errors(400, "2009", "The code is not valid");
            }
            JsonObject body = request.json();
            String code = text(body, "country_code").replace("+", "");
            String number = text(body, "contact_number");
            if (!code.matches("\\d{1,3}") || !number.matches("\\d{7,9}")) {
                return errors(400, "2005", "Enter a valid mobile number");
            }
            state.obj("otps").remove(driverId);
            state.driver(driverId).addProperty("phone", "+" + code + number);
            return Backend.Reply.of(204, "");
        });

        // GET /v1/driver/{driver_id}/password/last-change: {"data": {"is_changed", "months"}}
        backend.route("go", "GET", "/v1/driver/{driver_id}/password/last-change", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonElement months = profile(state, request.param("driver_id")).get("password_changed_months");
            JsonObject data = new JsonObject();
            data.addProperty("is_changed", months != null && !months.isJsonNull());
            data.addProperty("months", months != null && !months.isJsonNull() ? months.getAsInt() : 0);
            return CoreRoutes.served(state, request, CoreRoutes.wrap(data));
        });

        // GET /v1/document/status/driver/{driver_id}: {"data": {"personal": [...], "vehicle": [...]}}
        backend.route("go", "GET", "/v1/document/status/driver/{driver_id}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject data = new JsonObject();
            data.add("personal", new JsonArray());
            data.add("vehicle", new JsonArray());
            for (JsonElement e : state.arr("documents")) {
                JsonObject doc = e.getAsJsonObject();
                if (text(doc, "driver_id").equals(request.param("driver_id"))) {
                    JsonObject out = doc.deepCopy();
                    out.remove("driver_id");
                    out.remove("section");
                    data.getAsJsonArray(text(doc, "section")).add(out);
                }
            }
            return CoreRoutes.served(state, request, CoreRoutes.wrap(data));
        });

        // POST /v1/documents {"driver_id", "document_type", "no_expiry_date", "expiry_date"?,
        // "reference_id", "images": [{"type", "image"}]}: one photo of a document at a time; once
        // every photo it needs is in, the document goes for review (PENDING). The answer is 200
        // with data.message "Success", or the reason the photo was not taken.
        backend.route("go", "POST", "/v1/documents", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, null);
            if (refused != null) {
                return refused;
            }
            String driverId = state.driverOf(request.header("Authorization"));
            JsonObject body = request.json();
            if (!driverId.equals(text(body, "driver_id"))) {
                return documentAnswer("The driver does not match the session");
            }
            JsonObject doc = null;
            for (JsonElement e : state.arr("documents")) {
                JsonObject d = e.getAsJsonObject();
                if (text(d, "driver_id").equals(driverId) && text(d, "document_type").equals(text(body, "document_type"))) {
                    doc = d;
                }
            }
            if (doc == null) {
                return documentAnswer("Unknown document type " + text(body, "document_type"));
            }
            if (text(body, "reference_id").trim().isEmpty()) {
                return documentAnswer("The document number is required");
            }
            boolean noExpiry = body.has("no_expiry_date") && body.get("no_expiry_date").getAsBoolean();
            if (!noExpiry && !inFuture(state, text(body, "expiry_date"))) {
                return documentAnswer("The expiry date must be a future date");
            }
            JsonArray images = body.has("images") ? body.getAsJsonArray("images") : new JsonArray();
            if (images.size() != 1) {
                return documentAnswer("One photo is sent at a time");
            }
            JsonObject photo = images.get(0).getAsJsonObject();
            boolean required = false;
            for (JsonElement r : doc.getAsJsonObject("required").getAsJsonArray("images")) {
                required |= text(r.getAsJsonObject(), "type").equals(text(photo, "type"));
            }
            if (!required) {
                return documentAnswer("This document takes no photo " + text(photo, "type"));
            }
            if (image(text(photo, "image")) == null) {
                return documentAnswer("The photo is not a PNG or JPEG image");
            }
            JsonObject submission = null;
            for (JsonElement e : state.arr("document_submissions")) {
                JsonObject s = e.getAsJsonObject();
                if (text(s, "driver_id").equals(driverId) && text(s, "document_type").equals(text(doc, "document_type"))
                        && text(s, "reference_id").equals(text(body, "reference_id"))) {
                    submission = s;
                }
            }
            if (submission == null) {
                submission = new JsonObject();
                submission.addProperty("driver_id", Integer.parseInt(driverId));
                submission.addProperty("document_type", text(doc, "document_type"));
                submission.addProperty("reference_id", text(body, "reference_id"));
                submission.add("photos", new JsonObject());
                state.arr("document_submissions").add(submission);
            }
            submission.addProperty("expiry_date", noExpiry ? "" : text(body, "expiry_date"));
            String path = "documents/" + driverId + "/" + text(photo, "type").toLowerCase() + "_" + state.nextId("document_photo") + ".jpg";
            submission.getAsJsonObject("photos").addProperty(text(photo, "type"), path);
            if (submission.getAsJsonObject("photos").size() == doc.getAsJsonObject("required").getAsJsonArray("images").size()) {
                doc.addProperty("status", "PENDING");
                doc.addProperty("description", "Submitted for review");
                doc.addProperty("reference_id", text(body, "reference_id"));
                doc.addProperty("expiration_date", noExpiry ? "" : text(body, "expiry_date"));
                doc.addProperty("is_expired", false);
                doc.addProperty("is_to_be_expired", false);
                for (JsonElement r : doc.getAsJsonObject("required").getAsJsonArray("images")) {
                    JsonObject required1 = r.getAsJsonObject();
                    required1.addProperty("image", text(submission.getAsJsonObject("photos"), text(required1, "type")));
                }
                state.arr("document_submissions").remove(submission);
            }
            return documentAnswer("Success");
        });

        // GET /v1/driver/{driver_id}/sos/contact: {"data": {"contacts": [{"id", "name", "number"}]}}
        backend.route("go", "GET", "/v1/driver/{driver_id}/sos/contact", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject data = new JsonObject();
            JsonArray contacts = new JsonArray();
            for (JsonObject c : contacts(state, request.param("driver_id"))) {
                JsonObject out = c.deepCopy();
                out.remove("driver_id");
                contacts.add(out);
            }
            data.add("contacts", contacts);
            return CoreRoutes.served(state, request, CoreRoutes.wrap(data));
        });

        // POST /v1/driver/{driver_id}/sos/contact {"name", "country_code", "mobile"}: 204; at most
        // five contacts, each number once
        backend.route("go", "POST", "/v1/driver/{driver_id}/sos/contact", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            String driverId = request.param("driver_id");
            JsonObject body = request.json();
            String code = text(body, "country_code");
            String mobile = text(body, "mobile");
            if (text(body, "name").trim().isEmpty() || !code.matches("\\+\\d{1,3}") || !mobile.matches("\\d{6,12}")) {
                return errors(400, "3001", "A name and a mobile number with its country code are required");
            }
            List<JsonObject> contacts = contacts(state, driverId);
            if (contacts.size() >= 5) {
                return errors(400, "3002", "You can add up to five emergency contacts");
            }
            for (JsonObject c : contacts) {
                if (text(c, "number").equals(code + mobile)) {
                    return errors(400, "3003", text(c, "name") + " already has this number");
                }
            }
            JsonObject contact = new JsonObject();
            contact.addProperty("driver_id", Integer.parseInt(driverId));
            contact.addProperty("id", state.nextId("sos_contact"));
            contact.addProperty("name", text(body, "name").trim());
            contact.addProperty("number", code + mobile);
            state.arr("sos_contacts").add(contact);
            return Backend.Reply.of(204, "");
        });

        // DELETE /v1/driver/{driver_id}/sos/contact/{contact_no}: 204
        backend.route("go", "DELETE", "/v1/driver/{driver_id}/sos/contact/{contact_no}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            // a path segment: '+' is the number's own sign, not an encoded space
            String number = URLDecoder.decode(request.param("contact_no").replace("+", "%2B"), StandardCharsets.UTF_8);
            for (Iterator<JsonElement> it = state.arr("sos_contacts").iterator(); it.hasNext(); ) {
                JsonObject c = it.next().getAsJsonObject();
                if (text(c, "driver_id").equals(request.param("driver_id")) && text(c, "number").equals(number)) {
                    it.remove();
                    return Backend.Reply.of(204, "");
                }
            }
            return errors(404, "3004", "No emergency contact has this number");
        });

        // POST /v1/driver/{driver_id}/sos/help: 204; the alert goes to each emergency contact
        backend.route("go", "POST", "/v1/driver/{driver_id}/sos/help", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            List<JsonObject> contacts = contacts(state, request.param("driver_id"));
            if (contacts.isEmpty()) {
                return errors(400, "3005", "Add an emergency contact first");
            }
            JsonObject alert = new JsonObject();
            alert.addProperty("driver_id", Integer.parseInt(request.param("driver_id")));
            alert.addProperty("id", state.nextId("sos_alert"));
            alert.addProperty("time", CoreRoutes.now(state));
            JsonArray notified = new JsonArray();
            contacts.forEach(c -> notified.add(text(c, "number")));
            alert.add("notified", notified);
            state.arr("sos_alerts").add(alert);
            return Backend.Reply.of(204, "");
        });

        // GET /v1/driver/{driver_id}/insurance/status: {"data": {"insurance_status": "OPT_IN"|"OPT_OUT"}}
        backend.route("go", "GET", "/v1/driver/{driver_id}/insurance/status", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject data = new JsonObject();
            data.addProperty("insurance_status", text(profile(state, request.param("driver_id")), "insurance_status"));
            return CoreRoutes.served(state, request, CoreRoutes.wrap(data));
        });

        // POST /v1/driver/{driver_id}/insurance/update {"insurance_status": "OPT_IN"|"OPT_OUT"}: 204
        backend.route("go", "POST", "/v1/driver/{driver_id}/insurance/update", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            String status = text(request.json(), "insurance_status");
            JsonObject profile = profile(state, request.param("driver_id"));
            if (!status.equals("OPT_IN") && !status.equals("OPT_OUT")) {
                return errors(400, "4001", "Unknown insurance status " + status);
            }
            if (status.equals(text(profile, "insurance_status"))) {
                return errors(400, "4002", "The insurance is already " + status);
            }
            profile.addProperty("insurance_status", status);
            return Backend.Reply.of(204, "");
        });
    }

    /** The profile record of a driver. */
    private static JsonObject profile(State state, String driverId) {
        return state.find("profiles", "driver_id", driverId);
    }

    private static List<JsonObject> contacts(State state, String driverId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.arr("sos_contacts")) {
            if (text(e.getAsJsonObject(), "driver_id").equals(driverId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Rejected, expired or about to expire: the driver has to send it again. */
    private static boolean resubmittable(JsonObject doc) {
        return text(doc, "status").equals("REJECTED") || doc.get("is_expired").getAsBoolean() || doc.get("is_to_be_expired").getAsBoolean();
    }

    /** A dd-MM-yyyy date after today on the stand-in's clock. */
    private static boolean inFuture(State state, String date) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        format.setLenient(false);
        try {
            return format.parse(date).after(new Date(CoreRoutes.now(state) * 1000));
        } catch (ParseException e) {
            return false;
        }
    }

    /** The bytes of a Base64 PNG or JPEG image (line breaks allowed), or null. */
    private static byte[] image(String base64) {
        if (base64 == null || base64.trim().isEmpty()) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
        boolean png = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        return png || jpeg ? bytes : null;
    }

    /** The reply of /v1/documents: 200 with data.message, "Success" or why it was not taken. */
    private static Backend.Reply documentAnswer(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        return Backend.Reply.ok(CoreRoutes.wrap(data));
    }

    /** The digits of a phone number without a leading 0 or the country code 94. */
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
}
