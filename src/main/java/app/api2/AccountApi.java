/*
 * Hands the layup courses request to a VehicleApi2 instance and returns its Call without executing
 * it.
 */
package app.api2;

import app.api3.VehicleApi2;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class AccountApi {
    VehicleApi2 remote = new VehicleApi2();

    public Call<JsonObject> getLayupCourses(String token, int driverId) {
        return remote.getLayupCourses(token,driverId);
    }
}
