package dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Tells a driver who may change the main profile picture what that involves: the alert text given
 * in the ARG_ALERT argument. OK opens the image chooser; the picked image comes back to the
 * screen's onActivityResult under REQUEST_PICK_IMAGE.
 */
public class EligibilityDialogFragment extends DialogFragment {

    public static final String ARG_ALERT = "alert";
    public static final int REQUEST_PICK_IMAGE = 103;

    public EligibilityDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String alert = getArguments() != null ? getArguments().getString(ARG_ALERT, "") : "";
        return new AlertDialog.Builder(requireContext())
                .setMessage(alert)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    requireActivity().startActivityForResult(pick, REQUEST_PICK_IMAGE);
                    dismiss();
                })
                .create();
    }
}
