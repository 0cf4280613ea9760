package app.api2;

import app.api3.DriverShiftApi;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import k7.o_2;
import si.b_2;

public class ShiftApi {


    private DriverShiftApi remote = new DriverShiftApi();

    /**
     * Both shift calls take request, userId and token in that order. The token is forwarded with
     * no prefix.
     */
    public b_2<o_2> startShift(DriverShiftRequest req, String userId, String token){
        return remote.startShift(req,userId,token);
    }

    public b_2<o_2> endShift(DriverShiftRequest req, String userId, String token){
        return  remote.endShift(req,userId,token);
    }

}
