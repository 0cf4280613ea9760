package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's confirmation dialogs: an AppCompat alert dialog builder (title, message, negative and
 * positive buttons, show) themed from the calling screen.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
