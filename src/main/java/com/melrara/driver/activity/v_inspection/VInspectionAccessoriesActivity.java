/*
 * Shows three optional accessory rows, reads the shared photo slots saved by the exterior screen
 * and the comments passed in the intent, and writes both back before moving on. Taking a photo
 * runs in steps: a tap records currentRowIndex, checkCameraPermission either asks for permission
 * or calls launchCamera, launchCamera creates the target file and records currentPhotoPath, and
 * onActivityResult stores the resolved path in that row's slot. Both pending values survive
 * recreation through onSaveInstanceState, since the activity may be destroyed while the camera app
 * runs.
 */
package com.melrara.driver.activity.v_inspection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.repository.api.response.ServiceTypeParser;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import media.ImagePathResolver;
import permission.PermissionCheck;
import session.SessionManager;

/**
 * Accessories step of the bike inspection (service types 5 and 6): rider helmet and the delivery
 * bag or the passenger helmet, outside and inside. Its rows use photo and comment slots 5 to 7,
 * after the five exterior slots.
 */
public class VInspectionAccessoriesActivity extends BaseActivity {

    // Offset of the accessory rows in the photo and comment arrays
    private final int photoIndexOffset = 5;
    /**
     * Rows 0 to 2 map to slots 5 to 7 through photoIndexOffset.
     */
    private final int rowCount = 3;

