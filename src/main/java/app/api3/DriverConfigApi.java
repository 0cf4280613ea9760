/*
 * Reads driver configuration, ranking, service icons and ongoing trips, and pings the server,
 * through a DriverInfoApi service created from the injected Retrofit. Tokens pass unchanged.
 * getServiceIcons is typed to ServiceIconsData, so its response is converted into that class
 * rather than left as a JsonObject.
 */
package app.api3;

import app.api.DriverInfoApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DriverConfigReq;
import com.melrara.driver.repository.api.response.ServiceIconsData;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class DriverConfigApi {

    @Inject
    Retrofit retrofit;

    DriverInfoApi configService;

    public DriverConfigApi() {
        // Injection comes first, or create would be called on a null retrofit.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        configService = retrofit.create(DriverInfoApi.class);
    }

    public Call<JsonObject> getDriverConfig(String token, String appVersion, String driverId, String developerMode) {
        DriverConfigReq req = new DriverConfigReq();
        req.setDriverId(driverId);
        // The call takes (driverId, token, appVersion, driverId, developerMode), so driverId goes
        // in twice.
        return configService.getDriverConfig(driverId, token, appVersion, driverId, developerMode);
    }

    public Call<JsonObject> getDriverRanking(String driverId, String token) {
        // driverId comes before token, matching this method's own parameter order.
        return configService.getDriverRanking(driverId, token);
    }

    public Call<ServiceIconsData> getServiceIcons(String token) {
        return configService.getServiceIcons(token);
    }

    public Call<JsonObject> getOngoingTripsMultiple(String token, String driverId) {
        // The argument order is swapped: the driver id goes before the token.
        return configService.getOngoingTripsMultiple(driverId, token);
    }

    /**
     * ping takes no token and no id.
     */
    public Call<JsonObject> ping() {
        return configService.ping();
    }
}
