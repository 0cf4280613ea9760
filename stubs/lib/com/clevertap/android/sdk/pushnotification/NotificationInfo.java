/*
 * Stand-in for the CleverTap Android SDK (see CleverTapAPI for why). Whether a push came from
 * CleverTap.
 */
package com.clevertap.android.sdk.pushnotification;

public final class NotificationInfo {

    public final boolean fromCleverTap;

    public NotificationInfo(boolean fromCleverTap) {
        this.fromCleverTap = fromCleverTap;
    }
}
