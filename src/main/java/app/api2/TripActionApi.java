/*
 * Accepts, bids on, rejects and shows trips through TripRejectApi, returning each remote Call
 * without executing it.
 */
package app.api2;

import app.api3.TripRejectApi;
import com.melrara.driver.repository.api.request.TripRejectReason;
import com.google.gson.JsonObject;
import retrofit2.Call;
import app.util.AuthCallback;

// Trip acceptance and action api

public class TripActionApi {
   TripRejectApi remote = new TripRejectApi();


        public Call<JsonObject> confirmTrip(int id, int status, String token)
     {
         // Prepends "Bearer " to the token, so callers must pass the bare token; for example,
         // "abc" becomes "Bearer abc". This maps to the remote acceptTrip.
         return remote.acceptTrip(id,status,"Bearer " + token);
     }


     public Call<JsonObject> confirmTripWithCallback(int id, int status, String token, AuthCallback callback)
     {
         // Uses the same prefix as confirmTrip but routes to submitBid, handing the AuthCallback
         // to the remote.
         return remote.submitBid(id,status,"Bearer " + token,callback);

     }

     /**
      * The token is sent as given, with no "Bearer " prefix added here.
      */
     public Call<JsonObject> getTripDetailScreen(String token, long tripId, int driverId)
     {
         return remote.getTripDetailScreen(token,tripId,driverId);
     }

     // rejecting a trip

     public Call<JsonObject> rejectTripWithReason(int driverId, int tripId, TripRejectReason rejectionReason, String token)
     {
         // Also adds the "Bearer " prefix, and the argument order changes to driverId, tripId,
         // reason, token.
         return remote.rejectTrip(driverId,tripId,rejectionReason,"Bearer " + token);
     }
}
