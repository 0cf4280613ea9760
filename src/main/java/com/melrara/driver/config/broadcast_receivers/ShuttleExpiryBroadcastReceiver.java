/*
 * Alarm receiver that calls ShuttleApi.unsubscribe with the session's Security_token and Id. Only
 * onSuccess acts: it broadcasts the SHUTTLE action for any listener and ignores the returned
 * string. The other four callbacks are empty.
 */
package com.melrara.driver.config.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import callback.ApiCallback;

import app.service.ShuttleApi;

import session.SessionManager;

public class ShuttleExpiryBroadcastReceiver extends BroadcastReceiver {

    private void checkShuttleStatus(Context context) {
        ShuttleApi shuttleApi = new ShuttleApi(context);
        // The callback captures context and uses it in onSuccess to send the broadcast.
        shuttleApi.unsubscribe(new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String str) {

                // Only a successful call broadcasts "com.melrara.driver.SHUTTLE" with
                // shuttle_active set to true. Errors send nothing.
                Intent intent = new Intent("com.melrara.driver.SHUTTLE");
                intent.putExtra("shuttle_active", true);
                context.sendBroadcast(intent);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String str) {

            }

            @Override
            public void onFinish() {

            }
        }, SessionManager.getValue("Security_token", context), SessionManager.getValue("Id", context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ALARMPICKME", "GOT IT");
        // Each alarm delivery makes a new API call; nothing here checks existing state first.
        checkShuttleStatus(context);
    }
}
