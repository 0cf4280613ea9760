package common;

import app.analytics.AppConfig;

/**
 * Service group and booking-flow codes as the trip details carry them (same values as
 * AppConfig).
 */
public class Constants {

    public static final String SERVICE_GROUP_FOOD = AppConfig.deliveryCategory;
    public static final String SERVICE_GROUP_PARCEL = AppConfig.SERVICE_GROUP_PARCEL;
    /** Flash parcel flow: the sender pays. */
    public static final String PARCEL_BOOKING_FLOW_FLASH = AppConfig.psCode;
}
