package app.api3;

import app.api.InsuranceApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import k7.o_2;
import si.b_2;
import si.c0_2;
import uf.f0_2;

/**
 * Every call here adds the "Bearer " prefix, so callers pass the bare token.
 */
public class BearerTripApi {

    @Inject
    c0_2 retrofit;

    InsuranceApi tripService;

    public BearerTripApi() {
        // Must run first: the next line reads the injected retrofit field.
        ComponentHolder.getInstance().getComponent().inject(this);
        tripService = retrofit.b(InsuranceApi.class);
    }

    public b_2<o_2> fetchTrip(int tripId, String token) {
        return tripService.getInsuranceStatus(tripId, "Bearer " + token);
    }

    public b_2<Void> uploadTrip(int tripId, f0_2 body, String token) {
        return tripService.updateInsurance(tripId, body, "Bearer " + token);
    }
}
