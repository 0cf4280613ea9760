package app.api2;

import com.melrara.driver.repository.api.response.PresentTripResponse;
import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * app.api3.PresentTripApi is written out in full because it shares this class's simple name.
 */
public class PresentTripApi {
    //a remote wraper for the present trip api

    app.api3.PresentTripApi remote = new app.api3.PresentTripApi();

    public Call<JsonObject> updatePresentTrip(int ID,String token,String tripId){
        return remote.postPresentTrip(ID,token,tripId);
    }

    /**
     * This call takes no token.
     */
    public Call<PresentTripResponse> fetchPresentTrip(String driverId){
        return remote.fetchPresentTrip(driverId);
    }

    public Call<JsonObject> completePresentTrip(int driverId,String token,String tripId){
        return remote.updatePresentTrip(driverId,token,tripId);

    }
}
