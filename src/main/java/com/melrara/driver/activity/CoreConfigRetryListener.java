/*
 * Handles the retry button on the core-config error popup: it closes the popup and calls
 * fetchCoreConfig again with the token and driver id that the failed callback held.
 */
package com.melrara.driver.activity;

import android.view.View;

import app.ui.AlertPopup;

class CoreConfigRetryListener implements View.OnClickListener{
    final CoreConfigCallback callback;
    final AlertPopup dialog;

    CoreConfigRetryListener(CoreConfigCallback callback, AlertPopup dialog){
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.activity.fetchCoreConfig(callback.securityToken,callback.driverId);
    }
}
