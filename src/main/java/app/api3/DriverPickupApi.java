/*
 * Reads loyalty status, the loyalty about page and the terms through a LoyaltyApi service built
 * from the injected Retrofit, passing tokens unchanged and returning the Calls unexecuted.
 */
package app.api3;

import app.api.LoyaltyApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class DriverPickupApi {

    @Inject
    Retrofit retrofit;

    LoyaltyApi loyaltyService;

    public DriverPickupApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        loyaltyService = retrofit.create(LoyaltyApi.class);
    }

    public Call<JsonObject> getLoyaltyStatus(int driverId, String token) {
        // driverId is an int and comes before the token, the same order getLoyaltyAbout uses.
        return loyaltyService.getLoyaltyStatus(driverId, token);
    }

    public Call<JsonObject> getLoyaltyAbout(int driverId, String token) {
        return loyaltyService.getLoyaltyAbout(driverId, token);
    }

    /**
     * Takes no driver id.
     */
    public Call<JsonObject> getTermsAndConditions(String token) {
        return loyaltyService.getTermsAndConditions(token);
    }
}
