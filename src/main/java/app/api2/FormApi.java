package app.api2;

import app.api3.TripStatusApi;
import java.util.HashMap;
import retrofit2.Call;

public class FormApi {
    // a wrapper for the form api

    TripStatusApi remote = new TripStatusApi();

    /**
     * userID, id and formData pass through untouched. The reply type is Void.
     */
    public Call<Void> submitForm(String userID, int id, HashMap<String, Object> formData){
        return  remote.updateTripStatus(userID,id,formData);
    }
}
