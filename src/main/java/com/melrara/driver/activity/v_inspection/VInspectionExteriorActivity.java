/*
 * Loads the shared photo slots from the session, or from saved state after recreation, resizes
 * them and the comments to the count for the service type, and binds four rows, or five for bikes.
 * Next stays disabled until the first four slots hold photos; taking, retaking and removing a
 * photo each re-run updateNextButton. The camera flow records the row, checks permission, creates
 * the target file and stores the resolved path in onActivityResult, with the pending row and file
 * kept across recreation. The static helpers let the later screens read and write the same slots
 * and hide the keyboard.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import org.json.JSONArray;

import media.ImagePathResolver;
import permission.PermissionCheck;
import session.SessionManager;

/**
 * Exterior step of the vehicle inspection: front, rear, left and right photos, plus the seat for
 * the bike types (5 and 6). It owns the storage of the photo slots that all inspection screens
 * share: one path per slot, " " for a slot without a photo. Comments travel between the screens
 * in the "COMMENTS" extra, with the same indices.
 */
public class VInspectionExteriorActivity extends BaseActivity {

    /**
     * Session key whose value is the slot array as JSON text.
     */
    private static final String PHOTO_PATHS_KEY = "vi_photo_paths";

    /**
     * One entry per slot for the whole inspection; this screen edits only the first rowCount.
     */
    private String[] photoPaths;
    /**
     * Comments for every slot, with the same indices as photoPaths.
     */
    private String[] comments;
    private int serviceType;
    private Context context;
    private Activity activity;
    /**
     * File the camera was told to write, set by createImageFile.
     */
    private String currentPhotoPath;
    /**
     * Row the pending camera result belongs to.
     */
    private int currentRowIndex;
    private LinearLayout[] rowLayouts;
    private int[] rowImageResIds;
    /**
     * 4, or 5 for bikes; bounds the bind and save loops.
     */
    private int rowCount;
    private MaterialButton nextBtn;

