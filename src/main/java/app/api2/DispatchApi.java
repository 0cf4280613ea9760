package app.api2;

import com.melrara.driver.repository.api.request.DispatchJob;
import com.melrara.driver.repository.api.request.DispatchRides;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class DispatchApi {
    /**
     * The full name is needed because this class is also called DispatchApi.
     */
    app.api3.DispatchApi remote = new app.api3.DispatchApi();

/**
 * Both assign calls return Void. Only the status query returns a body.
 */
public Call<Void> dispatchJob(String driverId,int tripId,DispatchJob dispatchJob) {
    return remote.assignJob(driverId,tripId,dispatchJob);
}

    public Call<Void> dispatchRides(String driverId,int tripId, DispatchRides dispatchRides) {
    return remote.assignRides(driverId,tripId,dispatchRides);
    }

    public Call<JsonObject> getDispatchStatus(String driverId, int tripId) {
    return remote.fetchDispatch(driverId,tripId);
    }
}
