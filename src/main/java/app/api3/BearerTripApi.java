package app.api3;

import app.api.InsuranceApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;
import okhttp3.RequestBody;

/**
 * Every call here adds the "Bearer " prefix, so callers pass the bare token.
 */
public class BearerTripApi {

    @Inject
    Retrofit retrofit;

    InsuranceApi tripService;

    public BearerTripApi() {
        // Must run first: the next line reads the injected retrofit field.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        tripService = retrofit.create(InsuranceApi.class);
    }

    public Call<JsonObject> fetchTrip(int tripId, String token) {
        return tripService.getInsuranceStatus(tripId, "Bearer " + token);
    }

    public Call<Void> uploadTrip(int tripId, RequestBody body, String token) {
        return tripService.updateInsurance(tripId, body, "Bearer " + token);
    }
}
