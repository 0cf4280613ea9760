/*
 * Acknowledges a fatigue notice by forwarding the raw token to a FatigueApi service created from
 * the injected Retrofit; the Call<Void> carries no response body.
 */
package app.api3;

import app.api.FatigueApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class DriverLogoutApi {

    @Inject
    Retrofit retrofit;

    private FatigueApi fatigueService;

    public DriverLogoutApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        fatigueService = retrofit.create(FatigueApi.class);
    }

    public Call<Void> acknowledgeFatigue(String token) {
        return fatigueService.acknowledgeFatigue(token);
    }
}
