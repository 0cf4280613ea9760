package app.api2;

import app.api3.BearerTripApi;
import retrofit2.Call;
import com.google.gson.JsonObject;
import okhttp3.RequestBody;

public class ReportApi {
BearerTripApi remote = new BearerTripApi();

public Call<JsonObject> getReport(int id, String driverId) {
    return remote.fetchTrip(id, driverId);
}

    /**
     * The token goes out as given, with no "Bearer " prefix added here.
     */
    public Call<Void> submitReport(int id, RequestBody reportRequest, String token) {
        return remote.uploadTrip(id, reportRequest, token);
    }
}
