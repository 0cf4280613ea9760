package app.api2;

import com.melrara.driver.repository.api.response.PresentTripResponse;
import k7.o_2;
import si.b_2;

/**
 * app.api3.PresentTripApi is written out in full because it shares this class's simple name.
 */
public class PresentTripApi {
    //a remote wraper for the present trip api

    app.api3.PresentTripApi remote = new app.api3.PresentTripApi();

    public b_2<o_2> updatePresentTrip(int ID,String token,String tripId){
        return remote.postPresentTrip(ID,token,tripId);
    }

    /**
     * This call takes no token.
     */
    public b_2<PresentTripResponse> fetchPresentTrip(String driverId){
        return remote.fetchPresentTrip(driverId);
    }

    public b_2<o_2> completePresentTrip(int driverId,String token,String tripId){
        return remote.updatePresentTrip(driverId,token,tripId);

    }
}
