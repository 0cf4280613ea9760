package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.driverSupport.DriverSupportReqGo;
import javax.inject.Inject;
import k7.o_2;
import si.b_2;
import si.c0_2;

/**
 * Tokens are passed unchanged; callers supply any prefix.
 */
public class DriverSupportApi {

    @Inject
    c0_2 retrofit;

    app.api.DriverSupportApi supportService;

    public DriverSupportApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        // Fills retrofit, which the next line reads.
        supportService = retrofit.b(app.api.DriverSupportApi.class);
    }

    public b_2<o_2> fetchSupportInfo(String token, String appVersion) {
        // appVersion is sent with the token on every reasons request.
        return supportService.getSupportReasons(token, appVersion);
    }

    public b_2<Void> postSupportRequest(String token, DriverSupportReqGo request) {
        return supportService.submitSupportRequest(token, request);
    }
}
