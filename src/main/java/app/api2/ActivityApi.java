package app.api2;

import app.api3.FinanceApi;
import com.google.gson.JsonObject;
import org.json.JSONObject;
import retrofit2.Call;

/**
 * Every method forwards to one FinanceApi instance without changing any values.
 */
public class ActivityApi {
    FinanceApi remote = new FinanceApi();
    public Call<JsonObject> getBalance(String token, int driverId){
        return remote.getBalance(token,driverId);
    }

    /**
     * startDate and endDate pass through as given. No date parsing or range check is done here.
     */
    public Call<JsonObject> getBalanceHistory(String token, int driverId, String startDate, String endDate, int page){
        return remote.getBalanceHistory(token,driverId,startDate,endDate,page);
    }

    public Call<JsonObject> getFinanceConfig(String token, int driverId){
        return remote.getFinanceConfig(token,driverId);
    }

    public Call<JsonObject> getStatement(String token, int driverId, String date){
        return remote.getStatement(token,driverId,date);
    }

    public Call<JsonObject> getTripFinanceV3(String token, int driverId, int tripId){
        return remote.getTripFinanceV3(token,driverId,tripId);
    }

    public Call<JsonObject> getFinanceByQuery(String token, int driverId, JSONObject query){
        return remote.getFinanceByQuery(token,driverId,query);
    }

    public Call<JsonObject> getTripFinance(String token, int driverId, int tripId){
        return remote.getTripFinance(token,driverId,tripId);
    }

    public Call<JsonObject> getRemainingAttempts(String token, int driverId){
        return remote.getRemainingAttempts(token,driverId);
    }

    /**
     * endDate is a String here while page is an int. Both are forwarded as they are.
     */
    public Call<JsonObject> getTransactions(String token, int driverId, String startDate, String endDate, int page){
        return remote.getTransactions(token,driverId,startDate,endDate,page);
    }
    /**
     * amount is a double and reaches the remote as a double.
     */
    public Call<JsonObject> createPayment(String token, int driverId, double amount){
        return remote.createPayment(token,driverId,amount);
    }
}
