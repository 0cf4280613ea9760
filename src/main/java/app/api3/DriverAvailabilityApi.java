package app.api3;

import app.api.NewsApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import k7.o_2;
import si.b_2;
import si.c0_2;

public class DriverAvailabilityApi {

    @Inject
    c0_2 retrofit;

    NewsApi availabilityService;

    /**
     * Fills retrofit, which the next line reads.
     */
    public DriverAvailabilityApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        availabilityService = retrofit.b(NewsApi.class);
    }

    public b_2<o_2> fetchAvailability(String drivingHours, int driverId, int status) {
        return availabilityService.getVehicleTypeNews(drivingHours, status);
    }

    public b_2<o_2> fetchAvailabilityStatus(String token) {
        // The two trailing arguments are fixed, so callers cannot vary them.
        return availabilityService.getPushNews(token, 2, 1);
    }
}
