/*
 * Fetches news items through a NewsApi service created from the injected Retrofit, passing the
 * token unchanged.
 */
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

    NewsApi newsService;

    public DriverAvailabilityApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        newsService = retrofit.create(NewsApi.class);
    }

    public Call<JsonObject> getVehicleTypeNews(String token, int driverId, int vehicleCategory) {
        return newsService.getVehicleTypeNews(token, vehicleCategory);
    }

    public Call<JsonObject> getPushNews(String token) {
        // The two integer arguments are fixed, so every caller sends the same query apart from the
        // token.
        return newsService.getPushNews(token, 2, 1);
    }
}
