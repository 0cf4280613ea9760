package app.api2;

import app.api3.StatementApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class BankApi {
    StatementApi remote = new StatementApi();

    public Call<JsonObject> getStatement(String token, int driverId) {
   return remote.getStatement(token, driverId);
    }

    /**
     * All six arguments, including driverId, are forwarded in the same order with no checks.
     */
    public Call<Void> requestStatement(String token, String tag, String startDate, String endDate, String email, int driverId) {
        return remote.requestStatement(token, tag, startDate, endDate, email, driverId);
    }
}
