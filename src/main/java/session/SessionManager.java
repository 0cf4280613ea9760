package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrara.driver.repository.model.Trip;

import trip.TripManager;

/**
 * The signed-in driver's session store. Every value is a string in one private SharedPreferences
 * file, so a missing key reads as "" (or the given default). "Id" holds the driver id and
 * "Security_token" the raw access token (callers add the "Bearer " prefix); the core config and
 * the screens keep their own keys beside them. The locale ("MelraRa_Locale") lives in the default
 * preferences and is not touched by clearing the session.
 *
 * The instance side (getInstance) answers for the driver's trip state and for the app-wide
 * reactions to a forced logout (API error code 1010) and to the service being unavailable (503).
 */
public class SessionManager {

    private static final String PREFS_NAME = "MelraRaSession";

    private static final String KEY_DRIVER_ID = "Id";
    private static final String KEY_TOKEN = "Security_token";
    private static final String KEY_DRIVER_NAME = "driver_name";

    private static SessionManager instance;

    public SessionManager() {
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String read(String key, String defaultValue, Context context) {
        return prefs(context).getString(key, defaultValue);
    }

    private static void write(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    // ---- reads: the stored value, or "" when the key was never stored ----

    public static String getString(String key, Context context) {
        return read(key, "", context);
    }

    public static String getValue(String key, Context context) {
        return read(key, "", context);
    }

    public static String get(String key, Context context) {
        return read(key, "", context);
    }

    public static String getPref(String key, Context context) {
        return read(key, "", context);
    }

    public static String getPreference(String key, Context context) {
        return read(key, "", context);
    }

    public static String getStringPref(String key, Context context) {
        return read(key, "", context);
    }

    public static String getSession(String key, Context context) {
        return read(key, "", context);
    }

    public static String getSessionValue(String key, Context context) {
        return read(key, "", context);
    }

    public static String getConfigValue(String key, Context context) {
        return read(key, "", context);
    }

    /**
     * The app's string resource of that name when one exists, else the value stored under the key.
     */
    public static String getLocalizedString(String key, Context context) {
        int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (resId != 0) {
            return context.getString(resId);
        }
        return read(key, "", context);
    }

    // ---- reads with a default: the default only when the key is absent ----

    public static String getValue(String key, String defaultValue, Context context) {
        return read(key, defaultValue, context);
    }

    public static String getValueOrDefault(String key, String defaultValue, Context context) {
        return read(key, defaultValue, context);
    }

    public static String getStringOrDefault(String key, String defaultValue, Context context) {
        return read(key, defaultValue, context);
    }

    // ---- writes ----

    public static void putString(String key, String value, Context context) {
        write(key, value, context);
    }

    public static void putValue(String key, String value, Context context) {
        write(key, value, context);
    }

    public static void put(String key, String value, Context context) {
        write(key, value, context);
    }

    public static void save(String key, String value, Context context) {
        write(key, value, context);
    }

    public static void saveValue(String key, String value, Context context) {
        write(key, value, context);
    }

    public static void saveString(String key, String value, Context context) {
        write(key, value, context);
    }

    public static void savePref(String key, String value, Context context) {
        write(key, value, context);
    }

    public static void setValue(String key, String value, Context context) {
        write(key, value, context);
    }

    public static void setPref(String key, String value, Context context) {
        write(key, value, context);
    }

    public static void setStringPref(String key, String value, Context context) {
        write(key, value, context);
    }

    /**
     * Records the self-registration screen reached (for example "SR_DONE_SC" -> "SR_END_SC").
     */
    public static void saveScreenState(String key, String screen, Context context) {
        write(key, screen, context);
    }

    // ---- the signed-in driver ----

    public static String getDriverId(Context context) {
        return read(KEY_DRIVER_ID, "", context);
    }

    public static String getUserId(Context context) {
        return read(KEY_DRIVER_ID, "", context);
    }

    public static String getSavedId(Context context) {
        return read(KEY_DRIVER_ID, "", context);
    }

    public static String getSessionId(Context context) {
        return read(KEY_DRIVER_ID, "", context);
    }

    /** The access token (PresentTripsActivity sends it as the bearer token). */
    public static String getSession(Context context) {
        return read(KEY_TOKEN, "", context);
    }

    public static String getDeviceId(Context context) {
        return read(KEY_DRIVER_ID, "", context);
    }

    public static String getDriverName(Context context) {
        return read(KEY_DRIVER_NAME, "", context);
    }

    public static String getToken(Context context) {
        return read(KEY_TOKEN, "", context);
    }

    public static String getAuthToken(Context context) {
        return read(KEY_TOKEN, "", context);
    }

    public static String getAccessToken(Context context) {
        return read(KEY_TOKEN, "", context);
    }

    public static String getSecurityToken(Context context) {
        return read(KEY_TOKEN, "", context);
    }

    public static String getTokenValue(Context context) {
        return read(KEY_TOKEN, "", context);
    }

    public static String getDriverToken(Context context) {
        return read(KEY_TOKEN, "", context);
    }

    public static String getSessionToken(Context context) {
        return read(KEY_TOKEN, "", context);
    }

    public static String getApiKey(Context context) {
        return read(KEY_TOKEN, "", context);
    }

    // ---- clearing ----

    /**
     * Removes every stored session value. Callers disconnect MQTT and open the launch screen
     * themselves.
     */
    public static void clearSession(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static void clear(Context context) {
        clearSession(context);
    }

    public static void logout(Context context) {
        clearSession(context);
    }

    /**
     * Drops only the self-registration form state (the "SR_" keys; the countries loaded at the
     * start, SR_COUNTRIES, stay for the phone and city pickers).
     */
    public static void clearRegistration(Context context) {
        SharedPreferences preferences = prefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith("SR_") && !key.equals("SR_COUNTRIES")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    // ---- instance side ----

    public Trip getCurrentTrip() {
        return TripManager.getInstance().getCurrentTrip();
    }

    public int getActiveTripCount() {
        return TripManager.getInstance().getTripCount();
    }

    /**
     * Error code 1010: the driver is signed out on this device (see TripManager.onErrorCode1010).
     */
    public void forceLogout() {
        TripManager.getInstance().onErrorCode1010();
    }

    /**
     * HTTP 503: opens the service-unavailable screen (see TripManager.onServiceUnavailable).
     */
    public void showServiceUnavailable() {
        TripManager.getInstance().onServiceUnavailable();
    }
}
