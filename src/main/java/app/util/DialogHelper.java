/*
 * Builds, shows and returns a two-button confirm dialog in one call. Each button forwards its
 * click, with the dialog and the button id, to the matching listener method.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.dialog.DialogListener;

/**
 * Two-button confirm dialog whose buttons report to a DialogListener.
 */
public class DialogHelper {

    public static AlertDialog showDialog(Context context, String title, String message, String positiveText,
                                         String negativeText, boolean cancelable, final DialogListener listener) {
        // With cancelable false, back and outside taps cannot close the dialog, so the user must
        // pick a button; when true, such a close reaches neither listener method.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive(dialog, which);
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegative(dialog, which);
                    }
                })
                .create();
        // Shown before returning, so the caller gets a live dialog it can dismiss later.
        dialog.show();
        return dialog;
    }
}
