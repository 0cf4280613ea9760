package app.analytics;

import android.os.Build;

/**
 * App-wide configuration: the backend base URLs, the service group and booking-flow codes the
 * trip data uses, push topics, and a few process-wide switches.
 *
 * The base URLs are settings. Each starts from the JVM system property "melrara.<field name>"
 * (for example -Dmelrara.driverGoApiUrl=http://localhost:8080/) and falls back to the production
 * host; the fields are public and not final, so the start or a test can also set them before the
 * API clients are built. A base URL must end with "/".
 */
public class AppConfig {

    // ---- Backend base URLs ----
    public static String driverGoApiUrl = setting("driverGoApiUrl", "https://driver-api-go.rides.example/");
    public static String v2ApiUrl = setting("v2ApiUrl", "https://newdriver.rides.example/");
    public static String deliveryApiUrl = setting("deliveryApiUrl", "https://delivery-driver-api.rides.example/");
    public static String paymentApiUrl = setting("paymentApiUrl", "https://ssldriver.rides.example/");
    public static String chatServerUrl = setting("chatServerUrl", "https://driver-chat-server.rides.example/");
    public static String selfRegistrationUrl = setting("selfRegistrationUrl", "https://self-driver-registration.rides.example/");
    // Trip chat WebSocket server (no trailing "/"); its certificate must hold chat-server.example.
    public static String chatSocketUrl = setting("chatSocketUrl", "wss://chat-server.example");
    // MQTT broker used when the session holds no mqtt_broker_url (empty: no fallback broker).
    public static String mqttBrokerUrl = setting("mqttBrokerUrl", "");
    // Calls REST API (empty: https://api-<calls app id>.sendbird.com/, see DataCallLauncher.apiUrl).
    public static String sendBirdApiUrl = setting("sendBirdApiUrl", "");

    // ---- Service groups (TripDetailsSummaryResponse.getServiceGroup) ----
    public static final String ridesCategory = "RIDES_CATEGORY";
    public static final String deliveryCategory = "DELIVERY_CATEGORY";
    public static final String shuttleCategory = "SHUTTLE_CATEGORY";
    public static final String flashCategory = "FLASH_CATEGORY";
    /** Parcel trips belong to the flash group. */
    public static final String SERVICE_GROUP_PARCEL = flashCategory;

    // ---- Service codes (the trip's "service_code") ----
    public static final String ridesType = "RIDES";
    public static final String foodDeliveryType = "FOOD";
    public static final String parcelType = "PARCEL";
    public static final String shuttleType = "SHUTTLE";

    // ---- Parcel booking flows (the delivery's "booking_flow") ----
    /** Parcel paid by the sender. */
    public static final String psCode = "PS";
    /** Parcel booked for a friend, who receives it. */
    public static final String bookForFriendType = "BF";

    /** trip_change_type of a trip change that ends the trip. */
    public static final int statusDoneCode = 3;
    /** Service (model) id whose parcel requests get the flash countdown bar; 0 means none. */
    public static int requestCode = 0;

    // ---- Push (FCM) ----
    public static final String fcmTokenKey = "FCM";
    public static String fcmToken = "";
    public static String environment = setting("environment", "production");
    public static String fcmTopicPrefix = environment;
    public static final String driversTopic = "drivers";
    public static final String fcmTopicName = driversTopic;

    // ---- Analytics (CleverTap account id and token) ----
    public static String APPKEY = setting("APPKEY", "YOUR_CLEVERTAP_ACCOUNT_ID");
    public static String APPID = setting("APPID", "YOUR_CLEVERTAP_TOKEN");

    // ---- Device ----
    public static final String huaweiName = "HUAWEI";
    public static boolean isHuaweiDevice = Build.MANUFACTURER != null && Build.MANUFACTURER.trim().equals(huaweiName);

    // ---- Process-wide switches ----
    /** Fake-GPS handling: when true, a mocked location of an online driver is acted on. */
    public static boolean isLoggingEnabled = true;
    public static boolean isLocationEnabled = false;
    public static boolean isFirstLaunch = false;

    // ---- Bank-account (CASA) journey labels ----
    public static String addAccountLabel = "";
    public static String CASA_LINK_ACCOUNT_STATUS = "Link account";

    private static String setting(String name, String defaultValue) {
        String value = System.getProperty("melrara." + name);
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
