package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrara.driver.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * One photo slot of a document form, built inside the given container: a title, an upload area
 * shown while no photo is chosen, and a preview with delete and replace buttons once one is. The
 * screen wires the buttons; pickImage opens the gallery with the slot's request code, and
 * getImagePath reads the returned image and shows it in the preview.
 */
public class ImageUploadView {

    public LinearLayout uploadLayout;
    public View previewLayout;
    public View deleteButton;
    public View overlayButton;

    private final Context context;
    private final TextView titleView;
    private final ImageView previewImage;

    public ImageUploadView(LinearLayout container, Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.image_upload_view, container, false);
        container.addView(view);
        titleView = view.findViewById(R.id.upload_title_tv);
        uploadLayout = view.findViewById(R.id.upload_lay);
        previewLayout = view.findViewById(R.id.upload_preview_lay);
        previewImage = view.findViewById(R.id.upload_preview_iv);
        deleteButton = view.findViewById(R.id.upload_delete_btn);
        overlayButton = view.findViewById(R.id.upload_replace_btn);
        previewLayout.setVisibility(View.GONE);
        uploadLayout.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Opens the image chooser; the result comes back to the screen's onActivityResult with this
     * request code.
     */
    public void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the picked image, shows it in the preview and returns it as Base64 (no line breaks),
     * the form the document upload sends it in. Returns "" when the image cannot be read.
     */
    public String getImagePath(Uri uri) {
        byte[] image;
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            image = bytes.toByteArray();
        } catch (Exception e) {
            return "";
        }
        previewImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        previewLayout.setVisibility(View.VISIBLE);
        uploadLayout.setVisibility(View.GONE);
        return Base64.encodeToString(image, Base64.NO_WRAP);
    }
}
