/*
 * Handles the OK button of the shuttle action dialog by reading the tag of the checked radio
 * button. "navigate" asks the dashboard to route to the closest shuttle point. "detail" opens the
 * route details and closes the dashboard. "exit" unsubscribes from the shuttle. The dashboard and
 * the route are reached through the ShuttleSelectClickListener that created this listener, and the
 * dialog is dismissed after any choice.
 */
package com.melrara.driver.activity.newdash;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.melrara.driver.activity.shuttle.ShuttleRouteDetailsActivity;
import com.melrara.driver.byod.R;

import location.LocationProvider;
import geo.LocationData;

class ShuttleActionOkListener implements View.OnClickListener {

    final ShuttleSelectClickListener selectListener;
    final View actionView;
    final AlertDialog dialog;

    ShuttleActionOkListener(ShuttleSelectClickListener selectListener,
                            View actionView, AlertDialog dialog) {
        this.selectListener = selectListener;
        this.actionView = actionView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RadioGroup rad_group = actionView.findViewById(R.id.rad_group);
        int selectedId = rad_group.getCheckedRadioButtonId();
        RadioButton radioButton = actionView.findViewById(selectedId);
        // The chosen tag is echoed in a short toast before the action runs.
        Toast.makeText(selectListener.callback.dashboard, radioButton.getTag() + "", Toast.LENGTH_SHORT).show();
        if (radioButton.getTag().equals("navigate")) {
            LocationData location = LocationProvider.getLastLocation(selectListener.callback.dashboard);
            if (location != null) {
                double driverLatitude = location.latitude;
                // Navigation needs non-zero latitude and longitude. Otherwise it only logs.
                if (driverLatitude != 0) {
                    double driverLongitude = location.longitude;
                    if (driverLongitude != 0) {

                        // The route id is passed as a string along with the driver's position.
                        selectListener.callback.dashboard.navigateToClosestPoint(driverLatitude, driverLongitude, selectListener.route.getId() + "");

                    } else {
                        Log.i("shuttle", "no Location!!!!!!!!");
                    }
                } else {
                    Log.i("shuttle", "no Location!!!!!!!!");
                }
            } else {
                Log.i("shuttle", "no Location!!!!!!!!");
            }
        } else if (radioButton.getTag().equals("detail")) {
            Context context = selectListener.callback.dashboard;
            // The third argument is true, and finishing the dashboard means back from the details
            // screen does not return to this dashboard instance.
            context.startActivity(ShuttleRouteDetailsActivity.createIntentFromDash(context, selectListener.route, true));
            selectListener.callback.dashboard.finish();
        } else if (radioButton.getTag().equals("exit")) {
            // The dialog is handed over so unsubscribeShuttle can dismiss it on success.
            selectListener.callback.dashboard.unsubscribeShuttle(dialog);
        }
        // Runs after every branch, including a tag that matches none of the three.
        dialog.dismiss();
    }
}
