package app.api2;

import app.api3.DriverShiftApi;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class ShiftApi {


    private DriverShiftApi remote = new DriverShiftApi();

    /**
     * Both shift calls take request, token and driverId in that order. The token is forwarded with
     * no prefix.
     */
    public Call<JsonObject> startShift(DriverShiftRequest req, String token, String driverId){
        return remote.startShift(req,token,driverId);
    }

    public Call<JsonObject> endShift(DriverShiftRequest req, String token, String driverId){
        return  remote.endShift(req,token,driverId);
    }

}
