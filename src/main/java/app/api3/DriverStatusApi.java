package app.api3;

import app.api.LanguageApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import si.b_2;
import si.c0_2;

import java.util.HashMap;

public class DriverStatusApi {

    @Inject
    c0_2 retrofit;

    LanguageApi statusService;

    /**
     * Fills retrofit, which the next line reads.
     */
    public DriverStatusApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        statusService = retrofit.b(LanguageApi.class);
    }

    public b_2<Void> updateDriverStatus(String token, int driverId, HashMap<String, Object> status) {
        // The driver id comes before the token in this call.
        return statusService.updateLanguage(driverId, token, status);
    }
}
