package dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melrara.driver.R;

import views.UploadSlot;

/**
 * Asks where the photo of an upload slot comes from. Choosing the gallery opens the image chooser
 * for the slot with its request code; the result comes back to the screen under that code.
 */
public class ImagePickerDialog extends DialogFragment {

    private UploadSlot uploadSlot;
    private int requestId;

    public ImagePickerDialog() {
    }

    /**
     * The request code is kept in the arguments. The slot is a view of the screen and is not kept,
     * so a dialog the system brings back (after a rotation) has none.
     */
    public ImagePickerDialog(UploadSlot uploadSlot, int requestId) {
        this.uploadSlot = uploadSlot;
        this.requestId = requestId;
        Bundle arguments = new Bundle();
        arguments.putInt("requestId", requestId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = requireArguments().getInt("requestId");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] options = {getString(R.string.pick_from_gallery)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.pick_photo_title)
                .setItems(options, (dialog, which) -> {
                    dismiss();
                    if (uploadSlot != null) {
                        uploadSlot.pickImage(requestId);
                    } else {
                        // the chooser is started on the screen as UploadSlot.pickImage does, and
                        // the screen hands the result to its slot for the request code
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
                        requireActivity().startActivityForResult(intent, requestId);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismiss())
                .create();
    }
}
