package app.api2;

import app.api3.DriverShiftApi;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class ShiftApi {


    private DriverShiftApi remote = new DriverShiftApi();

    /**
     * Both shift calls take request, userId and token in that order. The token is forwarded with
     * no prefix.
     */
    public Call<JsonObject> startShift(DriverShiftRequest req, String userId, String token){
        return remote.startShift(req,userId,token);
    }

    public Call<JsonObject> endShift(DriverShiftRequest req, String userId, String token){
        return  remote.endShift(req,userId,token);
    }

}
