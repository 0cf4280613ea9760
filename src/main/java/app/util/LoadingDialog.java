package app.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One app-wide blocking progress dialog with a message. show replaces any dialog still open.
 */
public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void show(Activity activity, String message) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
                // the window of the activity that showed it is already gone
            }
            dialog = null;
        }
    }
}
