/*
 * Sends self-dispatch, ride-acceptance and job-board requests through the app.api DispatchApi
 * service created from the injected Retrofit. The service needs its full name because this wrapper
 * has the same simple name. Every method prefixes the token with "Bearer ".
 */
package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DispatchJob;
import com.melrara.driver.repository.api.request.DispatchRides;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class DispatchApi {

    @Inject
    Retrofit retrofit;

    app.api.DispatchApi dispatchService;

    public DispatchApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        dispatchService = retrofit.create(app.api.DispatchApi.class);
    }

    public Call<Void> selfDispatch(String token, int driverId, DispatchJob job) {
        // driverId goes before the header token here, but after it in getJobBoard.
        return dispatchService.selfDispatch(driverId, "Bearer " + token, job);
    }

    public Call<Void> acceptRide(String token, int driverId, DispatchRides rides) {
        return dispatchService.acceptRide(driverId, "Bearer " + token, rides);
    }

    public Call<JsonObject> getJobBoard(String token, int driverId) {
        return dispatchService.getJobBoard("Bearer " + token, driverId);
    }
}
