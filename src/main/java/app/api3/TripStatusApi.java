package app.api3;

import app.api.TemperatureApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import si.b_2;
import si.c0_2;

import java.util.HashMap;

public class TripStatusApi {

    @Inject
    c0_2 retrofit;

    TemperatureApi tripStatusService;

    public TripStatusApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        tripStatusService = retrofit.b(TemperatureApi.class);
    }

    /**
     * Only the token and body are sent. The token goes unchanged.
     */
    public b_2<Void> updateTripStatus(String token, int status, HashMap<String, Object> body) {
        return tripStatusService.sendTemperature(token, body);
    }
}
