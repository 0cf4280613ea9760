package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DispatchJob;
import com.melrara.driver.repository.api.request.DispatchRides;
import javax.inject.Inject;
import k7.o_2;
import si.b_2;
import si.c0_2;

/**
 * Each call adds "Bearer " to the token, so pass it bare.
 */
public class DispatchApi {

    @Inject
    c0_2 retrofit;

    app.api.DispatchApi dispatchService;

    public DispatchApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        dispatchService = retrofit.b(app.api.DispatchApi.class);
    }

    public b_2<Void> assignJob(String token, int driverId, DispatchJob job) {
        // The driver id comes before the prefixed token in this call.
        return dispatchService.selfDispatch(driverId, "Bearer " + token, job);
    }

    public b_2<Void> assignRides(String token, int driverId, DispatchRides rides) {
        return dispatchService.acceptRide(driverId, "Bearer " + token, rides);
    }

    public b_2<o_2> fetchDispatch(String token, int driverId) {
        // Here the token comes first, the reverse of the two calls above.
        return dispatchService.getJobBoard("Bearer " + token, driverId);
    }
}
