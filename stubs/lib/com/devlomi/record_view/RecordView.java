/*
 * Stand-in for the RecordView library (com.devlomi.record_view), which no package registry serves.
 * A small working replacement, own code: while the driver holds the RecordButton, this view shows
 * the running time and the slide-to-cancel text. Sliding the finger left past the cancel bounds
 * cancels the clip; lifting it finishes the clip (a clip under one second counts as too short
 * unless allowed); reaching the time limit finishes it with limitReached. The permission handler
 * is asked first. The start/finish/error sounds are kept but not played. Only the members the app
 * calls.
 */
package com.devlomi.record_view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class RecordView extends LinearLayout {

    private final TextView timeText;
    private final TextView slideToCancelText;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnRecordListener onRecordListener;
    private OnBasketAnimationEnd onBasketAnimationEnd;
    private RecordPermissionHandler recordPermissionHandler;
    private float cancelBounds = 8;
    private long timeLimit = -1;
    private boolean lessThanSecondAllowed = false;
    private int smallMicColor;
    private int startSound;
    private int finishedSound;
    private int errorSound;

    private boolean recording = false;
    private long startTime;
    private float startX;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            timeText.setText(String.format(Locale.US, "%d:%02d", elapsed / 60000, (elapsed / 1000) % 60));
            handler.postDelayed(this, 1000);
        }
    };

    private final Runnable limitReached = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                finish(true);
            }
        }
    };

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        timeText = new TextView(context);
        timeText.setText("0:00");
        slideToCancelText = new TextView(context);
        slideToCancelText.setText("Slide To Cancel");
        slideToCancelText.setPadding(32, 0, 0, 0);
        addView(timeText);
        addView(slideToCancelText);
        showRecording(false);
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    public void setOnBasketAnimationEndListener(OnBasketAnimationEnd onBasketAnimationEnd) {
        this.onBasketAnimationEnd = onBasketAnimationEnd;
    }

    public void setRecordPermissionHandler(RecordPermissionHandler recordPermissionHandler) {
        this.recordPermissionHandler = recordPermissionHandler;
    }

    /** How far (in dp) the finger must slide left to cancel. */
    public void setCancelBounds(float cancelBounds) {
        this.cancelBounds = cancelBounds;
    }

    /** The longest clip in milliseconds; at the limit the clip finishes by itself. */
    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setSmallMicColor(int smallMicColor) {
        this.smallMicColor = smallMicColor;
    }

    public void setLessThanSecondAllowed(boolean lessThanSecondAllowed) {
        this.lessThanSecondAllowed = lessThanSecondAllowed;
    }

    public void setSlideToCancelText(String text) {
        slideToCancelText.setText(text);
    }

    public void setCustomSounds(int startSound, int finishedSound, int errorSound) {
        this.startSound = startSound;
        this.finishedSound = finishedSound;
        this.errorSound = errorSound;
    }

    void onActionDown(float rawX) {
        if (recording) {
            return;
        }
        if (recordPermissionHandler != null && !recordPermissionHandler.isPermissionGranted()) {
            return;
        }
        recording = true;
        startX = rawX;
        startTime = SystemClock.elapsedRealtime();
        timeText.setText("0:00");
        showRecording(true);
        handler.postDelayed(tick, 1000);
        if (timeLimit > 0) {
            handler.postDelayed(limitReached, timeLimit);
        }
        if (onRecordListener != null) {
            onRecordListener.onStart();
        }
    }

    void onActionMove(float rawX) {
        if (!recording) {
            return;
        }
        float bounds = cancelBounds * getResources().getDisplayMetrics().density;
        if (startX - rawX > bounds) {
            stop();
            if (onRecordListener != null) {
                onRecordListener.onCancel();
            }
            if (onBasketAnimationEnd != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onBasketAnimationEnd.onAnimationEnd();
                    }
                });
            }
        }
    }

    void onActionUp() {
        if (recording) {
            finish(false);
        }
    }

    private void finish(boolean limit) {
        long recordTime = limit ? timeLimit : SystemClock.elapsedRealtime() - startTime;
        stop();
        if (onRecordListener == null) {
            return;
        }
        if (!limit && recordTime < 1000 && !lessThanSecondAllowed) {
            onRecordListener.onLessThanSecond();
        } else {
            onRecordListener.onFinish(recordTime, limit);
        }
    }

    private void stop() {
        recording = false;
        handler.removeCallbacks(tick);
        handler.removeCallbacks(limitReached);
        showRecording(false);
    }

    /** The time and slide text show only while recording; the view itself stays in place. */
    private void showRecording(boolean show) {
        timeText.setVisibility(show ? VISIBLE : INVISIBLE);
        slideToCancelText.setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
