package app.api2;

import app.api3.DriverPerformanceApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

// another wraper for the trip api

public class TripApi2 {
    DriverPerformanceApi remote = new DriverPerformanceApi();
    /**
     * getTrip takes driverId as a String, unlike the int used below.
     */
    public Call<JsonObject> getTrip(String driverId,String token){return remote.fetchPerformance(driverId,token);}
    /**
     * The trip actions share one signature and argument order, so a swapped call still compiles.
     */
    public Call<JsonObject> startTrip(int driverId,String token,int trenntId,String startTime){return remote.submitPerformanceA(driverId,token,trenntId,startTime);}
    public Call<JsonObject> endTrip(int driverId,String token,int trenntId,String startTime){return remote.submitPerformanceB(driverId,token,trenntId,startTime);}
    public Call<JsonObject> cancelTrip(int driverId,String token,int trenntId,String startTime){return remote.submitPerformanceC(driverId,token,trenntId,startTime);}
    public Call<JsonObject> acceptTrip(int driverId,String token,int trenntId,String startTime){return remote.submitPerformanceD(driverId,token,trenntId,startTime);}
    public Call<JsonObject> rejectTrip(int driverId,String token,int trenntId,String startTime){return remote.submitPerformanceE(driverId,token,trenntId,startTime);}
}
