/*
 * Confirms the choice made in the shuttle action dialog. It reads the checked radio button's tag,
 * shows it as a toast and compares it with the three known tags. A match starts navigation, opens
 * route details or exits the shuttle through the dashboard. The dialog is then dismissed.
 */
package com.melrara.driver.activity;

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

class ShuttleOkListener implements View.OnClickListener {
    final ShuttleActionListener actionListener;
    final View dialogView;
    final AlertDialog dialog;

    ShuttleOkListener(ShuttleActionListener shuttleActionListener, View view, AlertDialog alertDiag) {
        this.actionListener = shuttleActionListener;
        dialogView = view;
        dialog = alertDiag;
    }

    @Override
    public void onClick(View view) {
        RadioGroup rgp = (RadioGroup) dialogView.findViewById(R.id.rad_group);
        // Requires one button to be checked; getCheckedRadioButtonId returns -1 when none is, and
        // no view is found for that id.
        int selectedId = rgp.getCheckedRadioButtonId();
        RadioButton btn = (RadioButton) dialogView.findViewById(selectedId);

        // Appending "" turns the tag object into text for the toast.
        Toast.makeText(actionListener.callback.dashBoardActivity, btn.getTag() + "", Toast.LENGTH_SHORT).show();
        // Tags are matched as exact strings, so the layout's tags must read "navigate", "detail"
        // or "exit"; any other tag only dismisses the dialog.
        if (btn.getTag().equals("navigate")) {
            LocationData locationData = LocationProvider.getLastLocation(actionListener.callback.dashBoardActivity);
            // Navigation only starts from a fix that is not at zero latitude and zero longitude.
            // Otherwise only a log line is written.
            if (locationData == null || (locationData.latitude == 0 && locationData.longitude == 0)) {
                Log.i("shuttle", "no Location!!!!!!!!");
            } else {

                double mylat = (locationData.latitude);
                double mylng = (locationData.longitude);
                // The route id is passed as text, built by string concatenation.
                actionListener.callback.dashBoardActivity.startShuttleNavigation(mylat, mylng, actionListener.route.getRouteId() + "");
            }

        } else if (btn.getTag().equals("detail")) {
            actionListener.callback.dashBoardActivity.startActivity(ShuttleRouteDetailsActivity.createIntentFromDash(actionListener.callback.dashBoardActivity, actionListener.route, true));
            // The dashboard finishes after the details screen starts, so back does not return to
            // it.
            actionListener.callback.dashBoardActivity.finish();
        } else if (btn.getTag().equals("exit")) {
            actionListener.callback.dashBoardActivity.exitShuttle(dialog);
        }
        // Reached on every branch, including an unmatched tag and the no-location case.
        dialog.dismiss();

    }
}
