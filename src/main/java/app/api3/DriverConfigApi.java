package app.api3;

import app.api.DriverInfoApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DriverConfigReq;
import com.melrara.driver.repository.api.response.ServiceIconsData;
import javax.inject.Inject;
import k7.o_2;
import si.b_2;
import si.c0_2;

/**
 * Most tokens are passed unchanged; callers supply any prefix.
 */
public class DriverConfigApi {

    @Inject
    c0_2 retrofit;

    DriverInfoApi configService;

    public DriverConfigApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        configService = retrofit.b(DriverInfoApi.class);
    }

    public b_2<o_2> fetchDriverConfig(String param1, String param2, String param3, String param4) {
        DriverConfigReq req = new DriverConfigReq();
        req.setDriverId(param3);
        // The call takes (param3, param1, param2, param3, param4), so param3 goes in twice.
        return configService.getDriverConfig(param3, param1, param2, param3, param4);
    }

    public b_2<o_2> fetchServiceConfig(String token, String driverId) {
        return configService.getDriverRanking(token, driverId);
    }

    public b_2<ServiceIconsData> fetchServiceIcons(String token) {
        return configService.getServiceIcons(token);
    }

    public b_2<o_2> fetchConfigByKey(String key, String token) {
        // The argument order is swapped: the token goes before the key.
        return configService.getOngoingTripsMultiple(token, key);
    }

    public b_2<o_2> fetchAllConfig() {
        return configService.ping();
    }
}
