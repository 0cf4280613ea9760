package views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.melrara.driver.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import app.service.SelfRegisterRepository;
import callback.ApiCallback;
import session.SessionManager;

/**
 * One document photo of the self-registration form, built inside the given container: a label,
 * an upload button and the chosen picture. A picked image is uploaded at once; the returned image
 * URL goes into the form data under the document key, and the next button comes up when the form
 * data holds every required key.
 */
public class UploadSlot {

    public TextView label;
    public View uploadButton;

    private final Activity activity;
    private final HashMap<String, String> formData;
    private final CardView nextButton;
    private final Set<String> requiredKeys;
    private final ImageView previewImage;
    private final int labelColor;

    public UploadSlot(LinearLayout container, HashMap<String, String> formData, CardView nextButton, Set<String> requiredKeys, Activity activity) {
        this.activity = activity;
        this.formData = formData;
        this.nextButton = nextButton;
        this.requiredKeys = requiredKeys;
        View view = LayoutInflater.from(activity).inflate(R.layout.upload_slot, container, false);
        container.addView(view);
        label = view.findViewById(R.id.upload_slot_label_tv);
        uploadButton = view.findViewById(R.id.upload_slot_btn);
        previewImage = view.findViewById(R.id.upload_slot_iv);
        labelColor = label.getCurrentTextColor();
    }

    /**
     * Opens the image chooser; the result comes back to the screen with this request code.
     */
    public void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uploads the picked image for the given document key.
     */
    public void handleResult(Uri uri, final String key, int requestCode) {
        String base64;
        byte[] bytes;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            bytes = out.toByteArray();
            base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            Toast.makeText(activity, "Image could not be read", Toast.LENGTH_SHORT).show();
            return;
        }
        previewImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        previewImage.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<>();
        params.put("reference_id", SessionManager.getValue("SR_REF_ID", activity));
        params.put("image_type", key);
        params.put("images", base64);
        new SelfRegisterRepository(activity).uploadDocument(new ApiCallback<String>() {
            @Override
            public void onSuccess(String imageUrl) {
                if (activity.isDestroyed()) {
                    return;
                }
                setValue(imageUrl, key);
            }

            @Override
            public void onError(String error) {
                if (activity.isDestroyed()) {
                    return;
                }
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Shows a document URL saved by an earlier submit.
     */
    public void restoreValue(String imageUrl, String key, int requestCode) {
        Glide.with(activity).load(imageUrl).into(previewImage);
        previewImage.setVisibility(View.VISIBLE);
        label.setTextColor(labelColor);
    }

    /**
     * Marks the slot as missing.
     */
    public void showError() {
        label.setTextColor(Color.RED);
    }

    private void setValue(String imageUrl, String key) {
        formData.put(key, imageUrl);
        label.setTextColor(labelColor);
        Glide.with(activity).load(imageUrl).into(previewImage);
        if (formData.keySet().containsAll(requiredKeys)) {
            nextButton.setAlpha(1);
            nextButton.setEnabled(true);
        }
    }
}
