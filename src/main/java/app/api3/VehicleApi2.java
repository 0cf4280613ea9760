package app.api3;

import app.api.LayupApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import k7.o_2;
import si.b_2;
import si.c0_2;

public class VehicleApi2 {

    @Inject
    c0_2 retrofit;

    LayupApi vehicleService;

    /**
     * Fills retrofit, which the next line reads.
     */
    public VehicleApi2() {
        ComponentHolder.getInstance().getComponent().inject(this);
        vehicleService = retrofit.b(LayupApi.class);
    }

    public b_2<o_2> fetchVehicle(String token, int typeId) {
        // The token is sent unchanged, before typeId.
        return vehicleService.getLayupCourses(token, typeId);
    }
}
