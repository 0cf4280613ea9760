/*
 * Lists layup courses for a driver through a LayupApi service created from the injected Retrofit,
 * returning the Call without running it.
 */
package app.api3;

import app.api.LayupApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class VehicleApi2 {

    @Inject
    Retrofit retrofit;

    LayupApi layupService;

    public VehicleApi2() {
        // This must run before create, because retrofit is null until injected.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        layupService = retrofit.create(LayupApi.class);
    }

    public Call<JsonObject> getLayupCourses(String token, int driverId) {
        // The token is sent unchanged, before driverId.
        return layupService.getLayupCourses(token, driverId);
    }
}
