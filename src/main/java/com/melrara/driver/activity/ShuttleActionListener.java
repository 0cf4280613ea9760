/*
 * Click handler for the dashboard shuttle panel that opens an action dialog for one route. It
 * inflates the action layout and builds the dialog, then gives the OK and cancel buttons listeners
 * that hold this listener. Through it, those listeners reach the callback's dashboard and the
 * route. It then shows the dialog.
 */
package com.melrara.driver.activity;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melrara.driver.byod.R;

import shuttle.ShuttleRoute;

class ShuttleActionListener implements View.OnClickListener {
    final ShuttleCallback callback;
    final ShuttleRoute route;

    ShuttleActionListener(ShuttleCallback callback, ShuttleRoute route) {
        this.callback = callback;
        this.route = route;
    }

    @Override
    public void onClick(View view) {
        // Inflated with a null parent because the dialog supplies the container through setView.
        final View rootView = LayoutInflater.from(callback.dashBoardActivity).inflate(R.layout.shuttle_select_action, null);

        final AlertDialog dialog = new AlertDialog.Builder(callback.dashBoardActivity)
                .create();
        dialog.setView(rootView);
        rootView.findViewById(R.id.radio_btn_ok).setOnClickListener(new ShuttleOkListener(this, rootView, dialog));
        rootView.findViewById(R.id.radio_btn_cancel).setOnClickListener(new ShuttleCancelListener(this, dialog));
        dialog.show();
    }
}
