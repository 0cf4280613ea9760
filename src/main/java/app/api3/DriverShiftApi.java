/*
 * Starts and ends a driver shift by forwarding a DriverShiftRequest to the app.api DriverShiftApi
 * service, created from the injected Retrofit. The service needs its fully qualified name because
 * this wrapper has the same simple name.
 */
package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Both calls add "Bearer " to the token; driverId is always passed last.
 */
public class DriverShiftApi {

    @Inject
    Retrofit retrofit;

    app.api.DriverShiftApi shiftService;

    public DriverShiftApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        shiftService = retrofit.create(app.api.DriverShiftApi.class);
    }

    public Call<JsonObject> startShift(DriverShiftRequest request, String token, String driverId) {
        // The token becomes the first argument, even though it is this method's second parameter.
        return shiftService.startShift("Bearer " + token, request, driverId);
    }

    public Call<JsonObject> endShift(DriverShiftRequest request, String token, String driverId) {
        return shiftService.endShift("Bearer " + token, request, driverId);
    }
}
