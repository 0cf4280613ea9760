/*
 * Builds a non-cancelable mock-location warning dialog and stores it in a static field for callers
 * to show. When the dialog is shown, the OK button is restyled and its click records a
 * "MOCKED_GPS" analytics event.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;

import analytics.AnalyticsTracker;

public class MockLocationDialog {
    /**
     * Replaced on each build; the click handler reads whichever tracker was set last.
     */
    private static AnalyticsTracker tracker;
    public static AlertDialog dialog;

    /**
     * Builds the non-cancelable dialog into dialog but does not show it. Only context is read;
     * activity and whichDialog_WhichFunc are unused.
     */
    public static void buildMockLocationWarning(final Activity activity, final Context context, String whichDialog_WhichFunc) {

        tracker = new AnalyticsTracker(context);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("Mock Locations Enabled");
            alertDialogBuilder.setMessage("Please turn off mock locations");
            alertDialogBuilder.setPositiveButton("OK", null);

            dialog = alertDialogBuilder.create();

            dialog.setCancelable(false);

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // The cast requires the theme to inflate a MaterialButton; any other button
                    // type throws ClassCastException.
                    MaterialButton button = (MaterialButton) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setBackgroundColor(context.getResources().getColor(R.color.dark_blue));
                    // Setting the button's own listener replaces the dialog's default handling, so
                    // OK records the event without dismissing the dialog.
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            tracker.recordEvent("MOCKED_GPS");


                        }

                    });


                }
            });

    }
}
