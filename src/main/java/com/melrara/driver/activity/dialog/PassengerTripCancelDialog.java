/*
 * Shows a full-screen notice that the current trip was cancelled, then returns the driver to the
 * splash screen. onCreate picks the message from the launching intent's cancellation_type extra
 * and starts a countdown of about ten seconds. Each elapsed second plays the cancel tone (normal
 * ringer mode only), vibrates the device and moves the progress bar forward. Either the timer's
 * onFinish or the cancel button clears AppState.initialized, stops the tone, opens SplashActivity
 * and finishes. onStop and onDestroy cancel the timer and the tone, so nothing keeps alerting once
 * the screen is gone.
 */
package com.melrara.driver.activity.dialog;

import app.util.AppState;
import app.util.ElapsedSecondsTimer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;

import session.SessionManager;

public class PassengerTripCancelDialog extends FragmentActivity {

    private Context context;
    private Ringtone ringtone;
    private LinearLayout cancelButton;
    private ProgressBar progressBar;
    /**
     * Created in startCountdown, which onCreate calls before any lifecycle callback that cancels
     * it, so onStop and onDestroy use it without a null check.
     */
    private android.os.CountDownTimer countDownTimer;

    private void vibrateDevice() {

        try {
            // Any failure here is only logged, so the per-second tick carries on with the sound
            // and the progress animation.
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

// Vibrate for 500 milliseconds
            v.vibrate(500);
        } catch (Exception ex) {
            Log.d("ËRR",ex.getMessage());
        }
    }

    /**
     * Plays the tone only in normal ringer mode: vibrate mode just logs, and silent mode does
     * nothing. The Ringtone is built once from the raw resource and kept in the field, so later
     * ticks replay the same tone and stopRingtone can stop it.
     */
    void alertByRingerMode() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp","Vibrate mode");
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if(ringtone == null){
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.trip_cancelled_tone);
                    AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    int volume = manager.getStreamVolume(AudioManager.STREAM_RING);
                    // Writes back the ring volume it just read, with flags 0 so that no volume UI
                    // appears.
                    manager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                    ringtone = RingtoneManager.getRingtone(this, uri);
                    ringtone.play();
                }
                ringtone.play();
                Log.i("MyApp","Normal mode");
                break;
        }
    }

    void startCountdown() {
        // The duration is 10*1000+100 = 10100 ms; the tick callback raises the alerts and onFinish
        // takes the exit path.
        countDownTimer = new ElapsedSecondsTimer(10*1000+100) {
            @Override
            public void onSecondElapsed(int elapsedSeconds) {
                //Play audio

                alertByRingerMode();
                vibrateDevice();
                // Animates from the current progress to (elapsedSeconds+1)*100, easing over half a
                // second; for example elapsedSeconds 0 targets 100 and 9 targets 1000.
                ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress",  progressBar.getProgress(), (elapsedSeconds+1) * 100);
                animation.setDuration(500); // 0.5 second
                animation.setInterpolator(new DecelerateInterpolator());
                animation.start();
            }

            @Override
            public void onFinish() {
                // Same exit as the cancel button, except that the timer has already ended and so
                // is not cancelled here.
                stopRingtone();
                AppState.initialized = false;
                context.startActivity(SplashActivity.createIntent(context));
                finish();
            }
        }.start();
    }

    void stopRingtone() {
        if(ringtone != null) {
            ringtone.stop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.appContext = this;
        // Every exit path (onFinish, the cancel button, onStop and onDestroy) sets this back to
        // false.
        AppState.initialized = true;

        SessionManager.putString("tripType", "", this);

        setContentView(R.layout.trip_req_cancelled_lay);
        context = this;

        //get the cancellation type from the launching intent
        Intent i = getIntent();
        // A missing intent, a missing extra or a null value all end up as an empty string, which
        // the check below treats like "passenger".
        String cancelType = "";
        if (i!=null) {
            cancelType = i.getStringExtra("cancellation_type");
        }
        if (cancelType == null) {
            cancelType = "";
        }

        TextView txtMessage = (TextView) findViewById(R.id.txt_message);

        // An empty type or "passenger" shows the passenger-cancel text; any other value shows the
        // normal cancel text.
        if(cancelType.equals("") || cancelType.equals("passenger")) {
            txtMessage.setText(getResources().getString(R.string.passenger_trip_cancel));
        } else {
            txtMessage.setText(getResources().getString(R.string.trip_cancel_normal));
        }

        progressBar = (ProgressBar) findViewById(R.id.trip_req_cancel_progress);
        cancelButton = (LinearLayout) findViewById(R.id.trip_cancel_btn);

        startCountdown();

        // Only if a tone already exists at this point is the new countdown cancelled and the tone
        // stopped.
        if(ringtone != null) {
            countDownTimer.cancel();
            ringtone.stop();
        }

        // Cancels the countdown first so onFinish cannot launch the splash screen a second time,
        // then leaves the same way the timer would.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppState.initialized = false;
                countDownTimer.cancel();
                if(ringtone != null) {
                    ringtone.stop();
                }
                context.startActivity(SplashActivity.createIntent(context));
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("CNCLDG", "onDestroy");
        AppState.initialized = false;
        // Also drops the AppState.appContext reference set in onCreate, so the static field no
        // longer points at this activity.
        countDownTimer.cancel();
        stopRingtone();
        AppState.appContext = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppState.initialized = false;
        // Leaving the foreground stops the countdown and the tone without opening the splash
        // screen.
        countDownTimer.cancel();
        stopRingtone();
        Log.d("CNCLDG", "onStop");
    }

}
