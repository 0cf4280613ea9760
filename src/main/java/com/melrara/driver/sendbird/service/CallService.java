/*
 * Runs a foreground service that only shows the ongoing-call notification, and holds in static
 * fields the state the call screens and the service share. VoiceCallActivity updates callInfo and
 * calls start. Android then runs onStartCommand, which builds the notification from callInfo as it
 * stands and puts the service in the foreground. stop has Android destroy the service, and
 * onDestroy takes the notification down. The static fields outlive any screen or service instance.
 */
package com.melrara.driver.sendbird.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.melrara.driver.sendbird.activity.CallActivity;
import com.melrara.driver.sendbird.activity.VoiceCallActivity;
import com.sendbird.calls.DirectCall;

/**
 * Keeps a data call with the passenger going while the call screen is not in front: a foreground
 * notification that shows the call and brings its screen back. The static fields hold the call and
 * the trip it belongs to (set by the trip screens), read by the call screens and the call
 * analytics events.
 */
public class CallService extends Service {

    private static final String CHANNEL_ID = "data_call";
    private static final int NOTIFICATION_ID = 4402;

    /**
     * Where the current call stands and how its screen was opened. state and callState are the
     * same value.
     */
    public static class CallInfo {
        public CallActivity.State state = CallActivity.State.STATE_ENDED;
        public CallActivity.State callState = CallActivity.State.STATE_ENDED;
        public String callId = "";
        public boolean isVideoCall = false;
        public String calleeIdToDial = "";
        public boolean doDial = false;
        public boolean doAccept = false;
        public boolean doLocalVideoStart = false;

        public void setState(CallActivity.State newState) {
            state = newState;
            callState = newState;
        }
    }

    public static CallInfo callInfo = new CallInfo();
    public static DirectCall currentCall;

    // The trip the call belongs to.
    public static String tripId = "";
    public static String passengerId = "";
    public static String serviceGroup = "";
    public static String serviceGroupCode = "";
    public static int travelStatus = 0;
    public static int currentTravelStatus = 0;

    // The call as last reported.
    public static String activeCallId = "";
    public static String callerId = "";
    public static String callerName = "";
    public static int callStatus = 0;

    /**
     * Shows the ongoing-call notification.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CallService.class);
        // From Android O on, a background app must use startForegroundService. The service then
        // has to call startForeground soon after, which onStartCommand does first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CallService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start call rebuilds the notification under the same id, so calling start again
        // after a state change refreshes its text.
        startForeground(NOTIFICATION_ID, buildNotification());
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when it is missing, so any settings the user changed on
            // it stay in place. IMPORTANCE_LOW shows the notification without sound.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Calls",
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
        Intent open = new Intent(this, VoiceCallActivity.class);
        open.putExtra("call_state", callInfo.callState);
        open.putExtra("call_id", callInfo.callId);
        open.putExtra("is_video_call", callInfo.isVideoCall);
        open.putExtra("callee_id_to_dial", callInfo.calleeIdToDial);
        // All do_ flags go out false, so tapping the notification only shows the call:
        // handleIntent neither dials, accepts nor ends. Unless callInfo is still accepting, it
        // takes its state from call_state.
        open.putExtra("do_dial", false);
        open.putExtra("do_accept", false);
        open.putExtra("do_local_video_start", false);
        open.putExtra("do_end", false);
        // SINGLE_TOP with CLEAR_TOP brings back an open call screen and delivers the intent to
        // onNewIntent instead of creating a second one. NEW_TASK is needed to start an activity
        // from a service.
        open.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with request code
        // 0, so the notification opens the call with the state from its latest build.
        PendingIntent pending = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String text;
        if (callInfo.callState == CallActivity.State.STATE_CONNECTED) {
            text = "Call in progress";
        } else if (callInfo.callState == CallActivity.State.STATE_OUTGOING) {
            text = "Calling " + callInfo.calleeIdToDial;
        } else {
            text = "Call";
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_call_outgoing)
                .setContentTitle("MelraRa Driver")
                .setContentText(text)
                .setContentIntent(pending)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        // Passing true removes the notification along with the foreground status.
        stopForeground(true);
        super.onDestroy();
    }
}
