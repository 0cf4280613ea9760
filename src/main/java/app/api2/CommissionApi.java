package app.api2;

import app.api3.DriverAvailabilityApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class CommissionApi {
    DriverAvailabilityApi remote = new DriverAvailabilityApi();

    /**
     * limit and page pass through unchecked, so zero or negative values are not rejected here.
     */
    public Call<JsonObject> getCommission(String id, int limit, int page) {
    return remote.fetchAvailability(id,limit,page);}

    public Call<JsonObject> getCommissionSummary(String driverId) {
        return remote.fetchAvailabilityStatus(driverId);
    }
}
