package app.api2;

import app.api3.StatementApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class BankApi {
    StatementApi remote = new StatementApi();

    public Call<JsonObject> getBankAccount(String id, int driverId) {
   return remote.getStatement(id, driverId);
    }

    /**
     * All six arguments, including limit, are forwarded in the same order with no checks.
     */
    public Call<Void> updateBankAccount(String id, String driverId, String path, String param1, String param2, int limit) {
        return remote.requestStatement(id, driverId, path, param1, param2, limit);
    }
}
