package app.api3;

import app.api.LoyaltyApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The two status calls pass the token unchanged, after the driver id.
 */
public class DriverPickupApi {

    @Inject
    Retrofit retrofit;

    LoyaltyApi pickupService;

    public DriverPickupApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        pickupService = retrofit.create(LoyaltyApi.class);
    }

    public Call<JsonObject> fetchPickup(int driverId, String token) {
        return pickupService.getLoyaltyStatus(driverId, token);
    }

    public Call<JsonObject> fetchPickupStatus(int driverId, String token) {
        return pickupService.getLoyaltyAbout(driverId, token);
    }

    /**
     * Takes no token.
     */
    public Call<JsonObject> fetchPickupList(String book) {
        return pickupService.getTermsAndConditions(book);
    }
}
