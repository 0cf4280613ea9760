/*
 * Stand-in for the CleverTap Android SDK (com.clevertap.android:clevertap-android-sdk). The served
 * versions link and load, but the SDK sends every event, profile and token to CleverTap's servers,
 * which this machine must not call. Plain: nothing is sent, the inbox stays empty, and no push is
 * ever from CleverTap. Only the members the app calls.
 */
package com.clevertap.android.sdk;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.clevertap.android.sdk.inbox.CTInboxMessage;
import com.clevertap.android.sdk.pushnotification.NotificationInfo;

import java.util.ArrayList;
import java.util.Map;

public class CleverTapAPI {

    private static CleverTapAPI defaultInstance;
    private static String accountId;
    private static String accountToken;

    private CTInboxListener inboxListener;

    private CleverTapAPI() {
    }

    /** The account that the default instance reports to (kept, never used here). */
    public static void changeCredentials(String accountId, String token) {
        CleverTapAPI.accountId = accountId;
        CleverTapAPI.accountToken = token;
    }

    public static synchronized CleverTapAPI getDefaultInstance(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new CleverTapAPI();
        }
        return defaultInstance;
    }

    /** No push comes from CleverTap here, so every push is the app's own. */
    public static NotificationInfo getNotificationInfo(Bundle extras) {
        return new NotificationInfo(false);
    }

    public static void createNotification(Context context, Bundle extras) {
    }

    public static void createNotificationChannel(Context context, String channelId, CharSequence channelName,
                                                 String channelDescription, int importance, boolean showBadge) {
    }

    public void pushEvent(String eventName) {
    }

    public void pushEvent(String eventName, Map<String, Object> eventActions) {
    }

    public void pushProfile(Map<String, Object> profile) {
    }

    public void onUserLogin(Map<String, Object> profile) {
    }

    public void pushFcmRegistrationId(String fcmId, boolean register) {
    }

    public void setLocation(Location location) {
    }

    public int getInboxMessageUnreadCount() {
        return 0;
    }

    public ArrayList<CTInboxMessage> getUnreadInboxMessages() {
        return new ArrayList<>();
    }

    public void setCTNotificationInboxListener(CTInboxListener notificationInboxListener) {
        this.inboxListener = notificationInboxListener;
    }

    /** The (empty) inbox is ready at once; the listener hears it on the main thread, as from the SDK. */
    public void initializeInbox() {
        final CTInboxListener listener = inboxListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.inboxDidInitialize();
                }
            });
        }
    }

    /** The inbox screen belongs to the SDK; with no messages here it is not shown. */
    public void showAppInbox(CTInboxStyleConfig styleConfig) {
    }
}
