package analytics;

import android.content.Context;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's analytics events to CleverTap (the default instance for this context; nothing is
 * sent while CleverTap has no instance). Every event is also written to logcat.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    private final Context context;

    public AnalyticsTracker(Context context) {
        this.context = context;
    }

    public void trackEvent(String eventName) {
        push(eventName, null);
    }

    public void trackEvent(String eventName, Map<String, ?> properties) {
        push(eventName, properties);
    }

    public void trackEventWithData(String eventName, Map<String, ?> properties) {
        push(eventName, properties);
    }

    public void trackEventWithProperties(String eventName, Map<String, ?> properties) {
        push(eventName, properties);
    }

    public void logEvent(String eventName) {
        push(eventName, null);
    }

    public void logEvent(String eventName, Map<String, ?> properties) {
        push(eventName, properties);
    }

    /**
     * An event with one property, "value".
     */
    public void logEvent(String eventName, String value) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("value", value);
        push(eventName, properties);
    }

    public void track(String eventName) {
        push(eventName, null);
    }

    public void recordEvent(String eventName) {
        push(eventName, null);
    }

    /**
     * A screen view, sent as an event named after the screen.
     */
    public void logScreen(String screenName) {
        push(screenName, null);
    }

    /**
     * An event carrying a time in milliseconds as its "time" property.
     */
    public void trackTime(String eventName, long timeMillis) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("time", timeMillis);
        push(eventName, properties);
    }

    private void push(String eventName, Map<String, ?> properties) {
        Log.d(TAG, eventName + (properties == null ? "" : " " + properties));
        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
        if (cleverTap == null) {
            return;
        }
        if (properties == null) {
            cleverTap.pushEvent(eventName);
        } else {
            cleverTap.pushEvent(eventName, new HashMap<String, Object>(properties));
        }
    }
}
