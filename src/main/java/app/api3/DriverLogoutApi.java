package app.api3;

import app.api.FatigueApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import si.b_2;
import si.c0_2;

public class DriverLogoutApi {

    @Inject
    c0_2 retrofit;

    private FatigueApi logoutService;

    /**
     * Fills retrofit, which the next line reads.
     */
    public DriverLogoutApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        logoutService = retrofit.b(FatigueApi.class);
    }

    public b_2<Void> logout(String token) {
        // The token is sent exactly as given, with no prefix.
        return logoutService.acknowledgeFatigue(token);
    }
}
