package app.api2;

import app.api3.FinanceApi;
import k7.o_2;
import org.json.JSONObject;
import si.b_2;

/**
 * Every method forwards to one FinanceApi instance without changing any values.
 */
public class ActivityApi {
    FinanceApi remote = new FinanceApi();
    public b_2<o_2> getActivity(String id, int driverId){
        return remote.getFinanceSummary(id,driverId);
    }

    /**
     * start, from and to pass through as given. No date parsing or range check is done here.
     */
    public b_2<o_2> logActivity(String id, int start, String from, String to, int driverId){
        return remote.getFinanceHistory(id,start,from,to,driverId);
    }

    public b_2<o_2> getActivityHistory(String id, int driverId){
        return remote.getFinanceDetails(id,driverId);
    }

    public b_2<o_2> getActivityByDate(String id, int driverId, String date){
        return remote.getFinanceByRange(id,driverId,date);
    }

    public b_2<o_2> getActivityPage(String id, int driverId, int page){
        return remote.getFinancePage(id,driverId,page);
    }

    public b_2<o_2> postActivityData(String id, int driverId, JSONObject object){
        return remote.postFinanceQuery(id,driverId,object);
    }

    public b_2<o_2> getActivitySummary(String id, int driverId, int page){
        return remote.getFinanceTotals(id,driverId,page);
    }

    public b_2<o_2> clearActivity(String id, int driverId){
        return remote.getFinanceCount(id,driverId);
    }

    /**
     * page is a String here while seiten is an int. Both are forwarded as they are.
     */
    public b_2<o_2> syncActivity(String id, int driverId, String datum, String page, int seiten){
        return remote.getFinanceExport(id,driverId,datum,page,seiten);
    }
    /**
     * page is a double and reaches the remote as a double.
     */
    public b_2<o_2> setActivityDistance(String id, int driverId, double page){
        return remote.updateFinanceAmount(id,driverId,page);
    }
}
