package app.api3;

import app.api.DriverInfoApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DriverConfigReq;
import com.melrara.driver.repository.api.response.ServiceIconsData;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Most tokens are passed unchanged; callers supply any prefix.
 */
public class DriverConfigApi {

    @Inject
    Retrofit retrofit;

    DriverInfoApi configService;

    public DriverConfigApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        configService = retrofit.create(DriverInfoApi.class);
    }

    public Call<JsonObject> fetchDriverConfig(String param1, String param2, String param3, String param4) {
        DriverConfigReq req = new DriverConfigReq();
        req.setDriverId(param3);
        // The call takes (param3, param1, param2, param3, param4), so param3 goes in twice.
        return configService.getDriverConfig(param3, param1, param2, param3, param4);
    }

    public Call<JsonObject> fetchServiceConfig(String token, String driverId) {
        return configService.getDriverRanking(token, driverId);
    }

    public Call<ServiceIconsData> fetchServiceIcons(String token) {
        return configService.getServiceIcons(token);
    }

    public Call<JsonObject> fetchConfigByKey(String key, String token) {
        // The argument order is swapped: the token goes before the key.
        return configService.getOngoingTripsMultiple(token, key);
    }

    public Call<JsonObject> fetchAllConfig() {
        return configService.ping();
    }
}
