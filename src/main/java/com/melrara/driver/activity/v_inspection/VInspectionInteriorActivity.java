/*
 * Shows the interior photo rows of a vehicle inspection and lets the driver take, retake or remove
 * a photo for each row and add a comment to it. Photo paths are loaded through
 * VInspectionExteriorActivity.loadPhotoPaths and comments come from the "COMMENTS" extra, and both
 * arrays are shared with the exterior screen, with interior row i stored at index i +
 * photoIndexOffset. onCreate picks row titles, subtitles and placeholder drawables by the
 * session's service type, binds each row, and enables the next button only once the required rows
 * have photos. A capture runs through checkCameraPermission, launchCamera and createImageFile,
 * which records currentPhotoPath, and ends in onActivityResult, which reads currentRowIndex and
 * currentPhotoPath; both are therefore kept in the instance state. Both navigation buttons copy
 * the edit texts into comments and save the photo paths before starting the next screen.
 */
package com.melrara.driver.activity.v_inspection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.ServiceTypeParser;

import media.ImagePathResolver;
import session.SessionManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import params.com.stepview.StatusViewScroller;

import permission.PermissionCheck;

public class VInspectionInteriorActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBackIv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.exterior_inspection_tv)
    TextView interiorInspectionTv;

    @BindView(R.id.question_mark_iv)
    ImageView aboutIv;

    @BindView(R.id.statusViewScroller)
    StatusViewScroller bikeStepView;

    @BindView(R.id.one)
    LinearLayout oneLay;

    @BindView(R.id.two)
    LinearLayout twoLay;

    @BindView(R.id.three)
    LinearLayout threeLay;

    @BindView(R.id.four)
    LinearLayout fourLay;

    @BindView(R.id.five)
    LinearLayout fiveLay;

    @BindView(R.id.go_back_btn)
    MaterialButton nextBtn;

    /**
     * Photo path per inspection slot, shared with the exterior screen; interior row i uses slot i
     * + photoIndexOffset, and a single space " " means the slot has no photo.
     */
    private String[] photoPaths;
    /**
     * Comment per inspection slot, using the same indexing as photoPaths; interior slots are
     * overwritten from the edit texts by saveRowComments.
     */
    private String[] comments;
    /**
     * Parsed from the session value; 0 gives four rows with no trunk row, 4 puts a truck bed row
     * at index 1 and uses truckRequiredRows, and any other value gives five rows.
     */
    private int serviceType;
    private Context context;
    private Activity activity;

    /**
     * Set by createImageFile just before the camera starts and read in onActivityResult to find
     * the captured file; it is saved in the instance state so it survives a recreation while the
     * camera app is open.
     */
    String currentPhotoPath;
    /**
     * Row that the next captured photo belongs to; set by the capture icon or the retake menu item
     * before the permission check.
     */
    private int currentRowIndex;

    /**
     * Filled in onCreate after binding, in the order one to five, so array position equals row
     * index.
     */
    private LinearLayout[] rowLayouts;
    private int[] rowImageResIds;
    /**
     * Number of rows in use: 4 for service type 0, otherwise 5; every per-row loop stops here, so
     * the hidden fifth layout is never read for type 0.
     */
    private int rowCount;

    /**
     * Rows whose photo must be present before the next button is enabled. For type 4 these are the
     * front row (0) and the back row (2), because the truck bed sits at index 1; other types use
     * front (0) and back (1).
     */
    private final int[] truckRequiredRows = {0, 2};
    private final int[] defaultRequiredRows = {0, 1};

    // Offset of the interior rows in the photo and comment arrays
    private final int photoIndexOffset = 4;
    private final int maxRowCount = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_interior);

        // Must run before rowLayouts is built, otherwise the array would hold null layouts.
        ButterKnife.bind(this);

        rowLayouts = new LinearLayout[]{oneLay, twoLay, threeLay, fourLay, fiveLay};

        context = this;
        activity = this;

        // Restores the row and file of a capture that was in progress when the activity was
        // destroyed, so a later onActivityResult still knows where the photo goes.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            currentRowIndex = savedInstanceState.getInt("currentRowIndex");
        }

        // Besides fonts, this also sets the title to the plate number stored in the session.
        applyTypefaces();

        serviceType = ServiceTypeParser.parse(SessionManager.getValue("vi_service_type", context));
        Intent intent = getIntent();
        // Must return at least photoIndexOffset + rowCount entries, since the loop below reads up
        // to index 8 for five rows.
        photoPaths = VInspectionExteriorActivity.loadPhotoPaths(context);
        String[] rowTitles;
        String[] rowSubtitles;
        // The caller must pass this extra with at least as many entries as photoPaths; the loop
        // below indexes it directly.
        comments = intent.getStringArrayExtra("COMMENTS");

        // Type 0 has only four rows, so the fifth layout is hidden and never bound.
        if (serviceType == 0) {
            fiveLay.setVisibility(View.GONE);
        }

        // The three branches give four titles for type 0, a truck layout for type 4 with an empty
        // subtitle on the truck bed row (bindRow then hides it), and five rows for every other
        // type.
        if (serviceType == 0) {
            rowTitles = new String[]{
                    getResources().getString(R.string.vi_attach_front_row),
                    getResources().getString(R.string.vi_attach_back_row),
                    getResources().getString(R.string.vi_passenger_floor_mats),
                    getResources().getString(R.string.vi_hand_sanitizer)
            };
            rowSubtitles = new String[]{
                    getResources().getString(R.string.vi_must_show_seat_des),
                    getResources().getString(R.string.vi_must_show_passesnger_seat),
                    getResources().getString(R.string.vi_submission_is_optional),
                    getResources().getString(R.string.vi_submission_is_optional)
            };
        } else if (serviceType == 4) {
            rowTitles = new String[]{
                    getResources().getString(R.string.vi_attach_front_row),
                    getResources().getString(R.string.vi_attach_truck_bed),
                    getResources().getString(R.string.vi_attach_back_row),
                    getResources().getString(R.string.vi_passenger_floor_mats),
                    getResources().getString(R.string.vi_hand_sanitizer)
            };
            rowSubtitles = new String[]{
                    getResources().getString(R.string.vi_must_show_seat_des),
                    "",
                    getResources().getString(R.string.vi_must_show_passesnger_seat),
                    getResources().getString(R.string.vi_submission_is_optional),
                    getResources().getString(R.string.vi_submission_is_optional)
            };
        } else {
            rowTitles = new String[]{
                    getResources().getString(R.string.vi_attach_front_row),
                    getResources().getString(R.string.vi_attach_back_row),
                    getResources().getString(R.string.vi_trunk_area),
                    getResources().getString(R.string.vi_passenger_floor_mats),
                    getResources().getString(R.string.vi_hand_sanitizer)
            };
            rowSubtitles = new String[]{
                    getResources().getString(R.string.vi_must_show_seat_des),
                    getResources().getString(R.string.vi_must_show_passesnger_seat),
                    getResources().getString(R.string.vi_submission_is_optional),
                    getResources().getString(R.string.vi_submission_is_optional),
                    getResources().getString(R.string.vi_submission_is_optional)
            };
        }

        // Placeholder drawables, in the same row order as the titles; types 1 and 2 share one set,
        // 3 differs only in the trunk image, and unknown types get a plain bordered background in
        // each of the five rows.
        switch (serviceType) {
            case 0:
                rowImageResIds = new int[]{
                        R.drawable.vi_tuk_in_front,
                        R.drawable.vi_tuk_in_back,
                        R.drawable.vi_tuk_in_mats,
                        R.drawable.vi_tuk_in_sanitizer
                };
                break;
            case 1:
            case 2:
                rowImageResIds = new int[]{
                        R.drawable.vi_mini_in_front,
                        R.drawable.vi_mini_in_back,
                        R.drawable.vi_mini_in_trunk,
                        R.drawable.vi_tuk_in_mats,
                        R.drawable.vi_tuk_in_sanitizer
                };
                break;
            case 3:
                rowImageResIds = new int[]{
                        R.drawable.vi_mini_in_front,
                        R.drawable.vi_mini_in_back,
                        R.drawable.vi_van_in_trunk,
                        R.drawable.vi_tuk_in_mats,
                        R.drawable.vi_tuk_in_sanitizer
                };
                break;
            case 4:
                rowImageResIds = new int[]{
                        R.drawable.vi_mini_in_front,
                        R.drawable.vi_truck_in_bed,
                        R.drawable.vi_mini_in_back,
                        R.drawable.vi_tuk_in_mats,
                        R.drawable.vi_tuk_in_sanitizer
                };
                break;
            default:
                rowImageResIds = new int[]{
                        R.drawable.white_rounded_grey_border,
                        R.drawable.white_rounded_grey_border,
                        R.drawable.white_rounded_grey_border,
                        R.drawable.white_rounded_grey_border,
                        R.drawable.white_rounded_grey_border
                };
                break;
        }

        // Matches the array lengths above: four entries for type 0 and five for all other types.
        rowCount = (serviceType == 0) ? 4 : 5;

        // Example: for i = 2, threeLay gets photoPaths[6], rowImageResIds[2], rowTitles[2] and
        // comments[6].
        for (int i = 0; i < rowCount; i++) {
            bindRow(i, rowLayouts[i], photoPaths[i + photoIndexOffset],
                    rowImageResIds[i], rowTitles[i], rowSubtitles[i],
                    comments[i + photoIndexOffset]);
        }

        // Sets the button state from the photos already loaded, so returning with the required
        // photos present enables it at once.
        updateNextButton();

        goBackIv.setOnClickListener(view -> {
            Intent i = new Intent(context, VInspectionExteriorActivity.class);
            // Saved so the exterior screen loads the photos taken here. Edit texts are copied into
            // the comments array before it is passed on.
            saveRowComments();
            VInspectionExteriorActivity.savePhotoPaths(photoPaths, context);
            i.putExtra("COMMENTS", comments);
            startActivity(i);
        });

        // Same saving steps as the back icon, so the submit screen receives the current comments
        // and the saved photo paths.
        nextBtn.setOnClickListener(view -> {
            Intent i = new Intent(context, VInspectionSubmitActivity.class);
            saveRowComments();
            VInspectionExteriorActivity.savePhotoPaths(photoPaths, context);
            i.putExtra("COMMENTS", comments);
            startActivity(i);
        });

        aboutIv.setOnClickListener(v -> startActivity(new Intent(context, VInspectionAboutActivity.class)));
    }

    // A single space as photo path marks a row without a photo
    private void bindRow(int index, LinearLayout row, String photoPath, int placeholderResId,
                         String title, String subtitle, String comment) {
        // A row without a photo shows its placeholder stretched with FIT_XY; a row with a photo
        // loads it with Glide, cropped to fill, and gets the retake/remove toolbar.
        if (photoPath.equals(" ")) {
            ((ImageView) row.findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.FIT_XY);
            ((ImageView) row.findViewById(R.id.image_iv)).setImageResource(placeholderResId);
        } else {
            ((ImageView) row.findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(Uri.parse(photoPath)).into((ImageView) row.findViewById(R.id.image_iv));
            // Called before the comment visibility below is set, so its check of the input layout
            // sees the state the row had before this comment is applied.
            setupRowToolbar(index);
            row.findViewById(R.id.line_v).setVisibility(View.VISIBLE);
        }

        ((TextView) row.findViewById(R.id.title_tv)).setText(title);
        ((TextView) row.findViewById(R.id.subtitle_tv)).setText(subtitle);
        // Only the truck bed row of type 4 has an empty subtitle, and hiding the view removes the
        // blank line it would leave.
        if (subtitle.isEmpty()) {
            ((TextView) row.findViewById(R.id.subtitle_tv)).setVisibility(View.GONE);
        }
        ((EditText) row.findViewById(R.id.comment_et)).setText(comment);

        // Three cases: no comment and no photo hides the add-comment link entirely; no comment
        // with a photo hides only the input and leaves the link from setupRowToolbar; any comment
        // shows the input and the divider and hides the link, whether or not there is a photo.
        if (comment.isEmpty() && photoPath.equals(" ")) {
            row.findViewById(R.id.add_comment_tv).setVisibility(View.GONE);
            row.findViewById(R.id.optional_tv).setVisibility(View.GONE);
        } else if (comment.isEmpty() && !photoPath.equals(" ")) {
            ((TextInputLayout) row.findViewById(R.id.text_in_til)).setVisibility(View.GONE);
        } else {
            ((TextInputLayout) row.findViewById(R.id.text_in_til)).setVisibility(View.VISIBLE);
            row.findViewById(R.id.line_v).setVisibility(View.VISIBLE);
            row.findViewById(R.id.add_comment_tv).setVisibility(View.GONE);
            row.findViewById(R.id.optional_tv).setVisibility(View.GONE);
        }

        // Listeners are attached each time a row is bound and capture the row index, so each row
        // writes to its own slot.
        setupRowListeners(index, row);
    }

    /**
     * The bold face is applied to the title and the inspection label; the title text is the plate
     * number read from the session.
     */
    private void applyTypefaces() {
        Typeface typeface_bold = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");

        titleTv.setText(SessionManager.getValue("vi_plate_number", context));

        titleTv.setTypeface(typeface_bold);
        interiorInspectionTv.setTypeface(typeface_bold);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 matches the request made in checkCameraPermission; on a grant the camera
        // opens for the row already stored in currentRowIndex.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                Toast.makeText(context, "Camera permission is required to use camera!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Callers must set currentRowIndex first, because the camera result is written to that row.
     */
    void checkCameraPermission() {
        if (PermissionCheck.selfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        } else {
            launchCamera();
        }
    }

    /**
     * Puts the placeholder back on every row whose slot holds " ", so the image of a removed photo
     * does not stay on screen.
     */
    private void resetPlaceholderImages() {
        for (int i = 0; i < rowCount; i++) {
            if (photoPaths[i + photoIndexOffset].equals(" ")) {
                ((ImageView) rowLayouts[i].findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.FIT_XY);
                ((ImageView) rowLayouts[i].findViewById(R.id.image_iv)).setImageResource(rowImageResIds[i]);
            }
        }
    }

    /**
     * Switches a row into its "has photo" state: the capture icon gives way to the check mark and
     * the toolbar offers retake and remove.
     */
    private void setupRowToolbar(int rowIndex) {
        LinearLayout row = rowLayouts[rowIndex];
        ImageView captureIv = row.findViewById(R.id.capture_iv);
        TextView commentTv = row.findViewById(R.id.add_comment_tv);
        TextView optionalTv = row.findViewById(R.id.optional_tv);
        TextInputLayout textIn = row.findViewById(R.id.text_in_til);
        View lineV = row.findViewById(R.id.line_v);
        Toolbar photoTb = row.findViewById(R.id.toolbar_tb);
        ImageView checkedIv = row.findViewById(R.id.checked_iv);

        // Clearing first keeps repeated calls, such as after a retake, from adding the menu items
        // twice.
        photoTb.getMenu().clear();
        photoTb.inflateMenu(R.menu.vi_take_photo_menu);
        photoTb.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_retake:
                        currentRowIndex = rowIndex;
                        checkCameraPermission();
                        return true;
                    case R.id.action_remove:
                        // Removing marks the slot empty, restores the placeholder, returns the row
                        // to its capture state and rechecks the button, which turns off if a
                        // required row was cleared.
                        photoPaths[rowIndex + photoIndexOffset] = " ";
                        resetPlaceholderImages();
                        resetRowView(row);
                        updateNextButton();
                        break;
                }
                return false;
            }
        });

        captureIv.setVisibility(View.GONE);
        checkedIv.setVisibility(View.VISIBLE);

        // With no comment input showing, the add-comment link and divider appear so a comment can
        // be added to the new photo.
        if (textIn.getVisibility() == View.GONE) {
            lineV.setVisibility(View.VISIBLE);
            commentTv.setVisibility(View.VISIBLE);
            optionalTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The camera opens only when some app handles ACTION_IMAGE_CAPTURE. It receives a FileProvider
     * URI through EXTRA_OUTPUT, so the full image is written to the file made by createImageFile,
     * and the result arrives in onActivityResult with request code 1.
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putInt("currentRowIndex", currentRowIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; a cancelled capture leaves the row and its slot
        // unchanged.
        if (resultCode == RESULT_OK) {
            File file = new File(currentPhotoPath);
            try {
                ImagePathResolver pathResolver = new ImagePathResolver(context);
                Uri uri = Uri.fromFile(file);
                String path = pathResolver.resolve(uri.toString().substring(5));
                photoPaths[currentRowIndex + photoIndexOffset] = path;
                ((ImageView) rowLayouts[currentRowIndex].findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(Uri.parse(path)).into((ImageView) rowLayouts[currentRowIndex].findViewById(R.id.image_iv));
                setupRowToolbar(currentRowIndex);
                updateNextButton();
            } catch (Exception ex) {
                Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
                Log.i("VehicleInspection", ex.toString());
            }
        }
    }

    /**
     * The name is "JPEG_", then the time in yyyyMMdd_HHmmss form, then "_", and createTempFile
     * adds unique digits and ".jpg"; the file lives in the app's external Pictures directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Recorded here because the camera result carries no path; onActivityResult reads it back.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Example: for type 4 the required rows 0 and 2 map to slots 4 and 6; for other types rows 0
     * and 1 map to slots 4 and 5. If any of these holds " ", the button is dimmed to half opacity
     * and disabled.
     */
    private void updateNextButton() {
        int[] requiredRows = (serviceType == 4)
                ? truckRequiredRows : defaultRequiredRows;
        boolean allRequiredFilled = true;
        for (int idx : requiredRows) {
            if (photoPaths[idx + photoIndexOffset].equals(" ")) {
                allRequiredFilled = false;
            }
        }
        if (allRequiredFilled) {
            nextBtn.setAlpha((float) 1.0);
            nextBtn.setEnabled(true);
        } else {
            nextBtn.setAlpha((float) 0.5);
            nextBtn.setEnabled(false);
        }
    }

    /**
     * Returns a row to its capture state after a photo is removed: the toolbar menu is cleared,
     * the capture icon returns and the check mark is hidden. When the comment is empty, the
     * comment area, link and divider are hidden; when there is a comment, they are left as they
     * are.
     */
    static void resetRowView(LinearLayout row) {
        ImageView captureIv = row.findViewById(R.id.capture_iv);
        TextView commentTv = row.findViewById(R.id.add_comment_tv);
        TextView optionalTv = row.findViewById(R.id.optional_tv);
        TextInputLayout textIn = row.findViewById(R.id.text_in_til);
        View lineV = row.findViewById(R.id.line_v);
        Toolbar photoTb = row.findViewById(R.id.toolbar_tb);
        ImageView checkedIv = row.findViewById(R.id.checked_iv);
        EditText commentEt = row.findViewById(R.id.comment_et);

        photoTb.getMenu().clear();
        captureIv.setVisibility(View.VISIBLE);
        checkedIv.setVisibility(View.GONE);

        if (textIn.getVisibility() == View.VISIBLE && commentEt.getText().toString().isEmpty()) {
            textIn.setVisibility(View.GONE);
            commentTv.setVisibility(View.GONE);
            optionalTv.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
        } else if (textIn.getVisibility() == View.GONE && commentEt.getText().toString().isEmpty()) {
            commentTv.setVisibility(View.GONE);
            optionalTv.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's views once and wires capture, add-comment, text and focus behaviour for
     * one row index.
     */
    private void setupRowListeners(int index, LinearLayout row) {
        ImageView captureIv = row.findViewById(R.id.capture_iv);
        TextView commentTv = row.findViewById(R.id.add_comment_tv);
        TextView optionalTv = row.findViewById(R.id.optional_tv);
        TextInputLayout textIn = row.findViewById(R.id.text_in_til);
        EditText commentEt = row.findViewById(R.id.comment_et);
        View lineV = row.findViewById(R.id.line_v);

        // Hides the keyboard so it does not stay over the camera flow, then records which row the
        // photo is for.
        captureIv.setOnClickListener(view -> {
            VInspectionExteriorActivity.hideKeyboard(activity);
            currentRowIndex = index;
            checkCameraPermission();
        });

        // Swaps the link for the input field and forces the soft keyboard so the driver can type
        // at once.
        commentTv.setOnClickListener(view -> {
            commentTv.setVisibility(View.GONE);
            optionalTv.setVisibility(View.GONE);
            textIn.setVisibility(View.VISIBLE);
            textIn.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(commentEt, InputMethodManager.SHOW_FORCED);
        });

        commentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text collapses the input; a row without a photo hides the whole
                // comment area, while a row with a photo shows the add-comment link again.
                if (s.length() == 0) {
                    textIn.setVisibility(View.GONE);
                    if (photoPaths[index + photoIndexOffset].equals(" ")) {
                        commentTv.setVisibility(View.GONE);
                        optionalTv.setVisibility(View.GONE);
                        lineV.setVisibility(View.GONE);
                    } else {
                        commentTv.setVisibility(View.VISIBLE);
                        optionalTv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        commentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving an empty input collapses it back to the link; this shows the link
                // whether or not the row has a photo.
                if (!hasFocus && commentEt.getText().toString().isEmpty()) {
                    textIn.setVisibility(View.GONE);
                    commentTv.setVisibility(View.VISIBLE);
                    optionalTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Copies each visible row's text into its comment slot; slots below the offset and any row
     * beyond rowCount keep their existing values.
     */
    private void saveRowComments() {
        for (int i = 0; i < rowCount; i++) {
            comments[i + photoIndexOffset] = ((EditText) rowLayouts[i].findViewById(R.id.comment_et)).getText().toString();
        }
    }
}
