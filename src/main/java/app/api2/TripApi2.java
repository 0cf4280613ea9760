package app.api2;

import app.api3.DriverPerformanceApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

// another wraper for the driver performance api

public class TripApi2 {
    DriverPerformanceApi remote = new DriverPerformanceApi();
    /**
     * getCompletionRatio takes driverId as a String, unlike the int used below.
     */
    public Call<JsonObject> getCompletionRatio(String driverId,String token){return remote.getCompletionRatio(driverId,token);}
    /**
     * The KPI requests share one signature and argument order, so a swapped call still compiles.
     */
    public Call<JsonObject> getCompletionRatioKpi(int driverId,String duration,int serviceId,String token){return remote.getCompletionRatioKpi(driverId,duration,serviceId,token);}
    public Call<JsonObject> getDrivingHoursKpi(int driverId,String duration,int serviceId,String token){return remote.getDrivingHoursKpi(driverId,duration,serviceId,token);}
    public Call<JsonObject> getEarningsKpi(int driverId,String duration,int serviceId,String token){return remote.getEarningsKpi(driverId,duration,serviceId,token);}
    public Call<JsonObject> getEarningDetails(int driverId,String duration,int serviceId,String token){return remote.getEarningDetails(driverId,duration,serviceId,token);}
    public Call<JsonObject> getRatingAndReviewKpi(int driverId,String duration,int serviceId,String token){return remote.getRatingAndReviewKpi(driverId,duration,serviceId,token);}
}
