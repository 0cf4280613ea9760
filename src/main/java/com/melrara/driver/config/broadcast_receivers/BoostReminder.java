/*
 * Reads a Boost and the notification text from the alarm intent. It then either saves the boost as
 * JSON under brn_boost or posts notification 95. On the notification path,
 * createNotificationChannel registers channel_id01, and showBoostNotification attaches two
 * actions: one opens BoostDetailsActivity with the boost, the other opens BoostNavigateActivity
 * with its geometry. Any exception in onReceive is logged and swallowed, so a malformed intent
 * produces neither a stored boost nor a notification.
 */
package com.melrara.driver.config.broadcast_receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.melrara.driver.activity.boost_new.BoostDetailsActivity;
import com.melrara.driver.activity.boost_new.BoostNavigateActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.boost_new.Boost;

import com.google.gson.Gson;

import session.SessionManager;

import trip.TripManager;

/**
 * Alarm receiver for a boost reminder. While TripManager reports any boosts, the boost is stored
 * in the session. Otherwise a notification with two actions is posted.
 */
public class BoostReminder extends BroadcastReceiver {

    /**
     * Called on every reminder; creating a channel with an existing id does not add a second
     * channel, it only updates the name and description.
     */
    private void createNotificationChannel(Context context, String title, String body) {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "My Notification";
            String description = "My notification description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // This id must match the one given to NotificationCompat.Builder below, or on API 26+
            // the notification has no channel and is not shown.
            NotificationChannel channel = new NotificationChannel("channel_id01", name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void showBoostNotification(Context context, String title, String body, Boost boost) {

        createNotificationChannel(context, title, body);

        //To Boost details
        Intent detailsIntent = new Intent(context, BoostDetailsActivity.class);
        detailsIntent.putExtra("boost", boost);
        detailsIntent.putExtra("class", "BoostReminder");
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK replaces
        // the task that already holds the activity.
        detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Both pending intents use request code 0 with FLAG_ONE_SHOT; they stay separate because
        // their target activities differ, and each can fire only once.
        PendingIntent detailsPendingIntent = PendingIntent.getActivity(context, 0, detailsIntent, PendingIntent.FLAG_ONE_SHOT);

        //To Boost Navigate
        Intent navigateIntent = new Intent(context, BoostNavigateActivity.class);
        // The navigate screen gets only the boost's geometry, not the whole boost.
        navigateIntent.putExtra("poly", boost.getGeometry());
        navigateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent navigatePendingIntent = PendingIntent.getActivity(context, 0, navigateIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder mBoostBuilder = new NotificationCompat.Builder(context, "channel_id01");
        mBoostBuilder.setSmallIcon(R.drawable.ic_arrow);
        mBoostBuilder.setContentTitle(title);
        mBoostBuilder.setContentText(body);

        mBoostBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .setBigContentTitle(title));
        mBoostBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(body));

        mBoostBuilder.addAction(2131231993,
                context.getResources().getString(R.string.shuttle_radio_view_details),
                detailsPendingIntent);

        // navigate notification button
        mBoostBuilder.addAction(2131231993,
                context.getResources().getString(R.string.br_navigate),
                navigatePendingIntent);

        mBoostBuilder.setLargeIcon(null);
        // Priority and defaults apply below API 26; from API 26 on, the channel's IMPORTANCE_HIGH
        // decides how the notification alerts.
        mBoostBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        // No content intent is set, so the two actions are the only way from this notification to
        // a screen.
        mBoostBuilder.setAutoCancel(true);
        mBoostBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        NotificationManagerCompat notificationManagerMessages = NotificationManagerCompat.from(context);
        // The fixed id 95 means a new reminder replaces one still showing instead of stacking
        // beside it.
        notificationManagerMessages.notify(95, mBoostBuilder.build());

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("NewBoost", "BoostReminder");

        try {
            // All three extras are read before the branch, so the same boost is either stored or
            // shown.
            Boost boost = (Boost) intent.getSerializableExtra("br_boost");
            String title = intent.getStringExtra("br_notification_title");
            String body = intent.getStringExtra("br_notification_description");
            int boostCount = TripManager.getInstance().getBoostCount();
            // For example, a count of 2 stores the boost and shows nothing, while a count of 0
            // posts the notification.
            if (boostCount > 0) {

                // Overwrites any earlier brn_boost value, so only the latest reminder's boost is
                // kept.
                SessionManager.putValue("brn_boost", new Gson().toJson(boost), context);

            } else {
                showBoostNotification(context, title, body, boost);
            }

        } catch (Exception e) {
            Log.e("NewBoost", "BoostReminder failed", e);
        }
    }
}
