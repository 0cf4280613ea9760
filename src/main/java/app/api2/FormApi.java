package app.api2;

import app.api3.TripStatusApi;
import java.util.HashMap;
import retrofit2.Call;

public class FormApi {
    // a wrapper for the temperature api

    TripStatusApi remote = new TripStatusApi();

    /**
     * token, driverId and temperature pass through untouched. The reply type is Void.
     */
    public Call<Void> sendTemperature(String token, int driverId, HashMap<String, Object> temperature){
        return  remote.sendTemperature(token,driverId,temperature);
    }
}
