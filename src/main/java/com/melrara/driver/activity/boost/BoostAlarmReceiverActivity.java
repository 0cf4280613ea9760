/*
 * Shows a full-screen boost alert whose title and description come from the "boost_title" and
 * "boost_des" intent extras, and runs a countdown alongside it. On each tick the countdown plays
 * the alarm sound if the ringer mode allows it, vibrates, and moves the progress bar forward. When
 * the countdown finishes, the activity stops the sound and closes itself. The ringtone field is
 * shared by the tick callback, the cancel button and the onStop and onDestroy lifecycle methods,
 * and each of them stops the sound through it.
 */
package com.melrara.driver.activity.boost;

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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

public class BoostAlarmReceiverActivity extends BaseActivity {


    /**
     * Created in startCountdown. The cancel button, onStop and onDestroy all cancel it.
     */
    private ElapsedSecondsTimer timer;
    /**
     * Stays null until the first tick in normal ringer mode creates it in playAlarmSound. Later
     * ticks reuse it, which is why every stop is guarded by a null check.
     */
    private Ringtone ringtone = null;
    private ProgressBar progressBar;


    /**
     * Vibrates for 500 ms. Any exception from the service lookup or the vibrate call is logged and
     * swallowed, so a tick keeps running.
     */
    private void vibrateDevice() {
        try {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);
        } catch (Exception e) {
            Log.d("\u00cbRR", e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to come
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_boost_alarm_receiver);

        Intent data = getIntent();
        // The text, the cancel button and the countdown are set up only when an intent is present.
        if (data != null) {

            Log.i("BOOSTPR", "" + data.getStringExtra("boost_title"));
            Log.i("BOOSTPR", "" + data.getStringExtra("boost_des"));
            TextView boost_title = findViewById(R.id.boost_title);
            boost_title.setText(data.getStringExtra("boost_title"));

            TextView boost_des = findViewById(R.id.boost_des);
            boost_des.setText(data.getStringExtra("boost_des"));

            LinearLayout btnBoostCancel = findViewById(R.id.trip_cancel_btn);
            // Cancels the countdown before stopping the sound, so no later tick can start the
            // ringtone again before finish() takes effect.
            btnBoostCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timer.cancel();
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                    finish();
                }
            });

            progressBar = findViewById(R.id.boost_alert_progress);
            // Must run here, after progressBar is assigned, because every tick animates that view.
            startCountdown();

            if (ringtone != null) {
                timer.cancel();
                ringtone.stop();
            }
        }
    }

    /**
     * Only RINGER_MODE_NORMAL plays a sound. Vibrate mode only logs, and silent mode matches no
     * case and does nothing.
     */
    void playAlarmSound() {
        int ringtoneMode = ((AudioManager)getSystemService(AUDIO_SERVICE)).getRingerMode();
        switch(ringtoneMode){

            case AudioManager.RINGER_MODE_NORMAL:

                if (ringtone == null) {
                    // The sound is a raw resource inside the app package, addressed through an
                    // android.resource URI.
                    Uri soundUri = Uri.parse("android.resource://com.melrara.driver.byod/2131820547");
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    int actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, actualVolume, 0);
                    ringtone = RingtoneManager.getRingtone(this, soundUri);
                    ringtone.play();
                }
                ringtone.play();
                Log.i("MyApp", "Normal mode");
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both teardown paths cancel the timer and stop the sound, so the alarm ends as soon as
        // the alert leaves the screen.
        super.onDestroy();
        timer.cancel();
        stopRingtone();
    }

    @Override
    public void onStop() {
        super.onStop();
        timer.cancel();
        stopRingtone();
    }

    void startCountdown() {

        // Total duration is 1000 * 10 + 100 = 10 100 ms.
        timer = new ElapsedSecondsTimer((1000 * 10) + 100) {
            @Override
            public void onSecondElapsed(int seconds) {

                playAlarmSound();
                vibrateDevice();


                // Animates the progress from its current value to (seconds + 1) * 100. For
                // example, seconds = 2 targets 300, easing over 500 ms.
                ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), ((seconds + 1) * 100));
                animation.setDuration(500); //in milliseconds
                animation.setInterpolator(new DecelerateInterpolator());
                animation.start();
            }

            @Override
            public void onFinish() {
                // When the countdown runs out, the sound is stopped and the alert closes on its
                // own.
                stopRingtone();
                finish();
            }
        };
        timer.start();
    }


    /**
     * Does nothing if no tick has created the ringtone yet.
     */
    void stopRingtone(){
        if(ringtone != null){
            ringtone.stop();
        }
    }
}
