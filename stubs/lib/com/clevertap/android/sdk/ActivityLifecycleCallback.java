/*
 * Stand-in for the CleverTap Android SDK (see CleverTapAPI for why). The SDK hooks the activity
 * lifecycle to track sessions; the stand-in tracks none.
 */
package com.clevertap.android.sdk;

public class ActivityLifecycleCallback {

    public static boolean registered = false;

    public static synchronized void register(android.app.Application application) {
        registered = true;
    }
}
