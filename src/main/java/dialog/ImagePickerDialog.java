package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melrara.driver.R;

import views.UploadSlot;

/**
 * Asks where the photo of an upload slot comes from. Choosing the gallery opens the image chooser
 * for the slot with its request code.
 */
public class ImagePickerDialog extends DialogFragment {

    private final UploadSlot uploadSlot;
    private final int requestId;

    public ImagePickerDialog(UploadSlot uploadSlot, int requestId) {
        this.uploadSlot = uploadSlot;
        this.requestId = requestId;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] options = {getString(R.string.pick_from_gallery)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.pick_photo_title)
                .setItems(options, (dialog, which) -> {
                    dismiss();
                    uploadSlot.pickImage(requestId);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismiss())
                .create();
    }
}
