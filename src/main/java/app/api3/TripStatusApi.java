/*
 * Sends a caller-built temperature map through a TemperatureApi service created from the injected
 * Retrofit; the token passes unchanged and the Call<Void> has no body to read.
 */
package app.api3;

import app.api.TemperatureApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import retrofit2.Call;
import retrofit2.Retrofit;

import java.util.HashMap;

public class TripStatusApi {

    @Inject
    Retrofit retrofit;

    TemperatureApi temperatureService;

    public TripStatusApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        temperatureService = retrofit.create(TemperatureApi.class);
    }

    public Call<Void> sendTemperature(String token, int driverId, HashMap<String, Object> body) {
        return temperatureService.sendTemperature(token, body);
    }
}
