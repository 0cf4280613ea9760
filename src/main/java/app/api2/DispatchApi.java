/*
 * Forwards dispatch requests to the same-named class in app.api3 and returns each remote Call
 * without executing it. Two calls are renamed on the way: dispatchJob goes to selfDispatch and
 * dispatchRides goes to acceptRide.
 */
package app.api2;

import com.melrara.driver.repository.api.request.DispatchJob;
import com.melrara.driver.repository.api.request.DispatchRides;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class DispatchApi {
    /**
     * The fully qualified name is required because this class has the same simple name as the
     * remote class.
     */
    app.api3.DispatchApi remote = new app.api3.DispatchApi();

/**
 * Both assign calls return Void. Only the job board query returns a body.
 */
public Call<Void> dispatchJob(String token,int driverId,DispatchJob dispatchJob) {
    return remote.selfDispatch(token,driverId,dispatchJob);
}

    public Call<Void> dispatchRides(String token,int driverId, DispatchRides dispatchRides) {
    return remote.acceptRide(token,driverId,dispatchRides);
    }

    public Call<JsonObject> getJobBoard(String token, int driverId) {
    return remote.getJobBoard(token,driverId);
    }
}
