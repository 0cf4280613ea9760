/*
 * Turns each registration or login step into one analytics event. Every public method picks an
 * event name and a key list, then passes its arguments to send, which pairs them by position into
 * a fresh property map and hands that map to the tracker. Three shared key lists cover most
 * registration steps, growing from the base fields to ones that add a reference id and then a
 * service type; the login methods and a few steps build their own lists inline. Nothing is kept
 * between calls except the tracker made in the constructor.
 */
package app.util;

import android.content.Context;

import java.util.HashMap;

import analytics.AnalyticsTracker;

/**
 * Reports the steps of self-registration and login to analytics: every call becomes one event
 * whose properties are the values passed (country code, phone, language, reference id, service
 * type, status, app version, ...).
 */
public class RegistrationService {

    /**
     * Created once per instance from the given context and reused for every event this object
     * sends.
     */
    private final AnalyticsTracker tracker;

    public RegistrationService(Context context) {
        this.tracker = new AnalyticsTracker(context);
    }

    /**
     * Pairs keys[i] with values[i] only while both arrays still have an entry, so surplus values
     * are dropped and surplus keys are left out of the map; a null value is stored as an empty
     * string. For example logCreateAccount("94", null, "en", "1.0") yields country_code=94,
     * phone="", language=en, app_version=1.0.
     */
    private void send(String event, String[] keys, String... values) {
        HashMap<String, Object> properties = new HashMap<>();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            properties.put(keys[i], values[i] == null ? "" : values[i]);
        }
        tracker.trackEventWithData(event, properties);
    }

    /**
     * Callers must pass values in the same order as these keys, since send matches them by index
     * alone.
     */
    private static final String[] REG_BASE = {"country_code", "phone", "language", "app_version"};
    private static final String[] REG_REF = {"country_code", "phone", "language", "reference_id", "app_version"};
    private static final String[] REG_FULL = {"country_code", "phone", "language", "reference_id", "service_type", "app_version"};

    public void logCreateAccount(String countryCode, String phone, String language, String appVersion) {
        send("SR_CREATE_ACCOUNT", REG_BASE, countryCode, phone, language, appVersion);
    }

    public void logOtpVerification(String countryCode, String phone, String language, String status, String appVersion) {
        send("SR_OTP_VERIFICATION", new String[]{"country_code", "phone", "language", "status", "app_version"},
                countryCode, phone, language, status, appVersion);
    }

    public void logReferralAdd(String countryCode, String phone, String language, String appVersion) {
        send("SR_REFERRAL_ADD", REG_BASE, countryCode, phone, language, appVersion);
    }

    public void logPersonalInfo(String countryCode, String phone, String language, String appVersion) {
        send("SR_PERSONAL_INFO", REG_BASE, countryCode, phone, language, appVersion);
    }

    public void logPersonalDocuments(String countryCode, String phone, String language, String referenceId, String appVersion) {
        send("SR_PERSONAL_DOCUMENTS", REG_REF, countryCode, phone, language, referenceId, appVersion);
    }

    /**
     * The int service type is turned into text with String.valueOf so it fits among the string
     * values, e.g. 2 becomes "2".
     */
    public void trackServiceSelection(String countryCode, String phone, String language, String referenceId,
                                      int serviceType, String appVersion) {
        send("SR_SERVICE_SELECTION", REG_FULL, countryCode, phone, language, referenceId, String.valueOf(serviceType), appVersion);
    }

    /**
     * Sends SR_DOCUMENT_SUMMARY with the full key list; unlike trackServiceSelection, the service
     * type arrives here already as text.
     */
    public void trackRegistration(String countryCode, String phone, String language, String referenceId,
                                  String serviceType, String appVersion) {
        send("SR_DOCUMENT_SUMMARY", REG_FULL, countryCode, phone, language, referenceId, serviceType, appVersion);
    }

    public void logRegistrationCompleted(String countryCode, String phone, String language, String referenceId,
                                      String serviceType, String appVersion) {
        send("SR_COMPLETED", REG_FULL, countryCode, phone, language, referenceId, serviceType, appVersion);
    }

    /**
     * A driver leaving the login screen for self-registration.
     */
    public void logRegistrationStart(String language, String appVersion) {
        // Only two keys, so this event carries no country code, phone or reference id.
        send("SR_START", new String[]{"language", "app_version"}, language, appVersion);
    }

    public void logSaveAndExit(String countryCode, String phone, String language, String referenceId,
                            String serviceType, String appVersion) {
        send("SR_SAVE_AND_EXIT", REG_FULL, countryCode, phone, language, referenceId, serviceType, appVersion);
    }

    /**
     * A registered driver leaving for the end-of-registration survey.
     */
    public void logEndSurvey(String countryCode, String phone, String language, String referenceId,
                                 String serviceType, String appVersion) {
        send("SR_END_SURVEY", REG_FULL, countryCode, phone, language, referenceId, serviceType, appVersion);
    }

    /**
     * Each login event uses its own inline key list, matched by position to the arguments in the
     * order written.
     */
    public void logLoginUsername(String username, String appVersion) {
        send("LOGIN_USERNAME", new String[]{"username", "app_version"}, username, appVersion);
    }

    public void logLoginContact(String contact, String driverId, String appVersion) {
        send("LOGIN_CONTACT", new String[]{"contact", "driver_id", "app_version"}, contact, driverId, appVersion);
    }

    public void logLoginAttempt(String driverId, String status, String appVersion) {
        send("LOGIN_PASSWORD", new String[]{"driver_id", "status", "app_version"}, driverId, status, appVersion);
    }

    public void trackLoginAttempt(String driverId, String status, String appVersion) {
        send("LOGIN_OTP", new String[]{"driver_id", "status", "app_version"}, driverId, status, appVersion);
    }

    public void trackLoginResult(String driverId, String status, String appVersion) {
        send("LOGIN_OTP", new String[]{"driver_id", "status", "app_version"}, driverId, status, appVersion);
    }

    public void trackOtpVerification(String contact, String driverId, String status, String appVersion) {
        send("LOGIN_OTP_VERIFICATION", new String[]{"contact", "driver_id", "status", "app_version"},
                contact, driverId, status, appVersion);
    }
}
