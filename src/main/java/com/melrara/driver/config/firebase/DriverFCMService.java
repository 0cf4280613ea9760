/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. Each message first goes to
 * DataCallLauncher.process. A message with a data map is then either handed to CleverTap to
 * render, or read for title, body, tag and data, shown as a system notification unless suppressed,
 * and rebroadcast as a package-local GOT_FCM intent. The notification path passes its builder and
 * manager through fields, so createChannel works only after generateNotification has built the
 * builder. New tokens are saved in the session and registered with CleverTap, which gets its own
 * channel on Oreo and later.
 */
package com.melrara.driver.config.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardWebview;
import com.melrara.driver.byod.R;

import java.util.Map;

import app.analytics.AppConfig;

import calls.DataCallLauncher;

import session.SessionManager;

public class DriverFCMService extends FirebaseMessagingService {

    /**
     * Static, so the counter is shared by every instance of the service and survives across
     * messages; each posted notification takes the current value and then increments it.
     */
    public static int notificationId = 1;
    /**
     * Set in generateNotification and read by createChannel, which calls setChannelId on it.
     */
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    private static final String TAG = AppConfig.fcmTokenKey;
    /**
     * These hold values between messages on the same instance: tag and data are only overwritten
     * when a message carries them, so otherwise they keep the previous message's value.
     */
    String title = "";
    String body = "";
    String tag = "";
    String data = "";
    /**
     * The channel takes the notification's title as its name and its body as its description.
     * Creating a channel with an id that already exists updates that channel's name and
     * description instead of adding a new channel.
     */
    private void createChannel(NotificationManager notificationManager, String title, String body) {
        Log.d(AppConfig.fcmTokenKey, "createChannel");
        String channelId = getString(R.string.default_notification_channel_id);
        NotificationChannel adminChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(body);
        notificationManager.createNotificationChannel(adminChannel);
        notificationBuilder.setChannelId(channelId);
    }

