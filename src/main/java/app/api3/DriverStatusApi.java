package app.api3;

import app.api.LanguageApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import retrofit2.Call;
import retrofit2.Retrofit;

import java.util.HashMap;

public class DriverStatusApi {

    @Inject
    Retrofit retrofit;

    LanguageApi statusService;

    /**
     * Fills retrofit, which the next line reads.
     */
    public DriverStatusApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        statusService = retrofit.create(LanguageApi.class);
    }

    public Call<Void> updateDriverStatus(String token, int driverId, HashMap<String, Object> status) {
        // The driver id comes before the token in this call.
        return statusService.updateLanguage(driverId, token, status);
    }
}
