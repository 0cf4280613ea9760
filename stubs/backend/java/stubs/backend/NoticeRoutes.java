/*
 * Backend stand-in endpoints (see Backend): the noticeboard (notices by category for the driver's
 * vehicle type, seed key "noticeboard"), the news of a vehicle type ("vehicle_news", each dated
 * "days_ago" before the stand-in's today), the driver's e-learning progress ("elearning", its
 * pages on the "elearning_site"), the temperature check ("temperature_checks") and the
 * acknowledged fatigue alerts ("fatigue_acks"), and the featured banners' images.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

final class NoticeRoutes {
    private NoticeRoutes() {
    }

    static void register(Backend backend) {
        // GET /v1/noticeboard?vehicle_type= : {"data": {"featured_banners", "categories", "news"}}
        backend.route("go", "GET", "/v1/noticeboard", request -> noticeboard(backend, request, null));
        // GET /v1/noticeboard/category/{filter}?vehicle_type= : the notices of one category
        backend.route("go", "GET", "/v1/noticeboard/category/{filter}", request -> {
            String filter = request.param("filter");
            if (!hasCategory(backend, filter)) {
                return HistoryRoutes.badRequest("No such category");
            }
            return noticeboard(backend, request, filter);
        });
        // GET /v1/noticeboard/banners/{name} : a featured banner's image, a plain placeholder in a
        // colour of its own (no banner art is served here)
        backend.route("go", "GET", "/v1/noticeboard/banners/{name}", request -> {
            BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D canvas = image.createGraphics();
            canvas.setColor(Color.getHSBColor((request.param("name").hashCode() & 0xff) / 255f, 0.6f, 0.7f));
            canvas.fillRect(0, 0, image.getWidth(), image.getHeight());
            canvas.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Backend.Reply.image(out.toByteArray());
        });

        // GET /v1/news/vehicle_type/{vehicle_category} : {"data": [{"message", "date", "time"}]}, newest first
        backend.route("go", "GET", "/v1/news/vehicle_type/{vehicle_category}", request -> {
            if (backend.state().driverOf(request.header("Authorization")) == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : backend.state().arr("vehicle_news")) {
                JsonObject news = e.getAsJsonObject();
                if (news.get("vehicle_type").getAsString().equals(request.param("vehicle_category"))) {
                    found.add(news);
                }
            }
            found.sort(Comparator.comparingInt((JsonObject n) -> n.get("days_ago").getAsInt())
                    .thenComparing(n -> n.get("time").getAsString(), Comparator.reverseOrder()));
            JsonArray data = new JsonArray();
            for (JsonObject news : found) {
                JsonObject item = new JsonObject();
                item.addProperty("message", news.get("message").getAsString());
                item.addProperty("date", LocalDate.now().minusDays(news.get("days_ago").getAsInt()).toString());
                item.addProperty("time", news.get("time").getAsString());
                data.add(item);
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            return Backend.Reply.ok(body);
        });

        // GET /v1/driver/{driverId}/layup/courses : counts of assigned and completed courses and
        // quizzes, and the pages of the learning site
        backend.route("go", "GET", "/v1/driver/{driverId}/layup/courses", request -> {
            String driverId = backend.state().driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            if (!driverId.equals(request.param("driverId"))) {
                return Backend.Reply.error(403, "Forbidden");
            }
            JsonObject learner = backend.state().obj("elearning").getAsJsonObject(driverId);
            if (learner == null) {
                return Backend.Reply.error(404, "No courses are assigned to this driver");
            }
            String site = backend.state().data.get("elearning_site").getAsString() + "/driver/" + driverId;
            JsonObject data = new JsonObject();
            data.addProperty("assigned_courses", learner.getAsJsonArray("courses").size());
            data.addProperty("completed_courses", completed(learner.getAsJsonArray("courses")));
            data.addProperty("assigned_quizes", learner.getAsJsonArray("quizzes").size());
            data.addProperty("completed_quizes", completed(learner.getAsJsonArray("quizzes")));
            data.addProperty("course_url", site + "/courses");
            data.addProperty("quizzes_url", site + "/quizzes");
            data.addProperty("ideabox_url", site + "/ideabox");
            data.addProperty("points_url", site + "/points");
            data.addProperty("badges_url", site + "/badges");
            data.addProperty("rankmap_url", site + "/rankmap");
            JsonObject body = new JsonObject();
            body.add("data", data);
            return Backend.Reply.ok(body);
        });

        // POST /v1/temparature {"driver_id", "temperature_celcius"} : 200 with no body
        backend.route("go", "POST", "/v1/temparature", request -> {
            String driverId = backend.state().driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject body = request.json();
            if (!body.has("driver_id") || !driverId.equals(body.get("driver_id").getAsString())) {
                return Backend.Reply.error(403, "Forbidden");
            }
            double celsius;
            try {
                celsius = Double.parseDouble(body.get("temperature_celcius").getAsString());
            } catch (RuntimeException e) {
                return HistoryRoutes.badRequest("temperature_celcius must be a number");
            }
            if (celsius < 34 || celsius > 43) {
                return Backend.Reply.error(422, "The temperature is not a body temperature");
            }
            JsonObject check = new JsonObject();
            check.addProperty("driver_id", Integer.parseInt(driverId));
            check.addProperty("temperature_celcius", Math.round(celsius * 10) / 10.0);
            check.addProperty("at", LocalDateTime.now().withNano(0).toString());
            backend.state().arr("temperature_checks").add(check);
            return Backend.Reply.of(200, "");
        });

        // POST /v1/fatigue/ack (no body) : 200 with no body
        backend.route("go", "POST", "/v1/fatigue/ack", request -> {
            String driverId = backend.state().driverOf(request.header("Authorization"));
            if (driverId == null) {
                return Backend.Reply.error(401, "Unauthorized");
            }
            JsonObject ack = new JsonObject();
            ack.addProperty("driver_id", Integer.parseInt(driverId));
            ack.addProperty("at", LocalDateTime.now().withNano(0).toString());
            backend.state().arr("fatigue_acks").add(ack);
            return Backend.Reply.of(200, "");
        });
    }

    private static boolean hasCategory(Backend backend, String id) {
        for (JsonElement e : backend.state().obj("noticeboard").getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static Backend.Reply noticeboard(Backend backend, Backend.Request request, String category) {
        if (backend.state().driverOf(request.header("Authorization")) == null) {
            return Backend.Reply.error(401, "Unauthorized");
        }
        String vehicleType = request.query.get("vehicle_type");
        if (vehicleType == null || !vehicleType.matches("\\d+")) {
            return HistoryRoutes.badRequest("vehicle_type is required");
        }
        JsonObject board = backend.state().obj("noticeboard");
        JsonArray news = new JsonArray();
        for (JsonElement e : board.getAsJsonArray("notices")) {
            JsonObject notice = e.getAsJsonObject();
            boolean forVehicle = false;
            for (JsonElement type : notice.getAsJsonArray("vehicle_types")) {
                forVehicle |= type.getAsString().equals(vehicleType);
            }
            if (forVehicle && (category == null || notice.get("category_id").getAsString().equals(category))) {
                JsonObject item = new JsonObject();
                item.addProperty("title", notice.get("title").getAsString());
                item.addProperty("time", notice.get("time").getAsString());
                item.addProperty("web_url", notice.get("web_url").getAsString());
                news.add(item);
            }
        }
        // banner images are served beside the API, on the host the app called
        JsonArray banners = new JsonArray();
        for (JsonElement e : board.getAsJsonArray("featured_banners")) {
            banners.add("http://" + request.header("Host") + e.getAsString());
        }
        JsonObject data = new JsonObject();
        data.add("featured_banners", banners);
        data.add("categories", board.getAsJsonArray("categories").deepCopy());
        data.add("news", news);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Backend.Reply.ok(body);
    }

    private static int completed(JsonArray items) {
        int n = 0;
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("completed").getAsBoolean()) {
                n++;
            }
        }
        return n;
    }
}
