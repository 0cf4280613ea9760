package app.api3;

import android.util.Log;

import app.api.DriverKpiApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import k7.o_2;
import si.b_2;
import si.c0_2;

import java.util.HashMap;

/**
 * The five submitPerformance methods build the same map and differ only in endpoint, so change
 * their keys together.
 */
public class DriverPerformanceApi {

    @Inject
    c0_2 retrofit;

    DriverKpiApi performanceService;

    public DriverPerformanceApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        performanceService = retrofit.b(DriverKpiApi.class);
    }

    public b_2<o_2> fetchPerformance(String driverId, String token) {
        return performanceService.getCompletionRatio(driverId, token);
    }

    /**
     * Body example: driverId 42, duration "7", serviceId 1 give {driver_id=42, duration=7,
     * service_id=1}.
     */
    public b_2<o_2> submitPerformanceA(int driverId, String duration, int serviceId, String token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("duration", duration);
        map.put("service_id", serviceId);

        Log.wtf("DriverPerformanceApi", "map " + map.toString());

        // The map comes first and the token second, unprefixed.
        return performanceService.getCompletionRatioKpi(map, token);
    }

    /**
     * Same map as submitPerformanceA; only the endpoint differs.
     */
    public b_2<o_2> submitPerformanceB(int driverId, String duration, int serviceId, String token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("duration", duration);
        map.put("service_id", serviceId);

        Log.wtf("DriverPerformanceApi", "map " + map.toString());

        return performanceService.getDrivingHoursKpi(map, token);
    }

    /**
     * Same map as submitPerformanceA; only the endpoint differs.
     */
    public b_2<o_2> submitPerformanceC(int driverId, String duration, int serviceId, String token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("duration", duration);
        map.put("service_id", serviceId);

        Log.wtf("DriverPerformanceApi", "map " + map.toString());

        return performanceService.getEarningsKpi(map, token);
    }

    /**
     * Same map as submitPerformanceA; only the endpoint differs.
     */
    public b_2<o_2> submitPerformanceD(int driverId, String duration, int serviceId, String token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("duration", duration);
        map.put("service_id", serviceId);

        Log.wtf("DriverPerformanceApi", "map " + map.toString());

        return performanceService.getEarningDetails(map, token);
    }

    /**
     * Same map as submitPerformanceA; only the endpoint differs.
     */
    public b_2<o_2> submitPerformanceE(int driverId, String duration, int serviceId, String token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("duration", duration);
        map.put("service_id", serviceId);

        Log.wtf("DriverPerformanceApi", "map " + map.toString());

        return performanceService.getRatingAndReviewKpi(map, token);
    }
}
