package app.api2;

import app.api3.DriverStatusApi;
import java.util.HashMap;
import retrofit2.Call;

public class PreferenceApi {
    DriverStatusApi remote = new DriverStatusApi();
    /**
     * The preference map is forwarded as it is. Its keys are not checked here.
     */
    public Call<Void> savePreferences(String id, int driverId, HashMap<String, Object> preferenceRequest){
        return remote.updateDriverStatus(id,driverId,preferenceRequest);
    }
}
