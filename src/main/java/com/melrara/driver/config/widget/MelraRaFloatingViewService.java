/*
 * Ties three lifecycle callbacks to one overlay window: onCreate registers the update receiver,
 * onStartCommand adds the window once the overlay permission is confirmed, and onDestroy
 * unregisters the receiver and removes the window. Broadcasts go through handleUpdate, which may
 * open a trip screen before it checks for a window, and only then writes into the text views that
 * showBubble built. The touch listener shares the layout params with showBubble. A null bubble
 * means no window is attached, and handleUpdate, onStartCommand and onDestroy check it first.
 */
package com.melrara.driver.config.widget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.trip.TripRequestingActivity;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.tallelia.activity.TalleLiaActivity;

/**
 * The floating trip bubble shown over other apps while a trip runs and the app is in the
 * background (the screens start it in onPause and stop it in onResume). It shows the running
 * fare, the unread chat count and the last chat message; a tap brings the app back, and it can be
 * dragged. It listens for "com.melrara.driver.UPDATE_WIDGET" broadcasts:
 * "Amount" (fare text), "chat_count", "title"/"message" (chat preview), "trip" (a new trip request
 * while the bubble is up: opens the request screen, or the trip scanner when "isScanner" is set)
 * and "stopwidget" (removes the bubble and stops the service). Without the overlay permission no
 * bubble is drawn and the service stops.
 */
public class MelraRaFloatingViewService extends Service {

    private static final String TAG = "FloatingView";
    /**
     * Senders must use this exact action; the receiver is registered as not exported, so
     * broadcasts from other apps are not delivered.
     */
    public static final String ACTION_UPDATE_WIDGET = "com.melrara.driver.UPDATE_WIDGET";

    private WindowManager windowManager;
    private View bubble;
    /**
     * Shared with BubbleTouchListener, which rewrites x and y on each move and hands them back to
     * the window manager.
     */
    private WindowManager.LayoutParams params;
    private TextView amountText;
    private TextView chatText;
    private TextView messageText;
    private boolean receiverRegistered = false;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleUpdate(intent);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here rather than in onStartCommand because onCreate runs once per instance,
        // while start commands can repeat.
        IntentFilter filter = new IntentFilter(ACTION_UPDATE_WIDGET);
        ContextCompat.registerReceiver(this, updateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!canDrawOverlay()) {
            Log.i(TAG, "no overlay permission; bubble not shown");
            stopSelf();
            return START_NOT_STICKY;
        }
        if (bubble == null) {
            showBubble();
        }
        // Sticky: the system may recreate the service after killing it and call this with a null
        // intent, which this method never reads.
        return START_STICKY;
    }

    private boolean canDrawOverlay() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    private void showBubble() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp converted to pixels; at density 2.0 this padding is 20 px and the corner
        // radius below is 32 px.
        int padding = (int) (10 * density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#EE212121"));
        background.setCornerRadius(16 * density);
        layout.setBackground(background);

        amountText = new TextView(this);
        amountText.setTextColor(Color.WHITE);
        amountText.setTextSize(16);
        layout.addView(amountText);

        chatText = new TextView(this);
        chatText.setTextColor(Color.parseColor("#FFD54F"));
        chatText.setTextSize(12);
        chatText.setVisibility(View.GONE);
        layout.addView(chatText);

        messageText = new TextView(this);
        messageText.setTextColor(Color.WHITE);
        messageText.setTextSize(12);
        messageText.setMaxLines(2);
        messageText.setVisibility(View.GONE);
        layout.addView(messageText);

        amountText.setText("MelraRa");

        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the app underneath, while touches on
        // the bubble still arrive here.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With top-start gravity, x and y are pixel offsets from the top-left corner, which the
        // drag arithmetic relies on; 120 dp is 240 px at density 2.0.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = (int) (120 * density);

        layout.setOnTouchListener(new BubbleTouchListener());
        bubble = layout;
        try {
            // If the window manager refuses the window it throws a RuntimeException; the service
            // then stops, and bubble is cleared so onDestroy does not remove a window that was
            // never attached.
            windowManager.addView(bubble, params);
        } catch (RuntimeException e) {
            Log.w(TAG, "bubble could not be added: " + e);
            bubble = null;
            stopSelf();
        }
    }

    private void handleUpdate(Intent intent) {
        // Checked first, so a stop request wins and other extras in the same broadcast are
        // ignored; stopSelf leads to onDestroy, which removes the window.
        if (intent.getBooleanExtra("stopwidget", false)) {
            stopSelf();
            return;
        }
        // Handled before the window check, so a trip screen opens even with no bubble attached;
        // the scanner path does not use the trip object.
        if (intent.hasExtra("trip")) {
            TripDetailsSummaryResponse trip = (TripDetailsSummaryResponse) intent.getSerializableExtra("trip");
            Intent open;
            if (intent.getBooleanExtra("isScanner", false)) {
                open = TalleLiaActivity.createIntent(this);
            } else {
                open = TripRequestingActivity.newIntent(this, trip);
            }
            // Starting an activity from a service context needs a new task flag; without it
            // startActivity throws.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(open);
        }
        if (bubble == null) {
            return;
        }
        if (intent.hasExtra("Amount")) {
            amountText.setText(intent.getStringExtra("Amount"));
        }
        if (intent.hasExtra("chat_count")) {
            // A count of 3 shows "3"; 0 or a negative count hides the line again. A value of
            // another type reads as 0.
            int count = intent.getIntExtra("chat_count", 0);
            chatText.setText(String.valueOf(count));
            chatText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
        // Keyed on message alone: title "Rider" and message "On my way" give "Rider: On my way",
        // and no title gives just the message. Once shown, the line stays visible, as no branch
        // hides it.
        if (intent.hasExtra("message")) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            messageText.setText(title == null ? message : title + ": " + message);
            messageText.setVisibility(View.VISIBLE);
        }
    }

    private void openApp() {
        startActivity(SplashActivity.createNewTaskIntent(this, false));
    }

    @Override
    public void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(updateReceiver);
            receiverRegistered = false;
        }
        if (bubble != null && windowManager != null) {
            try {
                // removeView throws IllegalArgumentException when the view is not attached.
                windowManager.removeView(bubble);
            } catch (RuntimeException ignored) {
                // already detached
            }
            bubble = null;
        }
        super.onDestroy();
    }

    /**
     * Drags the bubble; a touch that hardly moves counts as a tap.
     */
    private final class BubbleTouchListener implements View.OnTouchListener {
        /**
         * Window position at the press; each move adds the total finger offset to it rather than
         * to the current position.
         */
        private int startX;
        private int startY;
        private float touchX;
        private float touchY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = params.x;
                    startY = params.y;
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    // Consuming DOWN is what makes the view receive the MOVE and UP events that
                    // follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Press at raw (100, 300) with the window at (0, 240); the finger at (150,
                    // 320) puts the window at (50, 260).
                    params.x = startX + (int) (event.getRawX() - touchX);
                    params.y = startY + (int) (event.getRawY() - touchY);
                    windowManager.updateViewLayout(bubble, params);
                    return true;
                case MotionEvent.ACTION_UP:
                    // Compares only the release point with the press point, in raw pixels rather
                    // than dp: under 10 px on both axes is a tap, so a drag that ends near its
                    // start also opens the app.
                    if (Math.abs(event.getRawX() - touchX) < 10 && Math.abs(event.getRawY() - touchY) < 10) {
                        openApp();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