    /**
     * Loads the shared photo slots; an empty array when none were saved.
     */
    public static String[] loadPhotoPaths(Context context) {
        // Any failure, such as no saved value or text that is not a JSON array, yields an empty
        // array, which onCreate then sees as a size mismatch. Saved text ["a"," "] yields {"a", "
        // "}.
        String saved = SessionManager.getString(PHOTO_PATHS_KEY, context);
        try {
            JSONArray array = new JSONArray(saved);
            String[] paths = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                paths[i] = array.getString(i);
            }
            return paths;
        } catch (Exception e) {
            return new String[0];
        }
    }

    /**
     * Replaces the whole stored array; position in the JSON array is the slot index.
     */
    public static void savePhotoPaths(String[] paths, Context context) {
        JSONArray array = new JSONArray();
        for (String path : paths) {
            array.put(path);
        }
        SessionManager.putString(PHOTO_PATHS_KEY, array.toString(), context);
    }

    /**
     * Same slots as loadPhotoPaths; the submit screen reads them under this name.
     */
    public static String[] getVehicleInspectionPhotos(Context context) {
        return loadPhotoPaths(context);
    }

    public static void saveVehicleInspectionPhotos(String[] paths, Context context) {
        savePhotoPaths(paths, context);
    }

    /**
     * With nothing focused, a new View stands in so the call still has a receiver.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Number of photo slots for a service type: bikes have five exterior and three accessory
     * slots, type 0 four exterior and four interior, every other type four and five.
     */
    static int slotCount(int serviceType) {
        if (serviceType == 5 || serviceType == 6) {
            return 8;
        }
        // Examples: type 5 gives 8, type 0 gives 8, type 3 gives 9; any value outside 0 to 6 also
        // gives 9.
        return serviceType == 0 ? 8 : 9;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_exterior);
        context = this;
        activity = this;

        serviceType = ServiceTypeParser.parse(SessionManager.getString("vi_service_type", context));
        photoPaths = loadPhotoPaths(context);
        comments = getIntent().getStringArrayExtra("COMMENTS");
        if (savedInstanceState != null) {
            // Saved state wins over the session because captures since the last Next or back exist
            // only in memory.
            photoPaths = savedInstanceState.getStringArray("vi_exterior_photo_paths");
            currentPhotoPath = savedInstanceState.getString("vi_exterior_current_photo_path");
            currentRowIndex = savedInstanceState.getInt("vi_exterior_current_row_index");
        }
        // A fresh inspection starts with every slot empty.
        int slots = slotCount(serviceType);
        // A mismatch, such as the empty array from loadPhotoPaths or eight bike slots when a car
        // needs nine, discards all slots.
        if (photoPaths.length != slots) {
            photoPaths = new String[slots];
            java.util.Arrays.fill(photoPaths, " ");
        }
        // Null when no COMMENTS extra was passed; a wrong length is rebuilt the same way as the
        // slots.
        if (comments == null || comments.length != slots) {
            comments = new String[slots];
            java.util.Arrays.fill(comments, "");
        }

        ImageView goBackIv = findViewById(R.id.vi_exterior_back);
        ImageView aboutIv = findViewById(R.id.vi_exterior_about);
        TextView titleTv = findViewById(R.id.vi_exterior_title);
        nextBtn = findViewById(R.id.vi_exterior_next);
        rowLayouts = new LinearLayout[]{
                findViewById(R.id.vi_exterior_row1), findViewById(R.id.vi_exterior_row2),
                findViewById(R.id.vi_exterior_row3), findViewById(R.id.vi_exterior_row4),
                findViewById(R.id.vi_exterior_row5)};

        titleTv.setText(SessionManager.getString("vi_plate_number", context));

        // Row 5, the seat, exists only for types 5 and 6; other types hide it and bind four rows.
        boolean bike = serviceType == 5 || serviceType == 6;
        rowCount = bike ? 5 : 4;
        if (!bike) {
            rowLayouts[4].setVisibility(View.GONE);
        }
        String[] rowTitles = {
                getString(R.string.vi_attach_front), getString(R.string.vi_attach_rear),
                getString(R.string.vi_attach_left), getString(R.string.vi_attach_right),
                getString(R.string.vi_attach_seat)};
        // Only the seat row is labelled optional, matching updateNextButton, which checks just the
        // first four slots.
        String[] rowSubtitles = {
                getString(R.string.vi_must_show_des), getString(R.string.vi_must_show_des),
                getString(R.string.vi_must_show_des), getString(R.string.vi_must_show_des),
                getString(R.string.vi_submission_is_optional)};
        // Types 0 to 4 supply four placeholders, matching rowCount 4; bikes and the default supply
        // five, so an unknown type still has a placeholder for every bound row.
        switch (serviceType) {
            case 0:
                rowImageResIds = new int[]{R.drawable.vi_tuk_ex_front, R.drawable.vi_tuk_ex_rear, R.drawable.vi_tuk_ex_left, R.drawable.vi_tuk_ex_right};
                break;
            case 1:
                rowImageResIds = new int[]{R.drawable.vi_car_ex_front, R.drawable.vi_car_ex_rear, R.drawable.vi_car_ex_left, R.drawable.vi_car_ex_right};
                break;
            case 2:
                rowImageResIds = new int[]{R.drawable.vi_mini_ex_front, R.drawable.vi_mini_ex_rear, R.drawable.vi_mini_ex_left, R.drawable.vi_mini_ex_right};
                break;
            case 3:
                rowImageResIds = new int[]{R.drawable.vi_van_ex_front, R.drawable.vi_van_ex_rear, R.drawable.vi_van_ex_left, R.drawable.vi_van_ex_right};
                break;
            case 4:
                rowImageResIds = new int[]{R.drawable.vi_truck_ex_front, R.drawable.vi_truck_ex_rear, R.drawable.vi_truck_ex_left, R.drawable.vi_truck_ex_right};
                break;
            case 5:
            case 6:
                rowImageResIds = new int[]{R.drawable.vi_bike_d_ex_front, R.drawable.vi_bike_d_ex_rear, R.drawable.vi_bike_d_ex_left, R.drawable.vi_bike_d_ex_right, R.drawable.vi_bike_d_ex_seat};
                break;
            default:
                rowImageResIds = new int[]{R.drawable.white_rounded_grey_border, R.drawable.white_rounded_grey_border, R.drawable.white_rounded_grey_border, R.drawable.white_rounded_grey_border, R.drawable.white_rounded_grey_border};
                break;
        }

        for (int i = 0; i < rowCount; i++) {
            bindRow(i, rowLayouts[i], rowImageResIds[i], rowTitles[i], rowSubtitles[i]);
        }
        // Runs after binding so the button reflects photos restored from the session or saved
        // state.
        updateNextButton();

        // Saves before finishing so a later visit reloads the current slots and comments from the
        // session.
        goBackIv.setOnClickListener(view -> {
            saveRowComments();
            savePhotoPaths(photoPaths, context);
            finish();
        });

        nextBtn.setOnClickListener(view -> {
            saveRowComments();
            savePhotoPaths(photoPaths, context);
            // Bikes continue to the accessories screen, other types to the interior one; both
            // receive the whole comment array and read the slots from the session just saved.
            Intent i = new Intent(context, bike ? VInspectionAccessoriesActivity.class : VInspectionInteriorActivity.class);
            i.putExtra("COMMENTS", comments);
            startActivity(i);
        });

        aboutIv.setOnClickListener(v -> startActivity(new Intent(context, VInspectionAboutActivity.class)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps in-memory slots and the pending camera row and file across recreation, for example
        // while the camera app is in front.
        outState.putStringArray("vi_exterior_photo_paths", photoPaths);
        outState.putString("vi_exterior_current_photo_path", currentPhotoPath);
        outState.putInt("vi_exterior_current_row_index", currentRowIndex);
    }

    /**
     * The index is the slot index directly. An empty slot (" ") shows the stretched placeholder; a
     * filled one loads the photo cropped and sets up its toolbar before the comment state below
     * adjusts the prompts.
     */
    private void bindRow(int index, LinearLayout row, int placeholderResId, String title, String subtitle) {
        ImageView imageIv = row.findViewById(R.id.image_iv);
        if (photoPaths[index].equals(" ")) {
            imageIv.setScaleType(ImageView.ScaleType.FIT_XY);
            imageIv.setImageResource(placeholderResId);
        } else {
            imageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(Uri.parse(photoPaths[index])).into(imageIv);
            setupRowToolbar(index);
        }
        ((TextView) row.findViewById(R.id.title_tv)).setText(title);
        ((TextView) row.findViewById(R.id.subtitle_tv)).setText(subtitle);
        EditText commentEt = row.findViewById(R.id.comment_et);
        commentEt.setText(comments[index]);
        TextInputLayout textIn = row.findViewById(R.id.text_in_til);
        // The comment input shows when there is a comment; otherwise the add-comment prompt shows
        // once the row has a photo.
        if (!comments[index].isEmpty()) {
            textIn.setVisibility(View.VISIBLE);
            row.findViewById(R.id.add_comment_tv).setVisibility(View.GONE);
            row.findViewById(R.id.optional_tv).setVisibility(View.GONE);
        } else {
            textIn.setVisibility(View.GONE);
            // Without a comment or a photo there is nothing to annotate, so the prompt stays
            // hidden.
            if (photoPaths[index].equals(" ")) {
                row.findViewById(R.id.add_comment_tv).setVisibility(View.GONE);
                row.findViewById(R.id.optional_tv).setVisibility(View.GONE);
            }
        }
        setupRowListeners(index, row);
    }

    /**
     * Clears the menu before inflating so repeated calls do not stack items. Retake records the
     * row and restarts the camera flow; remove empties the slot, resets the row and re-checks
     * Next, so removing a required photo disables it.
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
                    photoPaths[rowIndex] = " ";
                    resetRow(rowIndex);
                    updateNextButton();
                }
                return false;
            }
        });
        // Photo state: check mark instead of capture icon, and the add-comment prompt only when no
        // comment input is open.
        row.findViewById(R.id.capture_iv).setVisibility(View.GONE);
        row.findViewById(R.id.checked_iv).setVisibility(View.VISIBLE);
        row.findViewById(R.id.line_v).setVisibility(View.VISIBLE);
        if (row.findViewById(R.id.text_in_til).getVisibility() == View.GONE) {
            row.findViewById(R.id.add_comment_tv).setVisibility(View.VISIBLE);
            row.findViewById(R.id.optional_tv).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the row to the empty state with the capture icon; a row with a typed comment keeps
     * its input, divider and text, and only a row without one hides them all.
     */
    private void resetRow(int rowIndex) {
        LinearLayout row = rowLayouts[rowIndex];
        ImageView imageIv = row.findViewById(R.id.image_iv);
        imageIv.setScaleType(ImageView.ScaleType.FIT_XY);
        imageIv.setImageResource(rowImageResIds[rowIndex]);
        ((Toolbar) row.findViewById(R.id.toolbar_tb)).getMenu().clear();
        row.findViewById(R.id.capture_iv).setVisibility(View.VISIBLE);
        row.findViewById(R.id.checked_iv).setVisibility(View.GONE);
        if (((EditText) row.findViewById(R.id.comment_et)).getText().toString().isEmpty()) {
            row.findViewById(R.id.text_in_til).setVisibility(View.GONE);
            row.findViewById(R.id.add_comment_tv).setVisibility(View.GONE);
            row.findViewById(R.id.optional_tv).setVisibility(View.GONE);
            row.findViewById(R.id.line_v).setVisibility(View.GONE);
        }
    }

    private void setupRowListeners(int index, LinearLayout row) {
        TextView commentTv = row.findViewById(R.id.add_comment_tv);
        TextView optionalTv = row.findViewById(R.id.optional_tv);
        TextInputLayout textIn = row.findViewById(R.id.text_in_til);
        EditText commentEt = row.findViewById(R.id.comment_et);

        // Hides the keyboard and records the row before the permission check, since the camera may
        // start later from onRequestPermissionsResult.
        row.findViewById(R.id.capture_iv).setOnClickListener(view -> {
            hideKeyboard(activity);
            currentRowIndex = index;
            checkCameraPermission();
        });

        // Swaps the prompt for the input and forces the soft keyboard open on it.
        commentTv.setOnClickListener(view -> {
            commentTv.setVisibility(View.GONE);
            optionalTv.setVisibility(View.GONE);
            textIn.setVisibility(View.VISIBLE);
            commentEt.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(commentEt, InputMethodManager.SHOW_FORCED);
        });

        commentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text on a row with a photo closes the input and shows the prompt
                // again; on a row without a photo the empty input stays.
                if (s.length() == 0 && !photoPaths[index].equals(" ")) {
                    textIn.setVisibility(View.GONE);
                    commentTv.setVisibility(View.VISIBLE);
                    optionalTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Copies only the bound rows, slots 0 to rowCount - 1; for non-bike types slots 4 onward keep
     * what the comments array already held.
     */
    private void saveRowComments() {
        for (int i = 0; i < rowCount; i++) {
            comments[i] = ((EditText) rowLayouts[i].findViewById(R.id.comment_et)).getText().toString();
        }
    }

    /**
     * Front, rear, left and right are required; the bike seat is optional.
     */
    private void updateNextButton() {
        boolean allRequiredFilled = true;
        // Checks a fixed four slots whatever the type: {"a", " ", "b", "c", ...} leaves Next
        // disabled at half opacity.
        for (int i = 0; i < 4; i++) {
            if (photoPaths[i].equals(" ")) {
                allRequiredFilled = false;
            }
        }
        nextBtn.setEnabled(allRequiredFilled);
        nextBtn.setAlpha(allRequiredFilled ? 1.0f : 0.5f);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 comes from checkCameraPermission; on grant the camera opens for the
        // currentRowIndex recorded before the prompt.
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
     * Only starts when some app handles ACTION_IMAGE_CAPTURE; the file is shared through the
     * FileProvider authority so the camera app can write into it, and request code 1 ties the
     * result back to onActivityResult.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture is ignored and the slot keeps its old value.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                ImagePathResolver pathResolver = new ImagePathResolver(context);
                // Uri.fromFile yields a "file:" URI string; substring(5) removes those five
                // characters before ImagePathResolver sees the path. Any exception, including a
                // null currentPhotoPath, ends in the "File not found" toast.
                String path = pathResolver.resolve(Uri.fromFile(new File(currentPhotoPath)).toString().substring(5));
                photoPaths[currentRowIndex] = path;
                ImageView imageIv = rowLayouts[currentRowIndex].findViewById(R.id.image_iv);
                imageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(Uri.parse(path)).into(imageIv);
                setupRowToolbar(currentRowIndex);
                // A new photo in one of the first four slots can enable Next.
                updateNextButton();
            } catch (Exception ex) {
                Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
                Log.i("VehicleInspection", ex.toString());
            }
        }
    }

    /**
     * The name is "JPEG_", a yyyyMMdd_HHmmss stamp, "_" and random digits from createTempFile,
     * ending ".jpg", in the app's external Pictures folder; currentPhotoPath is set here, before
     * the camera starts.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }
}
