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
    public Call<JsonObject> getActivity(String id, int driverId){
        return remote.getFinanceSummary(id,driverId);
    }

    /**
     * start, from and to pass through as given. No date parsing or range check is done here.
     */
    public Call<JsonObject> logActivity(String id, int start, String from, String to, int driverId){
        return remote.getFinanceHistory(id,start,from,to,driverId);
    }

    public Call<JsonObject> getActivityHistory(String id, int driverId){
        return remote.getFinanceDetails(id,driverId);
    }

    public Call<JsonObject> getActivityByDate(String id, int driverId, String date){
        return remote.getFinanceByRange(id,driverId,date);
    }

    public Call<JsonObject> getActivityPage(String id, int driverId, int page){
        return remote.getFinancePage(id,driverId,page);
    }

    public Call<JsonObject> postActivityData(String id, int driverId, JSONObject object){
        return remote.postFinanceQuery(id,driverId,object);
    }

    public Call<JsonObject> getActivitySummary(String id, int driverId, int page){
        return remote.getFinanceTotals(id,driverId,page);
    }

    public Call<JsonObject> clearActivity(String id, int driverId){
        return remote.getFinanceCount(id,driverId);
    }

    /**
     * page is a String here while seiten is an int. Both are forwarded as they are.
     */
    public Call<JsonObject> syncActivity(String id, int driverId, String datum, String page, int seiten){
        return remote.getFinanceExport(id,driverId,datum,page,seiten);
    }
    /**
     * page is a double and reaches the remote as a double.
     */
    public Call<JsonObject> setActivityDistance(String id, int driverId, double page){
        return remote.updateFinanceAmount(id,driverId,page);
    }
}
