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

    LayupApi vehicleService;

    /**
     * Fills retrofit, which the next line reads.
     */
    public VehicleApi2() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        vehicleService = retrofit.create(LayupApi.class);
    }

    public Call<JsonObject> fetchVehicle(String token, int typeId) {
        // The token is sent unchanged, before typeId.
        return vehicleService.getLayupCourses(token, typeId);
    }
}
