/*
 * Wraps the RatingApi Retrofit service to fetch and submit ratings, prefixing each token with
 * "Bearer ".
 */
package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;

import app.api.RatingApi;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

public class JsonApi {

    Retrofit component;
    RatingApi service;

    public JsonApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(RatingApi.class);
    }

    /**
     * serviceCode goes second, after the prefixed token.
     */
    public Call<JsonObject> getRating(String auth, String serviceCode) {
        return service.getRating("Bearer " + auth,
                serviceCode);
    }

    public Call<JsonObject> submitRating(String auth, JSONObject data) {

        // Re-parses the org.json object's text into a Gson JsonObject, and the cast holds because
        // JSONObject.toString yields a JSON object.
        JsonParser parser = new JsonParser();
        JsonObject model = (JsonObject) parser.parse(data.toString());

        return service.submitRating("Bearer " + auth,
                model);
    }



}
