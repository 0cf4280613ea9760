package app.api3;

import app.api.LoyaltyApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import k7.o_2;
import si.b_2;
import si.c0_2;

/**
 * The two status calls pass the token unchanged, after the driver id.
 */
public class DriverPickupApi {

    @Inject
    c0_2 retrofit;

    LoyaltyApi pickupService;

    public DriverPickupApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        pickupService = retrofit.b(LoyaltyApi.class);
    }

    public b_2<o_2> fetchPickup(int driverId, String token) {
        return pickupService.getLoyaltyStatus(driverId, token);
    }

    public b_2<o_2> fetchPickupStatus(int driverId, String token) {
        return pickupService.getLoyaltyAbout(driverId, token);
    }

    /**
     * Takes no token.
     */
    public b_2<o_2> fetchPickupList(String book) {
        return pickupService.getTermsAndConditions(book);
    }
}
