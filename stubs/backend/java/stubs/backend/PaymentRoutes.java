/*
 * Backend stand-in endpoints (see Backend): a trip's payment, QR and rating. An ended trip
 * (TripRoutes keeps its final fare) is paid in cash, by the passenger's card or points
 * (stubs/backend/seed/payments.json), by a fuel card, or by the QR the payment service ("qr" API)
 * draws for it once the passenger has paid it (passengerPaysQr); a payment that does not go through
 * answers code 190007, and the passenger can be told of it. The QR images (a trip's, its Alipay one,
 * the driver's own) are drawn with zxing. The driver rates the passenger (and the merchant of a
 * delivery) once per trip, from the tags the service gives.
 */
package stubs.backend;

import static stubs.backend.TripRoutes.errors;
import static stubs.backend.TripRoutes.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class PaymentRoutes {
    /** The code the app reads as "the payment did not go through". */
    static final int NOT_PAID = 190007;
    public static final int QR_SIZE = 240;

    private PaymentRoutes() {
    }

    static void register(Backend backend) {
        backend.route("go", "POST", "/v1/driver/{driverId}/trip/{tripId}/complete_payment", request -> {
            State state = backend.state();
            String driverId = request.param("driverId");
            if (!driverId.equals(state.driverOf(request.header("Authorization")))) {
                return errors(401, 100022, "Unauthorized");
            }
            JsonObject trip = endedTrip(state, driverId, request.param("tripId"));
            if (trip == null) {
                return errors(400, 170004, "The trip has not ended");
            }
            if ("PAID".equals(trip.get("status").getAsString())) {
                return errors(400, 190010, "This trip is already paid");
            }
            JsonObject body = request.json();
            if (!body.has("total_fare") || !body.has("payment_module_id")) {
                return errors(400, 190011, "total_fare and payment_module_id are required");
            }
            double fare = trip.getAsJsonObject("final_fare").get("full_amount").getAsDouble();
            if (Math.abs(body.get("total_fare").getAsDouble() - fare) > 0.005) {
                return errors(400, 190012, "The fare does not match the trip's final fare");
            }
            double discount = body.has("passenger_discount") ? body.get("passenger_discount").getAsDouble() : 0;
            double due = Math.max(0, fare - discount);
            int method = body.get("payment_module_id").getAsInt();
            JsonObject wallet = state.obj("passenger_wallets").getAsJsonObject(trip.getAsJsonObject("passenger").get("id").getAsString());
            if (method == 2) {
                if (wallet == null || !"ACTIVE".equals(wallet.get("card").getAsString())) {
                    return errors(500, NOT_PAID, "The passenger's card was declined");
                }
            } else if (method == 3) {
                if (wallet == null || wallet.get("points").getAsDouble() < due) {
                    return errors(500, NOT_PAID, "The passenger has too few points");
                }
                wallet.addProperty("points", wallet.get("points").getAsDouble() - due);
            } else if (qrMethod(state, method)) {
                if (!trip.has("qr_payment") || !"PAID".equals(trip.getAsJsonObject("qr_payment").get("status").getAsString())) {
                    return errors(500, NOT_PAID, "The QR payment has not been received");
                }
            } else if (method != 1 && method != 8) {
                return errors(400, 190013, "Unknown payment method");
            }
            JsonObject payment = new JsonObject();
            payment.addProperty("method", method);
            payment.addProperty("fare", fare);
            payment.addProperty("discount", discount);
            payment.addProperty("collected", due);
            trip.add("payment", payment);
            trip.addProperty("status", "PAID");
            JsonObject data = new JsonObject();
            data.addProperty("status", 1);
            return ok(data);
        });

        // The passenger is told that the payment of their trip failed (the driver's retries ran out).
        backend.route("go", "POST", "/v1/driver/{driverId}/payment-fail/passenger-notification", request -> {
            State state = backend.state();
            String driverId = request.param("driverId");
            if (!driverId.equals(state.driverOf(request.header("Authorization")))) {
                return errors(401, 100022, "Unauthorized");
            }
            JsonObject body = request.json();
            JsonObject trip = body.has("trip_id") ? endedTrip(state, driverId, body.get("trip_id").getAsString()) : null;
            if (trip == null || "PAID".equals(trip.get("status").getAsString())) {
                return errors(400, 190014, "No unpaid trip of this driver");
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("trip_id", trip.get("id").getAsInt());
            notice.addProperty("passenger_id", trip.getAsJsonObject("passenger").get("id").getAsInt());
            notice.addProperty("payment_method", body.get("payment_method").getAsInt());
            state.arr("payment_fail_notifications").add(notice);
            JsonObject data = new JsonObject();
            data.addProperty("notified", true);
            return ok(data);
        });

        // The QR the passenger scans to pay an ended trip, for its final fare.
        backend.route("qr", "GET", "/v1/driver/{driver}/trip/{trip}/qr/generate", request -> {
            State state = backend.state();
            String driverId = request.param("driver");
            if (!driverId.equals(state.driverOf(request.header("Authorization")))) {
                return errors(401, 100022, "Unauthorized");
            }
            String amount = request.query.get("final_fare");
            return tripQr(state, driverId, request.param("trip"), amount == null ? -1 : Double.parseDouble(amount), "LANKAQR");
        });

        backend.route("qr", "POST", "/v1/trip/payment/alipay/qr", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            JsonObject body = request.json();
            if (driverId == null || !body.has("driver_id") || !driverId.equals(body.get("driver_id").getAsString())) {
                return errors(401, 100022, "Unauthorized");
            }
            return tripQr(state, driverId, body.get("trip_id").getAsString(), body.get("amount").getAsDouble(), "ALIPAY");
        });

        // Whether the passenger has paid the trip's QR; the method the payment is completed with.
        backend.route("qr", "GET", "/v1/driver/{driver}/trip/{trip}/qr/stats", request -> {
            State state = backend.state();
            String driverId = request.param("driver");
            if (!driverId.equals(state.driverOf(request.header("Authorization")))) {
                return errors(401, 100022, "Unauthorized");
            }
            JsonObject trip = endedTrip(state, driverId, request.param("trip"));
            if (trip == null) {
                return errors(404, 190015, "Trip not found");
            }
            JsonObject qr = trip.has("qr_payment") ? trip.getAsJsonObject("qr_payment") : null;
            JsonObject body = new JsonObject();
            body.addProperty("trip_id", trip.get("id").getAsInt());
            body.addProperty("payment_status", qr != null && "PAID".equals(qr.get("status").getAsString()) ? 1 : 0);
            body.addProperty("payment_method", state.obj("core_config").get("new_qr_payment_method").getAsInt());
            return Backend.Reply.ok(body);
        });

        backend.route("qr", "POST", "/v1/trip/payment/alipay/status", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            if (driverId == null) {
                return errors(401, 100022, "Unauthorized");
            }
            JsonObject body = request.json();
            JsonObject trip = body.has("trip_id") ? endedTrip(state, driverId, body.get("trip_id").getAsString()) : null;
            if (trip == null) {
                return errors(404, 190015, "Trip not found");
            }
            JsonObject qr = trip.has("qr_payment") ? trip.getAsJsonObject("qr_payment") : null;
            if (qr == null || !"ALIPAY".equals(qr.get("wallet").getAsString()) || !"PAID".equals(qr.get("status").getAsString())) {
                return errors(400, NOT_PAID, "The Alipay payment has not been received");
            }
            JsonObject data = new JsonObject();
            data.addProperty("payment_status", 1);
            return ok(data);
        });

        // The driver's own QR, which a passenger scans to pay the driver.
        backend.route("qr", "POST", "/v1/driver/{driver_id}/generate_qr", request -> {
            State state = backend.state();
            String driverId = request.param("driver_id");
            if (!driverId.equals(state.driverOf(request.header("Authorization")))) {
                return errors(401, 100022, "Unauthorized");
            }
            JsonElement code = state.obj("driver_qr_codes").get(driverId);
            if (code == null) {
                return errors(404, 190016, "This driver has no payment QR");
            }
            return Backend.Reply.image(png(code.getAsString()));
        });

        // The rating levels and tags: the passenger's five, and the merchant's two for a delivery.
        backend.route("go", "GET", "/v1/rating", request -> {
            State state = backend.state();
            if (state.driverOf(request.header("Authorization")) == null) {
                return errors(401, 100022, "Unauthorized");
            }
            JsonObject tags = state.obj("rating_tags");
            JsonObject data = new JsonObject();
            data.add("customer", tags.get("customer"));
            String service = request.query.get("service_code");
            data.add("merchant", service != null && service.startsWith("FOOD") ? tags.get("merchant") : null);
            return ok(data);
        });

        // The driver's rating of a trip's passenger (and merchant): one per trip, a level of 1 to 5.
        backend.route("go", "POST", "/v1/rating", request -> {
            State state = backend.state();
            String driverId = state.driverOf(request.header("Authorization"));
            JsonObject body = request.json();
            if (driverId == null || !body.has("driver_id") || !driverId.equals(body.get("driver_id").getAsString())) {
                return errors(401, 100022, "Unauthorized");
            }
            String tripId = body.has("trip_id") ? body.get("trip_id").getAsString() : "";
            JsonObject trip = state.find("trips", "id", tripId);
            JsonObject past = state.find("finance_trips", "trip_id", tripId);
            boolean own = trip != null && driverId.equals(text(trip, "driver_id")) || past != null && driverId.equals(text(past, "driver_id"));
            if (!own) {
                return errors(404, 190017, "Trip not found");
            }
            JsonObject customer = body.getAsJsonObject("customer_rating");
            int level = customer == null ? 0 : customer.get("rating").getAsInt();
            if (level < 1 || level > 5) {
                return errors(422, 190018, "Choose a rating for the passenger");
            }
            if (state.find("ratings", "trip_id", tripId) != null) {
                return errors(422, 190019, "This trip is already rated");
            }
            JsonObject rating = new JsonObject();
            rating.addProperty("trip_id", Integer.parseInt(tripId));
            rating.addProperty("driver_id", Integer.parseInt(driverId));
            rating.addProperty("passenger_rating", level);
            rating.add("passenger_tags", customer.getAsJsonArray("tags"));
            JsonObject merchant = body.getAsJsonObject("merchant_rating");
            if (merchant != null) {
                rating.add("merchant_rating", merchant.get("rating"));
                rating.add("merchant_tags", merchant.get("tags"));
            }
            state.arr("ratings").add(rating);
            if (past != null) {
                JsonObject given = new JsonObject();
                given.addProperty("is_rated", true);
                given.addProperty("value", level);
                given.add("tags", customer.getAsJsonArray("tags"));
                past.add("passenger_rating", given);
            }
            JsonObject data = new JsonObject();
            data.addProperty("message", "Thank you for rating");
            return ok(data);
        });
    }

    /** The passenger scans the trip's QR and pays it (in the wallet the QR was drawn for). */
    public static void passengerPaysQr(Backend backend, int tripId) {
        JsonObject trip = backend.state().find("trips", "id", String.valueOf(tripId));
        if (trip == null || !trip.has("qr_payment")) {
            throw new IllegalStateException("no QR was drawn for trip " + tripId);
        }
        trip.getAsJsonObject("qr_payment").addProperty("status", "PAID");
    }

    /** Draws a trip's QR for its final fare, and keeps it as the payment the passenger is to make. */
    private static Backend.Reply tripQr(State state, String driverId, String tripId, double amount, String wallet) throws IOException {
        JsonObject trip = endedTrip(state, driverId, tripId);
        if (trip == null) {
            return errors(400, 170004, "The trip has not ended");
        }
        if (Math.abs(amount - trip.getAsJsonObject("final_fare").get("total_fare").getAsDouble()) > 0.005) {
            return errors(400, 190012, "The amount does not match the trip's final fare");
        }
        JsonObject qr = trip.has("qr_payment") ? trip.getAsJsonObject("qr_payment") : new JsonObject();
        if (!qr.has("status") || !"PAID".equals(qr.get("status").getAsString())) {
            qr.addProperty("reference", wallet + "-" + tripId + "-" + state.nextId("qr"));
            qr.addProperty("wallet", wallet);
            qr.addProperty("amount", amount);
            qr.addProperty("status", "PENDING");
            trip.add("qr_payment", qr);
        }
        return Backend.Reply.image(png(qr.get("reference").getAsString() + ";" + String.format("%.2f", amount)));
    }

    /** An ended (or paid) trip of the driver, or null. */
    private static JsonObject endedTrip(State state, String driverId, String tripId) {
        JsonObject trip = state.find("trips", "id", tripId);
        if (trip == null || !driverId.equals(text(trip, "driver_id")) || !trip.has("final_fare")) {
            return null;
        }
        return trip;
    }

    /** Whether the method is one of the QR methods the core config names. */
    private static boolean qrMethod(State state, int method) {
        JsonObject config = state.obj("core_config");
        for (String key : new String[]{"new_qr_payment_method", "old_qr_payment_method"}) {
            String id = config.has(key) ? config.get(key).getAsString() : "";
            if (!id.isEmpty() && Integer.parseInt(id) == method) {
                return true;
            }
        }
        return false;
    }

    /** A QR code of the text as a PNG image. */
    static byte[] png(String text) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
