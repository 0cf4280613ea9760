/*
 * Blocks the app while there is no network and leaves once a connection is found. The back key is
 * ignored. A polling loop checks every 5 seconds and opens SplashActivity. The listener on
 * AppState.boundsHolder also checks the network and restarts the app's launch intent. Polling
 * stops in onStop and starts again in onRestart.
 */
package com.melrara.driver.activity.dialog;

import app.util.AppState;
import app.util.NetworkUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;

public class ConnectionErrorDialog extends AppCompatActivity {


    /**
     * 5 * 1000 = 5000 ms between network checks.
     */
    private final int pollIntervalMs = 5 * 1000;

    @Override
    public void onBackPressed(){

    }

    Handler handler;
    Runnable pollRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.connection_issue_dialog);

        handler = new Handler();

        // The four arguments are not used; each call to the listener only triggers a network
        // check.
        AppState.boundsHolder.setListener((left, top, right, bottom) -> {
            if(NetworkUtils.isNetworkAvailable(ConnectionErrorDialog.this)) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                // CLEAR_TOP clears the activities above the launch activity if it is already in
                // the task.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(i);
            }
        });

        startConnectionPolling();

    }

    private void startConnectionPolling() {
        // start only one polling loop
        if (pollRunnable == null) {
            pollRunnable = new Runnable() {
                @Override
                public void run() {
                    if(NetworkUtils.isNetworkAvailable(ConnectionErrorDialog.this)){
                        Intent intent = new Intent(ConnectionErrorDialog.this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    // Reschedules itself even after opening SplashActivity. The loop ends only
                    // when onStop removes it.
                    handler.postDelayed(this,pollIntervalMs);
                }
            };

            handler.post(pollRunnable);
        }
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(pollRunnable);
        super.onStop();
    }

    /**
     * Removes any pending run before posting, so only one copy of the loop is queued and the first
     * check happens at once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
            handler.post(pollRunnable);
        }
    }
}
