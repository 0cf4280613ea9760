package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;

import javax.inject.Inject;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class LookupApi {

    @Inject Retrofit retrofit;
    app.api.EarningsApi earningsService;

    /**
     * retrofit must be injected before earningsService is built from it.
     */
    public LookupApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        earningsService = retrofit.create(app.api.EarningsApi.class);
    }

    /**
     * token is passed without a "Bearer " prefix, and driverId is an int.
     */
    public Call<JsonObject> getEarnings(String token, int driverId) {
        return earningsService.getEarnings(token, driverId);
    }

}
