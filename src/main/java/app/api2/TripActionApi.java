package app.api2;

import app.api3.TripRejectApi;
import com.melrara.driver.repository.api.request.TripRejectReason;
import com.google.gson.JsonObject;
import retrofit2.Call;
import app.util.AuthCallback;

// Trip acceptance and action api

public class TripActionApi {
   TripRejectApi remote = new TripRejectApi();


        /**
         * "Bearer " is prefixed here, so callers pass the raw token: "abc" is sent as "Bearer
         * abc".
         */
        public Call<JsonObject> confirmTrip(int id, int status, String token)
     {
         return remote.fetchTripReject(id,status,"Bearer " + token);
     }


     public Call<JsonObject> confirmTripWithCallback(int id, int status, String token, AuthCallback callback)
     {
         return remote.postTripReject(id,status,"Bearer " + token,callback);

     }

     /**
      * No token is sent on this path.
      */
     public Call<JsonObject> updateTripStatus(String id, long distance, int status)
     {
         return remote.updateTripReject(id,distance,status);
     }

     // rejecting a trip

     public Call<JsonObject> rejectTripWithReason(int id, int reason, TripRejectReason rejectionReason, String token)
     {
         return remote.submitTripReject(id,reason,rejectionReason,"Bearer " + token);
     }
}
