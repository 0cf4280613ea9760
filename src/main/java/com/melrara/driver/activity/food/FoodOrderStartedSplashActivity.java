/*
 * Two-second splash with the same flow as the arrived splash; only its layout differs. It finishes
 * itself after a delay and fades out, and createIntent sets FLAG_ACTIVITY_NEW_TASK for callers
 * that are not activities.
 */
package com.melrara.driver.activity.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import base.BaseActivity2;

import com.melrara.driver.byod.R;

public class FoodOrderStartedSplashActivity extends BaseActivity2 {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FoodOrderStartedSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_food_order_started_splash);

        // The delay is 2000 ms on the main thread, and the fade pair is applied both right after
        // finish and in onDestroy.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
