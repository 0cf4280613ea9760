package app.api2;

import app.api3.TripRejectApi;
import com.melrara.driver.repository.api.request.TripRejectReason;
import k7.o_2;
import si.b_2;
import app.util.AuthCallback;

// Trip acceptance and action api

public class TripActionApi {
   TripRejectApi remote = new TripRejectApi();


        /**
         * "Bearer " is prefixed here, so callers pass the raw token: "abc" is sent as "Bearer
         * abc".
         */
        public b_2<o_2> confirmTrip(int id, int status, String token)
     {
         return remote.fetchTripReject(id,status,"Bearer " + token);
     }


     public b_2<o_2> confirmTripWithCallback(int id, int status, String token, AuthCallback callback)
     {
         return remote.postTripReject(id,status,"Bearer " + token,callback);

     }

     /**
      * No token is sent on this path.
      */
     public b_2<o_2> updateTripStatus(String id, long distance, int status)
     {
         return remote.updateTripReject(id,distance,status);
     }

     // rejecting a trip

     public b_2<o_2> rejectTripWithReason(int id, int reason, TripRejectReason rejectionReason, String token)
     {
         return remote.submitTripReject(id,reason,rejectionReason,"Bearer " + token);
     }
}
