package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;

import javax.inject.Inject;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class LookupApi {

    @Inject Retrofit retrofit;
    app.api.EarningsApi lookupService;

    /**
     * retrofit must be injected before lookupService is built from it.
     */
    public LookupApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        lookupService = retrofit.create(app.api.EarningsApi.class);
    }

    /**
     * deviceId is passed without a "Bearer " prefix, and date is an int.
     */
    public Call<JsonObject> getLookup(String deviceId, int date) {
        return lookupService.getEarnings(deviceId, date);
    }

}
