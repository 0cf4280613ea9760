package app.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.melrara.driver.repository.api.request.vehicleChange.UploadAnyImage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import app.service.VehicleChangeApi;
import callback.ApiCallback;
import session.SessionManager;

/**
 * One photo slot of the vehicle-change forms, built inside the given container: an example or
 * chosen picture, a title and a subtitle. A picked image is uploaded at once (base64, with the
 * slot's image type); the returned image URL becomes the slot's image, is shown, and is put in the
 * photo map that all slots of the screen share (image type -> URL).
 */
public class VehiclePhotoItem {

    public ImageView photoView;
    public TextView titleView;
    public TextView titleText;
    public TextView subtitleView;
    public View clickTarget;
    public View uploadButton;

    protected final Activity activity;
    protected final HashMap<String, String> photoMap;
    protected final CardView nextButton;
    protected final int maxCount;
    private String photoPath = "";

    public VehiclePhotoItem(LinearLayout container, HashMap<String, String> photoMap, CardView nextButton, int maxCount, Activity activity) {
        this.activity = activity;
        this.photoMap = photoMap;
        this.nextButton = nextButton;
        this.maxCount = maxCount;
        View view = LayoutInflater.from(activity).inflate(R.layout.vehicle_photo_item, container, false);
        // The screens build a slot again when their data reloads; the old one is replaced.
        container.removeAllViews();
        container.addView(view);
        photoView = view.findViewById(R.id.vehicle_photo_iv);
        titleView = view.findViewById(R.id.vehicle_photo_title_tv);
        titleText = titleView;
        subtitleView = view.findViewById(R.id.vehicle_photo_subtitle_tv);
        clickTarget = view;
        uploadButton = view;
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

    public void openPhotoSource(int requestCode) {
        pickImage(requestCode);
    }

    /**
     * Uploads the picked image under the given image type and, once the server returns its URL,
     * makes it this slot's image.
     */
    public void onImagePicked(Uri uri, final String imageType, int requestCode) {
        String base64;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Toast.makeText(activity, "Image could not be read", Toast.LENGTH_SHORT).show();
            return;
        }
        photoView.setImageURI(uri);

        UploadAnyImage upload = new UploadAnyImage();
        upload.setDriverId(Integer.parseInt(SessionManager.getDriverId(activity)));
        upload.setImageType(imageType);
        upload.setImages(base64);
        new VehicleChangeApi(activity).uploadImage(new ApiCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String imageUrl) {
                if (activity.isDestroyed()) {
                    return;
                }
                setImageUrl(imageType, imageUrl);
            }

            @Override
            public void onError(String error) {
                if (activity.isDestroyed()) {
                    return;
                }
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        }, upload);
    }

    public void setPhoto(Uri uri, String imageType, int requestCode) {
        onImagePicked(uri, imageType, requestCode);
    }

    /**
     * Shows an image the server already holds. A rejected image is shown but is not taken as this
     * slot's image, so a new one must be picked.
     */
    public void loadImage(String imageUrl, String documentType, int requestCode, boolean rejected) {
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(activity).load(imageUrl).into(photoView);
            if (!rejected) {
                photoPath = imageUrl;
                photoMap.put(documentType, imageUrl);
            }
        }
    }

    protected void setImageUrl(String imageType, String imageUrl) {
        photoPath = imageUrl;
        photoMap.put(imageType, imageUrl);
        Glide.with(activity).load(imageUrl).into(photoView);
        // The next button comes up once the screen's photo map holds as many images as it needs.
        if (photoMap.size() >= maxCount) {
            nextButton.setAlpha(1f);
            nextButton.setEnabled(true);
        }
    }

    /**
     * URL of this slot's uploaded image, or "" while none is uploaded.
     */
    public String getImage() {
        return photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
