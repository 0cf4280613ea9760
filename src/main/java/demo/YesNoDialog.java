/*
 * Shows a two-button confirmation on the activity passed to show. That same activity is finished
 * when the driver picks Yes. The constructor keeps nothing, so the owner activity comes only from
 * show.
 */
package demo;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks the driver to confirm leaving a demo: Yes closes the demo screen, No keeps it open.
 */
public class YesNoDialog {

    public YesNoDialog(Activity owner) {
    }

    public void show(final Activity activity, int titleResId, int messageResId) {
        new AlertDialog.Builder(activity)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before its activity finishes.
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No only closes the dialog and leaves the activity open.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
