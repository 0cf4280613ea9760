package app.api3;

import app.api.NewsApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class DriverAvailabilityApi {

    @Inject
    Retrofit retrofit;

    NewsApi availabilityService;

    /**
     * Fills retrofit, which the next line reads.
     */
    public DriverAvailabilityApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        availabilityService = retrofit.create(NewsApi.class);
    }

    public Call<JsonObject> fetchAvailability(String drivingHours, int driverId, int status) {
        return availabilityService.getVehicleTypeNews(drivingHours, status);
    }

    public Call<JsonObject> fetchAvailabilityStatus(String token) {
        // The two trailing arguments are fixed, so callers cannot vary them.
        return availabilityService.getPushNews(token, 2, 1);
    }
}