    /**
     * The tag and data parameters are not read here; only mapValz decides the target screen.
     */
    private void generateNotification(String title, String body, String tag,String data, Map<String, String> mapValz) {
        Log.d(AppConfig.fcmTokenKey, "generateNotification");
        Intent intent = SplashActivity.createIntent(this);
        // A NOTICE_BOARD tag with a url opens the web view on that url instead of the splash
        // screen. If the equals call throws, for example on a null tag value, the splash intent
        // stays in place.
        try {
            if (mapValz.containsKey("tag") && mapValz.containsKey("url")) {
                if (mapValz.get("tag").equals("NOTICE_BOARD")) {
                    String url =mapValz.get("url") ;
                    intent = new Intent(this, NoticeboardWebview.class);
                    intent.putExtra("url",url);
                    intent.putExtra("time","");
                }
            }
        } catch (Exception ignored) {}

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentPendingIntent = null;
        Log.i("PENDINGINTENTTHING", "Here");
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        Log.i("PENDINGINTENTTHING", currentApiVersion+"");
        Log.i("PENDINGINTENTTHING", Build.VERSION_CODES.S+"");
        Log.i("PENDINGINTENTTHING", (currentApiVersion >= Build.VERSION_CODES.S)+"");
        // Android 12 and later require a mutability flag. Request code 0 and FLAG_UPDATE_CURRENT
        // make notifications with the same target share one PendingIntent, so two noticeboard
        // notifications both carry the newer url.
        if (currentApiVersion >= Build.VERSION_CODES.S) {
            contentPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // This constructor takes no channel; on Oreo and later the channel id is attached
        // afterwards by createChannel.
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.push_icon_lollipop)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setOnlyAlertOnce(false)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(contentPendingIntent);

        // Must come after the builder is assigned, because createChannel writes the channel id
        // into it.
        if (currentApiVersion >= Build.VERSION_CODES.O) {
            Log.d(AppConfig.fcmTokenKey, "Build.VERSION_CODES.O");
            createChannel(notificationManager, title, body);
        }

        // Wraps the id before it can overflow int. For example, 1073741825 resets to 0, the
        // notification posts as 0, and the counter becomes 1.
        if (notificationId > 1073741824) {
            notificationId = 0;
        }
        // These calls override the chain above, so the final priority is HIGH rather than DEFAULT.
        Notification notification =  notificationBuilder.setOnlyAlertOnce(false)
                .setSmallIcon(R.drawable.push_icon_lollipop)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .build();
        // Posts under the literal tag "tag", not the message tag. Notifications therefore replace
        // each other only when the id repeats after a wrap.
        notificationManager.notify("tag", notificationId++, notification);
        }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("PENDINGINTENTTHING", "RemoteMessage");
        try {
            // Runs for every message before any check. If it throws, the catch below skips both
            // the notification and the broadcast.
            DataCallLauncher.process(remoteMessage);
            // Messages with no data map get no further handling.
            if (remoteMessage.getData().size() > 0) {
                // If the payload is from CleverTap, let CleverTap render it
                Bundle extras = new Bundle();
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    extras.putString(entry.getKey(), entry.getValue());
                }
                // CleverTap reads a Bundle, so the data map is copied into one first.
                if (CleverTapAPI.getNotificationInfo(extras).fromCleverTap) {
                    CleverTapAPI.createNotification(getApplicationContext(), extras);
                } else {
                    // not from CleverTap handle yourself
                    String intentAction ="com.melrara.driver.GOT_FCM";
                    boolean hasOpenURL = false;
                    Map<String, String> mapValz = remoteMessage.getData();
                    Log.d(AppConfig.fcmTokenKey, "MAP VALZ " + mapValz.toString());
                    Log.d("FCM", "FCM DATA " + mapValz.toString());
                    Log.d(AppConfig.fcmTokenKey, "MAP VALZ " + remoteMessage.toString());
                    // getNotification() is null for a data-only message. The resulting exception
                    // ends in the catch, so nothing is shown or broadcast.
                    title = remoteMessage.getNotification().getTitle();
                    body = remoteMessage.getNotification().getBody();
                    if (remoteMessage.getNotification().getTag() != null) {
                        tag = remoteMessage.getNotification().getTag();
                    }
                    // An alert-type key suppresses the system notification but not the broadcast.
                    // A "data" key then overrides it: {alert-type:x, data:y} gives data "y", no
                    // notification, and a broadcast with data "y".
                    String actionName = extras.getString("alert-type");
                    if (actionName != null) {
                        data = actionName;
                        hasOpenURL = true;
                    }
                    if (remoteMessage.getData().containsKey("data")) {
                        data = remoteMessage.getData().get("data");
                    }
                    Log.d("FCM", "FCM Title " + title);
                    Log.d("FCM", "FCM Body " + body);
                    Log.d("FCM", "FCM Tag " + tag);
                    Log.d("FCM", "FCM data " + data);

                    // A body of "911" is never shown as a notification, but it is still broadcast
                    // below.
                    if (!body.equalsIgnoreCase("911")) {
                        if (!hasOpenURL) {
                            generateNotification(remoteMessage.getNotification().getTitle(), body, tag, data, mapValz);
                        }
                    }

                    Intent intent = new Intent(intentAction);
                    // Restricting the broadcast to this package keeps it to the app's own
                    // receivers.
                    intent.setPackage(getPackageName());
                    intent.putExtra("title", title);
                    intent.putExtra("message", body);
                    intent.putExtra("tag", tag);
                    intent.putExtra("data", data);
                    sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            Log.d("FCM", "FCM Error " + e.toString());
        }
    }

    /**
     * Stores the refreshed FCM token and registers it with CleverTap.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        String refreshedToken = token;
        Log.d(TAG, "Refreshed token received");
        // The token is stored before CleverTap registration, so it is saved even if the CleverTap
        // calls throw.
        SessionManager.put("fcm_token_id", token, getApplicationContext());
        CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // CleverTap needs its own notification channel on Oreo and later
            String NOTIFICATION_CHANNEL_ID = "1";	// channel id
            String NOTIFICATION_CHANNEL_NAME = "ClevertapFcm";	// channel name
            String NOTIFICATION_CHANNEL_DESCRIPTION = "CleverTap Push Messages"; // channel description
            int NOTIFICATION_CHANNEL_IMPORTANCE = 5; // channel importance
            boolean SHOW_BADGE = true; //show notification badge

            CleverTapAPI.createNotificationChannel(getApplicationContext(), NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NOTIFICATION_CHANNEL_DESCRIPTION, NOTIFICATION_CHANNEL_IMPORTANCE, SHOW_BADGE);
        }
        clevertapDefaultInstance.pushFcmRegistrationId(refreshedToken, true); // register the token with CleverTap
    }

}
