/*
 * Brief full-screen splash that finishes itself after 2000 ms and fades out. createFlashIntent
 * sets a static flag that onCreate reads to swap in a flash image. Because the flag is static,
 * intents from createIntent also use whatever value the last createFlashIntent call left.
 */
package com.melrara.driver.activity.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

public class FoodOrderAcceptedSplashActivity extends BaseActivity {

    private static boolean flashEnabled;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FoodOrderAcceptedSplashActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createFlashIntent(Context context, boolean flash) {
        flashEnabled = flash;
        Intent intent = new Intent(context, FoodOrderAcceptedSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_food_order_accepted_splash);
        ImageView imageView = findViewById(R.id.imageButton_speak);
        if(flashEnabled) {
            imageView.setImageResource(R.drawable.ic_splash_flash);
        }

        // The no-argument Handler posts to the creating thread's looper, here the main thread, so
        // finish runs on the UI thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
