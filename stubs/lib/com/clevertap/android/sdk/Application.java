/*
 * Stand-in for the CleverTap Android SDK (see CleverTapAPI for why). The SDK's Application base
 * class, which registers the lifecycle callback.
 */
package com.clevertap.android.sdk;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        ActivityLifecycleCallback.register(this);
        super.onCreate();
    }
}
