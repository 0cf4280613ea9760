/*
 * Opens the shuttle action dialog when the shuttle bar is tapped. Each tap inflates
 * shuttle_select_action again and builds a new dialog. ShuttleActionOkListener goes on its OK
 * button and ShuttleActionCancelListener on its cancel button, and both get the same dialog to
 * close. The callback and route kept here let those listeners reach the dashboard and the selected
 * route.
 */
package com.melrara.driver.activity.newdash;

import android.view.LayoutInflater;
import android.view.View;

import com.melrara.driver.byod.R;

import shuttle.ShuttleRoute;

class ShuttleSelectClickListener implements View.OnClickListener {

    final ShuttleExpiryCallback callback;
    final ShuttleRoute route;

    ShuttleSelectClickListener(ShuttleExpiryCallback callback, ShuttleRoute route) {
        this.callback = callback;
        this.route = route;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater = LayoutInflater.from(callback.dashboard);
        // A new view per tap means each dialog starts with no radio button carried over from the
        // last one.
        View radioButtonView = inflater.inflate(R.layout.shuttle_select_action, null);
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(callback.dashboard).create();
        alertDialog.setView(radioButtonView);
        radioButtonView.findViewById(R.id.radio_btn_ok).setOnClickListener(new ShuttleActionOkListener(this, radioButtonView, alertDialog));
        radioButtonView.findViewById(R.id.radio_btn_cancel).setOnClickListener(new ShuttleActionCancelListener(this, alertDialog));
        alertDialog.show();
    }
}
