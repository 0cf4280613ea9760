package app.api2;

import app.api3.DriverPerformanceApi;
import k7.o_2;
import si.b_2;

// another wraper for the trip api

public class TripApi2 {
    DriverPerformanceApi remote = new DriverPerformanceApi();
    /**
     * getTrip takes driverId as a String, unlike the int used below.
     */
    public b_2<o_2> getTrip(String driverId,String token){return remote.fetchPerformance(driverId,token);}
    /**
     * The trip actions share one signature and argument order, so a swapped call still compiles.
     */
    public b_2<o_2> startTrip(int driverId,String token,int trenntId,String startTime){return remote.submitPerformanceA(driverId,token,trenntId,startTime);}
    public b_2<o_2> endTrip(int driverId,String token,int trenntId,String startTime){return remote.submitPerformanceB(driverId,token,trenntId,startTime);}
    public b_2<o_2> cancelTrip(int driverId,String token,int trenntId,String startTime){return remote.submitPerformanceC(driverId,token,trenntId,startTime);}
    public b_2<o_2> acceptTrip(int driverId,String token,int trenntId,String startTime){return remote.submitPerformanceD(driverId,token,trenntId,startTime);}
    public b_2<o_2> rejectTrip(int driverId,String token,int trenntId,String startTime){return remote.submitPerformanceE(driverId,token,trenntId,startTime);}
}
