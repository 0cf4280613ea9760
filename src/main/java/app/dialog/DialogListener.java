package app.dialog;

import android.content.DialogInterface;

/**
 * Receives the button presses of a two-button confirm dialog.
 */
public interface DialogListener {

    void onPositive(DialogInterface dialog, int which);

    void onNegative(DialogInterface dialog, int which);
}
