package app.api2;

import app.api3.IncentivesApi;
import k7.o_2;
import si.b_2;
import uf.h0_2;

public class NotificationApi {
    IncentivesApi remote = new IncentivesApi();
    /**
     * Each call takes id as an int and driverId as a String, in that order.
     */
    public b_2<o_2> getNotifications(int id, String driverId){
        return remote.getIncentives(id,driverId);
    }
    /**
     * This one returns h0_2, unlike the other calls.
     */
    public b_2<h0_2> getNotificationDetail(int id, String driverId, String notificationId){
        return remote.getIncentiveDetails(id,driverId,notificationId);
    }
    public b_2<o_2> markNotificationRead(int id, String driverId){
        return remote.getIncentiveSummary(id,driverId);
    }
    public b_2<o_2> deleteNotification(int id, String driverId){
        return remote.getIncentiveHistory(id,driverId);
    }
}
