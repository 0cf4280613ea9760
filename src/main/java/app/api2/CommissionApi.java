package app.api2;

import app.api3.DriverAvailabilityApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class CommissionApi {
    DriverAvailabilityApi remote = new DriverAvailabilityApi();

    /**
     * driverId and vehicleCategory pass through unchecked, so zero or negative values are not
     * rejected here.
     */
    public Call<JsonObject> getVehicleTypeNews(String token, int driverId, int vehicleCategory) {
    return remote.getVehicleTypeNews(token,driverId,vehicleCategory);}

    public Call<JsonObject> getPushNews(String token) {
        return remote.getPushNews(token);
    }
}