    /**
     * Full shared slot array, not just this screen's three; " " marks an empty slot.
     */
    private String[] photoPaths;
    /**
     * Full comment array from the extra; only indices 5 to 7 are edited here, the rest pass
     * through unchanged.
     */
    private String[] comments;
    private Context context;
    private Activity activity;
    /**
     * Absolute path of the file the camera was told to write; set in launchCamera, read in
     * onActivityResult.
     */
    private String currentPhotoPath;
    /**
     * Row the next camera result belongs to, set before any permission prompt.
     */
    private int currentRowIndex;
    private LinearLayout[] rowLayouts;
    /**
     * Placeholder drawables per row, used when a slot is empty and again when a photo is removed.
     */
    private int[] rowImageResIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_accessories);
        context = this;
        activity = this;
        // Restored so a camera result arriving after recreation still lands on the right row and
        // file.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            currentRowIndex = savedInstanceState.getInt("currentRowIndex");
        }

        int serviceType = ServiceTypeParser.parse(SessionManager.getString("vi_service_type", context));
        // Read from the session, so the exterior screen must save its slots before starting this
        // one, as its Next button does.
        photoPaths = VInspectionExteriorActivity.loadPhotoPaths(context);
        // Precondition: the exterior screen saved all eight slots and passed eight comments.
        comments = getIntent().getStringArrayExtra("COMMENTS");

        ImageView goBackIv = findViewById(R.id.vi_accessories_back);
        ImageView aboutIv = findViewById(R.id.vi_accessories_about);
        TextView titleTv = findViewById(R.id.vi_accessories_title);
        MaterialButton nextBtn = findViewById(R.id.vi_accessories_next);
        rowLayouts = new LinearLayout[]{
                findViewById(R.id.vi_accessories_row1),
                findViewById(R.id.vi_accessories_row2),
                findViewById(R.id.vi_accessories_row3)};

        titleTv.setText(SessionManager.getString("vi_plate_number", context));

        String[] rowTitles;
        // Type 5 gets delivery bag rows; any other value, including 6, gets passenger helmet rows.
        // The first row is the rider helmet either way.
        if (serviceType == 5) {
            rowTitles = new String[]{getString(R.string.vi_rider_helmet), getString(R.string.vi_delivery_bag_ex), getString(R.string.vi_delivery_bag_interior)};
            rowImageResIds = new int[]{R.drawable.vi_bike_d_acc_r_helmet, R.drawable.vi_bike_d_acc_bag_ex, R.drawable.vi_bike_d_acc_bag_in};
        } else {
            rowTitles = new String[]{getString(R.string.vi_rider_helmet), getString(R.string.vi_passenger_helmet_ex), getString(R.string.vi_passenger_helmet_interior)};
            rowImageResIds = new int[]{R.drawable.vi_bike_d_acc_r_helmet, R.drawable.vi_bike_p_acc_p_helmet_ex, R.drawable.vi_bike_p_acc_p_helmet_in};
        }

        for (int i = 0; i < rowCount; i++) {
            bindRow(i, rowTitles[i]);
        }

        // Saves first because the exterior screen rebuilds its rows from the session and the extra
        // in onCreate; it goes back by starting that screen with the comments, not by finishing.
        goBackIv.setOnClickListener(view -> {
            saveRowComments();
            VInspectionExteriorActivity.savePhotoPaths(photoPaths, context);
            Intent i = new Intent(context, VInspectionExteriorActivity.class);
            i.putExtra("COMMENTS", comments);
            startActivity(i);
        });

        // Same save order as back; the submit screen then gets the slots from the session and the
        // comments from the extra.
        nextBtn.setOnClickListener(view -> {
            saveRowComments();
            VInspectionExteriorActivity.savePhotoPaths(photoPaths, context);
            Intent i = new Intent(context, VInspectionSubmitActivity.class);
            i.putExtra("COMMENTS", comments);
            startActivity(i);
        });

        aboutIv.setOnClickListener(v -> startActivity(new Intent(context, VInspectionAboutActivity.class)));
    }

    /**
     * Slot and comment index is row index plus 5, so row 2 reads slot 7. An empty slot shows the
     * placeholder stretched with FIT_XY and hides the comment prompt; a filled one loads the photo
     * with CENTER_CROP and sets up its toolbar.
     */
    private void bindRow(int index, String title) {
        LinearLayout row = rowLayouts[index];
        String photoPath = photoPaths[index + photoIndexOffset];
        ImageView imageIv = row.findViewById(R.id.image_iv);
        if (photoPath.equals(" ")) {
            imageIv.setScaleType(ImageView.ScaleType.FIT_XY);
            imageIv.setImageResource(rowImageResIds[index]);
            row.findViewById(R.id.add_comment_tv).setVisibility(View.GONE);
            row.findViewById(R.id.optional_tv).setVisibility(View.GONE);
        } else {
            imageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(Uri.parse(photoPath)).into(imageIv);
            setupRowToolbar(index);
        }
        ((TextView) row.findViewById(R.id.title_tv)).setText(title);
        ((TextView) row.findViewById(R.id.subtitle_tv)).setText(R.string.vi_submission_is_optional);
        String comment = comments[index + photoIndexOffset];
        ((EditText) row.findViewById(R.id.comment_et)).setText(comment);
        TextInputLayout textIn = row.findViewById(R.id.text_in_til);
        // An existing comment keeps its input open and hides the add-comment prompt, whether or
        // not a photo is present.
        if (comment.isEmpty()) {
            textIn.setVisibility(View.GONE);
        } else {
            textIn.setVisibility(View.VISIBLE);
            row.findViewById(R.id.add_comment_tv).setVisibility(View.GONE);
            row.findViewById(R.id.optional_tv).setVisibility(View.GONE);
        }

        // The row is recorded before the permission check because the camera may launch later,
        // from onRequestPermissionsResult.
        row.findViewById(R.id.capture_iv).setOnClickListener(view -> {
            VInspectionExteriorActivity.hideKeyboard(activity);
            currentRowIndex = index;
            checkCameraPermission();
        });
        // Reveals the input for a row that has no comment yet.
        row.findViewById(R.id.add_comment_tv).setOnClickListener(view -> {
            row.findViewById(R.id.add_comment_tv).setVisibility(View.GONE);
            row.findViewById(R.id.optional_tv).setVisibility(View.GONE);
            textIn.setVisibility(View.VISIBLE);
            row.findViewById(R.id.comment_et).requestFocus();
        });
    }

    /**
     * Clearing before inflating keeps repeated calls, after each retake, from stacking duplicate
     * menu items.
     */
    private void setupRowToolbar(int rowIndex) {
        LinearLayout row = rowLayouts[rowIndex];
        Toolbar photoTb = row.findViewById(R.id.toolbar_tb);
        photoTb.getMenu().clear();
        photoTb.inflateMenu(R.menu.vi_take_photo_menu);
        photoTb.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_retake) {
                    currentRowIndex = rowIndex;
                    checkCameraPermission();
                    return true;
                } else if (item.getItemId() == R.id.action_remove) {
                    // Removing empties the slot and restores the placeholder and capture icon; the
                    // comment text is kept.
                    photoPaths[rowIndex + photoIndexOffset] = " ";
                    ImageView imageIv = row.findViewById(R.id.image_iv);
                    imageIv.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageIv.setImageResource(rowImageResIds[rowIndex]);
                    photoTb.getMenu().clear();
                    row.findViewById(R.id.capture_iv).setVisibility(View.VISIBLE);
                    row.findViewById(R.id.checked_iv).setVisibility(View.GONE);
                }
                return false;
            }
        });
        // A row with a photo swaps the capture icon for the check mark, and shows the add-comment
        // prompt only while the comment input is hidden.
        row.findViewById(R.id.capture_iv).setVisibility(View.GONE);
        row.findViewById(R.id.checked_iv).setVisibility(View.VISIBLE);
        row.findViewById(R.id.line_v).setVisibility(View.VISIBLE);
        if (row.findViewById(R.id.text_in_til).getVisibility() == View.GONE) {
            row.findViewById(R.id.add_comment_tv).setVisibility(View.VISIBLE);
            row.findViewById(R.id.optional_tv).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the three inputs into slots 5 to 7 so the array passed on holds what is typed, even
     * for rows whose input is hidden.
     */
    private void saveRowComments() {
        for (int i = 0; i < rowCount; i++) {
            comments[i + photoIndexOffset] = ((EditText) rowLayouts[i].findViewById(R.id.comment_et)).getText().toString();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the one checkCameraPermission uses; on grant the camera opens for the
        // row recorded before the prompt.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                Toast.makeText(context, "Camera permission is required to use camera!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    void checkCameraPermission() {
        if (PermissionCheck.selfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        } else {
            launchCamera();
        }
    }

    /**
     * Does nothing when no app handles ACTION_IMAGE_CAPTURE. The file goes in the app's external
     * Pictures folder, named from "JPEG_", a yyyyMMdd_HHmmss stamp and random digits added by
     * createTempFile, and is shared through the FileProvider authority so the camera app can write
     * it. If the file cannot be created, a toast shows and no camera starts.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                photoFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                currentPhotoPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                Toast.makeText(context, "Could not create image file", Toast.LENGTH_SHORT).show();
                Log.i("VehicleInspection", ex.toString());
            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this, "com.melrara.driver.byod.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values would otherwise be lost if the system recreates the activity while the
        // camera app is in front.
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putInt("currentRowIndex", currentRowIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 is handled; a cancelled capture leaves the
        // slot as it was.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // Uri.fromFile gives a "file:" URI string; substring(5) drops those five
                // characters before the path goes to ImagePathResolver. Any exception here, such
                // as from a null currentPhotoPath, is reported as "File not found".
                String path = new ImagePathResolver(context).resolve(Uri.fromFile(new File(currentPhotoPath)).toString().substring(5));
                photoPaths[currentRowIndex + photoIndexOffset] = path;
                ImageView imageIv = rowLayouts[currentRowIndex].findViewById(R.id.image_iv);
                imageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(Uri.parse(path)).into(imageIv);
                // Turns the row into its photo state, with retake and remove available.
                setupRowToolbar(currentRowIndex);
            } catch (Exception ex) {
                Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
                Log.i("VehicleInspection", ex.toString());
            }
        }
    }
}
