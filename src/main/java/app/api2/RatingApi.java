package app.api2;

import org.json.JSONObject;

import app.api3.JsonApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Rating calls for RatingRepository, forwarded to JsonApi, which adds the "Bearer " prefix.
 */
public class RatingApi {
    JsonApi remote = new JsonApi();

    public Call<JsonObject> getRatingTags(String token, String serviceCode) {
        return remote.getRating(token, serviceCode);
    }

    public Call<JsonObject> submitRating(String token, JSONObject rating) {
        return remote.submitRating(token, rating);
    }
}
