package com.melrara.driver.repository.model;

/**
 * The trip history totals of the last loaded period, shared between the history parser and the
 * history screen: for app trips (native) and road pickups (rpp), the completed trips, the
 * distance travelled (km) and the number of trips that can be listed.
 */
public class TripHistoryDetail {

    public static int total_trips;
    public static double total_distance;

    public static int total_native_trips;
    public static double total_native_distance;
    public static int actual_native_trips;

    public static int total_rpp_trips;
    public static double total_rpp_distance;
    public static int actual_rpp_trips;
}
