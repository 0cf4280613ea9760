package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;

import app.api.RatingApi;

import si.b_2;
import si.c0_2;

import k7.o_2;
import k7.q_2;

import org.json.JSONObject;

/**
 * Both calls add the "Bearer " prefix to the given token.
 */
public class JsonApi {

    c0_2 component;
    RatingApi service;

    public JsonApi() {
        ComponentHolder.getInstance().getComponent().injectJsonApi(this);
        service = component.b(RatingApi.class);
    }

    public b_2<o_2> fetchDetails(String auth, String endPoint) {
        return service.getRating("Bearer " + auth,
                endPoint);
    }

    /**
     * The JSONObject is turned into its text and parsed back into the type the service takes.
     */
    public b_2<o_2> submitJsonRequest(String auth, JSONObject data) {

        q_2 parser = new q_2();
        o_2 model = (o_2) parser.b(data.toString());

        return service.submitRating("Bearer " + auth,
                model);
    }



}
