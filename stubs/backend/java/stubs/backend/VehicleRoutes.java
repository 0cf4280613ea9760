/*
 * Backend stand-in endpoints (see Backend): the driver's vehicle. Uploads of images (base64, kept
 * in the state under "uploads" with the URL the app then refers to them by); a vehicle change
 * (the vehicle categories with their makes, models and plate rules, a request with its photos,
 * its documents and their review, removing the request); a change of the services the vehicle
 * offers; the vehicle inspection (its state, and the photos sent one at a time, after which the
 * inspection goes for review). Seed: stubs/backend/seed/vehicle.json.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

final class VehicleRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private VehicleRoutes() {
    }

    static void register(Backend backend) {
        // POST /v1/uploadimage {"driver_id", "image_type", "images": base64}: {"data": {"image_url"}}
        backend.route("go", "POST", "/v1/uploadimage", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, null);
            if (refused != null) {
                return refused;
            }
            String driverId = state.driverOf(request.header("Authorization"));
            JsonObject body = request.json();
            if (!driverId.equals(text(body, "driver_id"))) {
                return error(403, "2001", "The driver does not match the session");
            }
            String type = text(body, "image_type");
            byte[] bytes = decode(text(body, "images"));
            if (type.isEmpty() || bytes == null || bytes.length == 0) {
                return error(422, "2002", "image_type and the image are required");
            }
            if (!type.equals("VOICE") && !isImage(bytes)) {
                return error(422, "2003", "The image is not a PNG or JPEG image");
            }
            int id = state.nextId("upload");
            JsonObject upload = new JsonObject();
            upload.addProperty("id", id);
            upload.addProperty("driver_id", Integer.parseInt(driverId));
            upload.addProperty("image_type", type);
            upload.addProperty("size", bytes.length);
            upload.addProperty("url", backend.url("go") + "uploads/" + driverId + "/" + type.toLowerCase() + "_" + id + (type.equals("VOICE") ? ".aac" : ".jpg"));
            state.arr("uploads").add(upload);
            JsonObject data = new JsonObject();
            data.addProperty("image_url", upload.get("url").getAsString());
            return CoreRoutes.served(state, request, CoreRoutes.wrap(data));
        });

        // GET /v1/vehiclechange/getvehicledetails/{driver_id}: the active vehicle, the vehicles
        // asked for and the state of a service change, at the top level of the body
        backend.route("go", "GET", "/v1/vehiclechange/getvehicledetails/{driver_id}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            String driverId = request.param("driver_id");
            JsonObject vehicle = state.find("vehicles", "driver_id", driverId);
            JsonObject body = new JsonObject();
            JsonObject active = new JsonObject();
            for (String key : new String[]{"make", "model", "plate_number", "service_type", "services", "selectable_services"}) {
                active.add(key, vehicle.get(key).deepCopy());
            }
            body.add("active_vehicle_details", active);
            JsonArray requested = new JsonArray();
            for (JsonObject change : requestsOf(state, driverId)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "make", "model", "plate_number", "service_type", "status", "comments"}) {
                    row.add(key, change.get(key).deepCopy());
                }
                requested.add(row);
            }
            body.add("requested_vehicle_details", requested);
            JsonObject serviceChange = state.find("service_change_requests", "driver_id", driverId);
            body.addProperty("primary_service_change_enabled", true);
            body.addProperty("primary_service_change_status", serviceChange == null ? "" : text(serviceChange, "status"));
            body.addProperty("primary_service_change_comments", serviceChange == null ? "" : text(serviceChange, "comments"));
            body.addProperty("service_change_terms_url", backend.url("go") + "v1/vehiclechange/terms");
            return CoreRoutes.served(state, request, body);
        });

        // GET /v1/vehiclechange/modeltypes/{driver_id}/allservices: {"data": [{"service_id", "service"}]}
        backend.route("go", "GET", "/v1/vehiclechange/modeltypes/{driver_id}/allservices", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonArray services = new JsonArray();
            for (JsonElement e : catalogue(state).getAsJsonArray("categories")) {
                JsonObject service = new JsonObject();
                service.add("service_id", e.getAsJsonObject().get("service_id"));
                service.add("service", e.getAsJsonObject().get("service"));
                services.add(service);
            }
            JsonObject body = new JsonObject();
            body.add("data", services);
            return CoreRoutes.served(state, request, body);
        });

        // GET /v1/vehiclechange/modeltypes/{driver_id}/servicetype/{service_id}: makes and models,
        // years, the plate rules and the services of one category
        backend.route("go", "GET", "/v1/vehiclechange/modeltypes/{driver_id}/servicetype/{service_id}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject category = category(state, "service_id", request.param("service_id"));
            if (category == null) {
                return error(404, "2101", "No such vehicle category");
            }
            JsonObject plate = catalogue(state).getAsJsonObject("plate");
            JsonObject plateConfig = new JsonObject();
            plateConfig.add("sample", plate.get("sample"));
            plateConfig.add("note", plate.get("note"));
            plateConfig.add("regex", plate.get("typed"));
            plateConfig.add("max_length", plate.get("max_length"));
            JsonObject detail = new JsonObject();
            detail.add("service_type", category.get("service"));
            JsonArray makes = new JsonArray();
            for (JsonElement m : category.getAsJsonArray("makes")) {
                JsonObject make = new JsonObject();
                make.add("make", m.getAsJsonObject().get("make"));
                make.add("models", m.getAsJsonObject().get("models").deepCopy());
                makes.add(make);
            }
            detail.add("make_model_details", makes);
            JsonArray details = new JsonArray();
            details.add(detail);
            JsonObject makeModel = new JsonObject();
            JsonObject vehicle = state.find("vehicles", "driver_id", request.param("driver_id"));
            makeModel.add("plate_number", vehicle.get("plate_number"));
            makeModel.add("details", details);
            JsonArray makeModelData = new JsonArray();
            makeModelData.add(makeModel);
            JsonObject serviceDetail = new JsonObject();
            serviceDetail.add("type", category.get("service"));
            serviceDetail.add("services", category.get("services").deepCopy());
            serviceDetail.add("help_screen_content", category.get("help"));
            JsonArray serviceDetails = new JsonArray();
            serviceDetails.add(serviceDetail);
            JsonObject data = new JsonObject();
            data.add("default_service_type", category.get("default_service_type"));
            data.add("plate_number_config", plateConfig);
            data.add("make_model_data", makeModelData);
            data.add("year_of_manufacture", catalogue(state).get("years").deepCopy());
            data.add("service_details", serviceDetails);
            return CoreRoutes.served(state, request, CoreRoutes.wrap(data));
        });

        // POST /v1/vehiclechange/addvehicleinfo {"driver_id", "make", "model", "manufactured_year",
        // "plate_number", "service_type", "is_different_service_type", "driver_preferences",
        // "no_expiry_date", "expiry_date", "images": [{"category", "type", "image"}]}: 201, the
        // request waits for its documents (INCOMPLETE)
        backend.route("go", "POST", "/v1/vehiclechange/addvehicleinfo", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, null);
            if (refused != null) {
                return refused;
            }
            String driverId = state.driverOf(request.header("Authorization"));
            JsonObject body = request.json();
            if (!driverId.equals(text(body, "driver_id"))) {
                return error(403, "2001", "The driver does not match the session");
            }
            JsonObject category = category(state, "service", text(body, "service_type"));
            if (category == null) {
                return error(422, "2102", "Unknown vehicle category " + text(body, "service_type"));
            }
            boolean known = false;
            for (JsonElement m : category.getAsJsonArray("makes")) {
                known |= text(m.getAsJsonObject(), "make").equals(text(body, "make"))
                        && m.getAsJsonObject().getAsJsonArray("models").contains(body.get("model"));
            }
            if (!known) {
                return error(422, "2103", "Unknown make and model");
            }
            if (!catalogue(state).getAsJsonArray("years").contains(new JsonPrimitive(text(body, "manufactured_year")))) {
                return error(422, "2104", "The year of manufacture is not accepted");
            }
            if (!text(body, "plate_number").matches(catalogue(state).getAsJsonObject("plate").get("pattern").getAsString())) {
                return error(422, "2105", "The plate number is not valid");
            }
            for (JsonObject open : requestsOf(state, driverId)) {
                if (!text(open, "status").equals("APPROVED")) {
                    return error(409, "2106", "A vehicle change is already in progress");
                }
            }
            JsonArray images = new JsonArray();
            JsonObject titles = catalogue(state).getAsJsonObject("images");
            for (JsonElement e : body.has("images") ? body.getAsJsonArray("images") : new JsonArray()) {
                JsonObject image = e.getAsJsonObject();
                if (!titles.has(text(image, "type")) || !uploaded(state, driverId, text(image, "image"))) {
                    return error(422, "2107", "The photo " + text(image, "type") + " was not uploaded");
                }
                images.add(entry(state, "image_type", text(image, "type"), titles.get(text(image, "type")).getAsString(), text(image, "image"), ""));
            }
            if (images.size() != titles.size()) {
                return error(422, "2108", "The front, side and interior photos are required");
            }
            JsonObject change = new JsonObject();
            change.addProperty("id", state.nextId("vehicle_change"));
            change.addProperty("driver_id", Integer.parseInt(driverId));
            for (String key : new String[]{"make", "model", "manufactured_year", "plate_number", "service_type", "is_different_service_type", "driver_preferences"}) {
                change.add(key, body.get(key));
            }
            change.addProperty("status", "INCOMPLETE");
            change.addProperty("comments", "");
            change.addProperty("created_at", now());
            change.add("images", images);
            change.add("documents", new JsonArray());
            state.arr("vehicle_change_requests").add(change);
            return Backend.Reply.of(201, "");
        });

        // POST /v1/vehiclechange/uploaddocument [{"category", "document_type", "driver_id",
        // "expiry_date", "no_expiry_date", "image"}]: the documents (or photos sent again) of the
        // open request; 201, and the request goes for review once its required documents are in
        backend.route("go", "POST", "/v1/vehiclechange/uploaddocument", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, null);
            if (refused != null) {
                return refused;
            }
            String driverId = state.driverOf(request.header("Authorization"));
            JsonObject change = openRequest(state, driverId);
            if (change == null) {
                return error(409, "2201", "There is no vehicle change waiting for documents");
            }
            JsonElement parsed = JsonParser.parseString(request.body == null || request.body.isEmpty() ? "[]" : request.body);
            if (!parsed.isJsonArray() || parsed.getAsJsonArray().size() == 0) {
                return error(422, "2202", "No documents were sent");
            }
            JsonObject documents = catalogue(state).getAsJsonObject("documents");
            JsonObject imageTitles = catalogue(state).getAsJsonObject("images");
            List<JsonObject> accepted = new ArrayList<>();
            for (JsonElement e : parsed.getAsJsonArray()) {
                JsonObject doc = e.getAsJsonObject();
                String type = text(doc, "document_type");
                if (!driverId.equals(text(doc, "driver_id"))) {
                    return error(403, "2001", "The driver does not match the session");
                }
                if (!documents.has(type) && !imageTitles.has(type)) {
                    return error(422, "2203", "Unknown document " + type);
                }
                if (!uploaded(state, driverId, text(doc, "image"))) {
                    return error(422, "2204", "The image of " + type + " was not uploaded");
                }
                if (documents.has(type) && documents.getAsJsonObject(type).get("expires").getAsBoolean()) {
                    LocalDate expiry;
                    try {
                        expiry = LocalDate.parse(text(doc, "expiry_date"));
                    } catch (DateTimeParseException ex) {
                        return error(422, "2205", "The expiry date of " + type + " is required");
                    }
                    if (!expiry.isAfter(LocalDate.now())) {
                        return error(422, "2206", "The " + documents.getAsJsonObject(type).get("title").getAsString() + " has expired");
                    }
                }
                accepted.add(doc);
            }
            for (JsonObject doc : accepted) {
                String type = text(doc, "document_type");
                if (imageTitles.has(type)) {
                    JsonObject image = find(change.getAsJsonArray("images"), "image_type", type);
                    image.addProperty("url", text(doc, "image"));
                    image.addProperty("image", text(doc, "image"));
                    image.addProperty("status", "PENDING");
                    image.addProperty("reason", "");
                    image.addProperty("updated_at", now());
                    continue;
                }
                JsonObject known = documents.getAsJsonObject(type);
                JsonObject stored = find(change.getAsJsonArray("documents"), "document_type", type);
                if (stored != null) {
                    change.getAsJsonArray("documents").remove(stored);
                }
                stored = entry(state, "document_type", type, known.get("title").getAsString(), text(doc, "image"),
                        known.get("expires").getAsBoolean() ? text(doc, "expiry_date") : "");
                stored.addProperty("category", known.get("category").getAsString());
                change.getAsJsonArray("documents").add(stored);
            }
            review(state, change);
            return Backend.Reply.of(201, "");
        });

        // GET /v1/vehiclechange/viewdocstatus/{driver_id}: the review of the latest request's
        // documents and photos
        backend.route("go", "GET", "/v1/vehiclechange/viewdocstatus/{driver_id}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            List<JsonObject> changes = requestsOf(state, request.param("driver_id"));
            if (changes.isEmpty()) {
                return error(404, "2301", "There is no vehicle change request");
            }
            JsonObject change = changes.get(changes.size() - 1);
            JsonObject data = new JsonObject();
            data.addProperty("driver_id", Integer.parseInt(request.param("driver_id")));
            JsonArray vehicleDocuments = new JsonArray();
            JsonArray ownersDocuments = new JsonArray();
            for (JsonElement e : change.getAsJsonArray("documents")) {
                JsonObject doc = e.getAsJsonObject().deepCopy();
                String category = text(doc, "category");
                doc.remove("category");
                (category.equals("OWNER") ? ownersDocuments : vehicleDocuments).add(doc);
            }
            String imageStatus = "PENDING";
            for (JsonElement e : change.getAsJsonArray("images")) {
                if (text(e.getAsJsonObject(), "status").equals("REJECTED")) {
                    imageStatus = "REJECTED";
                }
            }
            data.addProperty("vehicle_image_status", imageStatus);
            data.add("vehicle_documents", vehicleDocuments);
            data.add("owners_documents", ownersDocuments);
            data.add("vehicle_images", change.getAsJsonArray("images").deepCopy());
            return CoreRoutes.served(state, request, CoreRoutes.wrap(data));
        });

        // DELETE /v1/vehiclechange/remove/{driver_id}: withdraws the request not yet approved; 204
        backend.route("go", "DELETE", "/v1/vehiclechange/remove/{driver_id}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            for (JsonObject change : requestsOf(state, request.param("driver_id"))) {
                if (!text(change, "status").equals("APPROVED")) {
                    state.arr("vehicle_change_requests").remove(change);
                    return Backend.Reply.of(204, "");
                }
            }
            return error(404, "2401", "There is no vehicle change to remove");
        });

        // PUT /v1/vehiclechange/requestnewservice {"driver_id", "current_primary",
        // "requested_primary", "plate_number"}: the services (comma-separated) the vehicle is to
        // offer; 201, pending until an agent decides
        backend.route("go", "PUT", "/v1/vehiclechange/requestnewservice", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, null);
            if (refused != null) {
                return refused;
            }
            String driverId = state.driverOf(request.header("Authorization"));
            JsonObject body = request.json();
            if (!driverId.equals(text(body, "driver_id"))) {
                return error(403, "2001", "The driver does not match the session");
            }
            JsonObject vehicle = state.find("vehicles", "driver_id", driverId);
            if (!text(vehicle, "plate_number").equals(text(body, "plate_number"))) {
                return error(422, "2501", "The plate number is not the driver's vehicle");
            }
            List<String> requested = services(text(body, "requested_primary"));
            if (requested.isEmpty()) {
                return error(422, "2502", "Pick at least one service");
            }
            for (String service : requested) {
                if (!vehicle.getAsJsonArray("selectable_services").contains(new JsonPrimitive(service))) {
                    return error(422, "2503", "The vehicle cannot offer " + service);
                }
            }
            List<String> current = new ArrayList<>();
            vehicle.getAsJsonArray("services").forEach(s -> current.add(s.getAsString()));
            if (requested.size() == current.size() && requested.containsAll(current)) {
                return error(422, "2504", "The vehicle already offers these services");
            }
            JsonObject pending = state.find("service_change_requests", "driver_id", driverId);
            if (pending != null && text(pending, "status").equals("PENDING")) {
                return error(409, "2505", "A service change is already waiting for review");
            }
            if (pending != null) {
                state.arr("service_change_requests").remove(pending);
            }
            JsonObject change = new JsonObject();
            change.addProperty("driver_id", Integer.parseInt(driverId));
            change.add("current", array(services(text(body, "current_primary"))));
            change.add("requested", array(requested));
            change.addProperty("status", "PENDING");
            change.addProperty("comments", "");
            change.addProperty("created_at", now());
            state.arr("service_change_requests").add(change);
            return Backend.Reply.of(201, "");
        });

        // GET /v1/vehiclechange/vehcilestatusdata/{driver_id}: {"data": {"status", "comments"}} of
        // the service change ("" when there is none)
        backend.route("go", "GET", "/v1/vehiclechange/vehcilestatusdata/{driver_id}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject change = state.find("service_change_requests", "driver_id", request.param("driver_id"));
            JsonObject data = new JsonObject();
            data.addProperty("status", change == null ? "" : text(change, "status"));
            data.addProperty("comments", change == null ? "" : text(change, "comments"));
            return CoreRoutes.served(state, request, CoreRoutes.wrap(data));
        });

        // DELETE /v1/vehiclechange/removeservicechange/{driver_id}: withdraws the pending service
        // change; 204
        backend.route("go", "DELETE", "/v1/vehiclechange/removeservicechange/{driver_id}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject change = state.find("service_change_requests", "driver_id", request.param("driver_id"));
            if (change == null || !text(change, "status").equals("PENDING")) {
                return error(404, "2601", "There is no service change to withdraw");
            }
            state.arr("service_change_requests").remove(change);
            return Backend.Reply.of(204, "");
        });

        // GET /v1/vehicle/inspection/driver/{driver_id}: {"data": {"vehicle": {...}, "inspection":
        // {"status", "text": {"title", "sub_title"}, "reason": [...] | null, "images": [...] | null}}}
        backend.route("go", "GET", "/v1/vehicle/inspection/driver/{driver_id}", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, request.param("driver_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject vehicle = state.find("vehicles", "driver_id", request.param("driver_id"));
            JsonObject inspection = state.find("vehicle_inspections", "driver_id", request.param("driver_id"));
            JsonObject vehicleOut = new JsonObject();
            for (String key : new String[]{"plate_number", "service_type", "service_icon"}) {
                vehicleOut.add(key, vehicle.get(key));
            }
            JsonObject inspectionOut = new JsonObject();
            String status = text(inspection, "status");
            inspectionOut.addProperty("status", status);
            inspectionOut.add("text", state.obj("inspection_texts").get(status).deepCopy());
            JsonArray reasons = inspection.getAsJsonArray("reason");
            inspectionOut.add("reason", reasons.size() == 0 ? null : reasons.deepCopy());
            JsonArray images = new JsonArray();
            for (String type : inspection.getAsJsonObject("images").keySet()) {
                JsonObject image = new JsonObject();
                image.addProperty("type", type);
                image.add("image", inspection.getAsJsonObject("images").get(type));
                images.add(image);
            }
            inspectionOut.add("images", images.size() == 0 ? null : images);
            JsonObject data = new JsonObject();
            data.add("vehicle", vehicleOut);
            data.add("inspection", inspectionOut);
            return CoreRoutes.served(state, request, CoreRoutes.wrap(data));
        });

        // POST /v1/vehicle/inspection {"driver_id", "plate_number", "images": [{"type", "image",
        // "comment"}]}: one photo at a time; once every required photo is in, the inspection goes
        // for review (PENDING). The answer is 200 with data.message, "Success" or why the photo
        // was not taken
        backend.route("go", "POST", "/v1/vehicle/inspection", request -> {
            State state = backend.state();
            Backend.Reply refused = CoreRoutes.refuse(state, request, null);
            if (refused != null) {
                return refused;
            }
            String driverId = state.driverOf(request.header("Authorization"));
            JsonObject body = request.json();
            if (!driverId.equals(text(body, "driver_id"))) {
                return message("The driver does not match the session");
            }
            JsonObject vehicle = state.find("vehicles", "driver_id", driverId);
            if (!text(vehicle, "plate_number").equals(text(body, "plate_number"))) {
                return message("The plate number is not the driver's vehicle");
            }
            JsonObject inspection = state.find("vehicle_inspections", "driver_id", driverId);
            JsonArray images = body.has("images") && body.get("images").isJsonArray() ? body.getAsJsonArray("images") : new JsonArray();
            if (images.size() != 1) {
                return message("One photo is sent at a time");
            }
            JsonObject photo = images.get(0).getAsJsonObject();
            JsonObject kinds = state.obj("inspection_photos");
            List<String> required = strings(kinds.getAsJsonArray(bike(vehicle) ? "required_bike" : "required"));
            String type = text(photo, "type");
            if (!required.contains(type) && !strings(kinds.getAsJsonArray("optional")).contains(type)) {
                return message("Unknown photo " + type);
            }
            byte[] bytes = decode(text(photo, "image"));
            if (bytes == null || !isImage(bytes)) {
                return message("The photo is not a PNG or JPEG image");
            }
            inspection.getAsJsonObject("images").addProperty(type, "inspections/" + driverId + "/" + type.toLowerCase() + "_" + state.nextId("inspection_photo") + ".jpg");
            inspection.getAsJsonObject("comments").addProperty(type, text(photo, "comment"));
            if (inspection.getAsJsonObject("images").keySet().containsAll(required)) {
                inspection.addProperty("status", "PENDING");
                inspection.add("reason", new JsonArray());
                inspection.addProperty("submitted_at", now());
            }
            return message("Success");
        });
    }

    /** Sets a request's status from the review of its photos and documents. */
    private static void review(State state, JsonObject change) {
        List<String> comments = new ArrayList<>();
        for (String part : new String[]{"images", "documents"}) {
            for (JsonElement e : change.getAsJsonArray(part)) {
                if (text(e.getAsJsonObject(), "status").equals("REJECTED")) {
                    comments.add(text(e.getAsJsonObject(), "title") + ": " + text(e.getAsJsonObject(), "reason"));
                }
            }
        }
        boolean complete = true;
        JsonObject documents = catalogue(state).getAsJsonObject("documents");
        for (String type : documents.keySet()) {
            if (documents.getAsJsonObject(type).get("required").getAsBoolean()
                    && find(change.getAsJsonArray("documents"), "document_type", type) == null) {
                complete = false;
            }
        }
        change.addProperty("status", !comments.isEmpty() ? "REJECTED" : complete ? "PENDING" : "INCOMPLETE");
        change.addProperty("comments", String.join("\n", comments));
    }

    /** A document or photo of a request as the review lists it. */
    private static JsonObject entry(State state, String typeKey, String type, String title, String url, String expiry) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", state.nextId("vehicle_change_item"));
        entry.addProperty(typeKey, type);
        entry.addProperty("name", type);
        entry.addProperty("title", title);
        entry.addProperty("status", "PENDING");
        entry.addProperty("reason", "");
        entry.addProperty("url", url);
        entry.addProperty("image", url);
        if (typeKey.equals("document_type")) {
            entry.addProperty("expiry_date", expiry);
        }
        entry.addProperty("created_at", now());
        entry.addProperty("updated_at", now());
        return entry;
    }

    private static List<JsonObject> requestsOf(State state, String driverId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.arr("vehicle_change_requests")) {
            if (text(e.getAsJsonObject(), "driver_id").equals(driverId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The driver's request that takes documents: one waiting for them or with some rejected. */
    private static JsonObject openRequest(State state, String driverId) {
        for (JsonObject change : requestsOf(state, driverId)) {
            if (text(change, "status").equals("INCOMPLETE") || text(change, "status").equals("REJECTED")) {
                return change;
            }
        }
        return null;
    }

    private static JsonObject catalogue(State state) {
        return state.obj("vehicle_catalogue");
    }

    private static JsonObject category(State state, String field, String value) {
        for (JsonElement e : catalogue(state).getAsJsonArray("categories")) {
            if (text(e.getAsJsonObject(), field).equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean bike(JsonObject vehicle) {
        String type = text(vehicle, "service_type").toLowerCase();
        return type.contains("bike") || type.contains("moto");
    }

    private static boolean uploaded(State state, String driverId, String url) {
        for (JsonElement e : state.arr("uploads")) {
            JsonObject upload = e.getAsJsonObject();
            if (text(upload, "url").equals(url) && text(upload, "driver_id").equals(driverId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            if (text(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> services(String commaSeparated) {
        List<String> out = new ArrayList<>();
        for (String s : commaSeparated.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static JsonArray array(List<String> values) {
        JsonArray out = new JsonArray();
        values.forEach(out::add);
        return out;
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private static byte[] decode(String base64) {
        try {
            return Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean isImage(byte[] bytes) {
        boolean png = bytes.length > 8 && Arrays.equals(Arrays.copyOf(bytes, 4), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        return png || jpeg;
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).format(TIME);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Backend.Reply message(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        return Backend.Reply.ok(CoreRoutes.wrap(data));
    }

    private static Backend.Reply error(int status, String code, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty("code", code);
        errors.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return Backend.Reply.of(status, body);
    }
}
