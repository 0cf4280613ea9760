package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Tells a driver who may change the main profile what that involves: the alert text given in the
 * ARG_ALERT argument, with an OK button.
 */
public class EligibilityDialogFragment extends DialogFragment {

    public static final String ARG_ALERT = "alert";

    public EligibilityDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String alert = getArguments() != null ? getArguments().getString(ARG_ALERT, "") : "";
        return new AlertDialog.Builder(requireContext())
                .setMessage(alert)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
