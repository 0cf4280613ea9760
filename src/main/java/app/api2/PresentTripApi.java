/*
 * Delegates trip history and assigned-trip queries to the same-named app.api3 class and returns
 * each Call without executing it.
 */
package app.api2;

import com.melrara.driver.repository.api.response.PresentTripResponse;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class PresentTripApi {
    //a remote wraper for the trip history api

    app.api3.PresentTripApi remote = new app.api3.PresentTripApi();

    /**
     * The argument order is driverId, query, then token last, and getTripHistory uses the same
     * order.
     */
    public Call<JsonObject> getTripHistoryV2(int driverId,String query,String token){
        return remote.getTripHistoryV2(driverId,query,token);
    }

    /**
     * This call takes no driver id.
     */
    public Call<PresentTripResponse> getAssignedTrip(String token){
        // Returns a typed PresentTripResponse instead of a JsonObject.
        return remote.getAssignedTrip(token);
    }

    public Call<JsonObject> getTripHistory(int driverId,String query,String token){
        return remote.getTripHistory(driverId,query,token);

    }
}
