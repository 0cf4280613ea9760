package app.api2;

import app.api3.TripStatusApi;
import java.util.HashMap;
import si.b_2;

public class FormApi {
    // a wrapper for the form api

    TripStatusApi remote = new TripStatusApi();

    /**
     * userID, id and formData pass through untouched. The reply type is Void.
     */
    public b_2<Void> submitForm(String userID, int id, HashMap<String, Object> formData){
        return  remote.updateTripStatus(userID,id,formData);
    }
}
