/*
 * Collects a driving licence number, an expiry date and front and rear photos into the
 * DrivingLicenseDocument passed in the intent, then uploads it one item at a time. Two
 * ImageUploadView helpers start the picker with request codes 0 and 1, and onActivityResult stores
 * the returned path under the document key at that same index. Text, image and date changes all
 * run updateSubmitState, which enables submit only when the number and both paths are filled.
 * After the user confirms, uploadDocument sends one key per call and starts the next call from its
 * callback. The chain ends on the update screen, on the details screen, or on the launch screen
 * after a logout.
 */
package com.melrara.driver.activity.profile;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.Calendar;

import app.ui.ImageUploadView;

import callback.ApiCallback;

import app.service.ProfileDomain;

import model.DrivingLicenseDocument;

import com.github.dhaval2404.imagepicker.ImagePicker;

import session.SessionManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class SubmitDrivingLicenseActivity extends BaseActivity {

    @BindView(R.id.license_front)
    LinearLayout frontImgUpLay;

    @BindView(R.id.license_back)
    LinearLayout rearImgUpLay;

    @BindView(R.id.submit_cv)
    CardView submit_cv;

    @BindView(R.id.driving_license_no_et)
    EditText driving_license_no_et;

    @BindView(R.id.expiration_date_et)
    AutoCompleteTextView expiration_date_et;
    /**
     * Created in the confirm handler just before the first upload and dismissed by the upload
     * callbacks; it is null until submit is confirmed.
     */
    private ProgressDialog progressDialog;

    @BindView(R.id.expiration_date_til)
    TextInputLayout expiration_date_til;

    /**
     * Trimmed licence number, kept in step with the text field; an empty value keeps submit
     * disabled.
     */
    private String licenseNumber = "";
    /**
     * File paths of the picked images; an empty string marks that side as missing for
     * isFormComplete.
     */
    private String frontImagePath = "";
    private String rearImagePath = "";
    /**
     * Content URIs stored as strings; they are only forwarded to the next screen after a
     * successful upload.
     */
    private String frontImageUri = "";
    private String rearImageUri = "";


    private ImageUploadView frontUploader;
    private ImageUploadView rearUploader;

    /**
     * Each value is both the picker request code and the index into document.getDocumentKeys(), so
     * the key list needs at least two entries.
     */
    private final int frontIndex = 0;
    private final int rearIndex = 1;

    @BindView(R.id.go_back)
    ImageView go_back;

    /**
     * Read from the "DOCUMENT" parcelable extra. Every handler uses it without a null check, so
     * launching without it makes the first use throw.
     */
    private DrivingLicenseDocument document;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_driving_license);
        ButterKnife.bind(this);
        context = this;

        document = getIntent().getParcelableExtra("DOCUMENT");

        frontUploader = new ImageUploadView(frontImgUpLay, context);
        frontUploader.setTitle(getResources().getString(R.string.driving_license_front));

        rearUploader = new ImageUploadView(rearImgUpLay, context);
        rearUploader.setTitle(getResources().getString(R.string.driving_license_rear));

        // Handle base click
        frontUploader.uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frontUploader.pickImage(frontIndex);
            }
        });
        rearUploader.uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rearUploader.pickImage(rearIndex);
            }
        });

        // Handle delete button click
        frontUploader.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFrontImage();
                // Clearing first disables submit; then the preview is swapped back for the empty
                // upload area.
                frontUploader.previewLayout.setVisibility(View.GONE);
                frontUploader.uploadLayout.setVisibility(View.VISIBLE);
            }
        });
        rearUploader.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearRearImage();
                rearUploader.previewLayout.setVisibility(View.GONE);
                rearUploader.uploadLayout.setVisibility(View.VISIBLE);
            }
        });

        // Handle overlay button click
        frontUploader.overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replacing an image clears the old path before the picker opens, so cancelling
                // the pick leaves this side empty.
                clearFrontImage();
                frontUploader.pickImage(frontIndex);
            }
        });
        rearUploader.overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearRearImage();
                rearUploader.pickImage(rearIndex);
            }
        });

        // Starts disabled because the number and both paths begin empty.
        disableSubmit();
        submit_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty id flags the document as new before upload; getDocumentId must not
                // return null here.
                if (document.getDocumentId().isEmpty()) {
                    document.setNewDocument(true);
                }
                new MaterialAlertDialogBuilder(context)
                        .setTitle(getResources()
                                .getString(R.string.confirm_submission))
                        .setMessage(getResources()
                                .getString(R.string.submit_driving_license_des))
                        .setNegativeButton(getResources()
                                .getString(R.string.cancel), null)
                        .setPositiveButton(getResources()
                                .getString(R.string.cms_submit),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The dialog cannot be cancelled by the user; the upload
                                        // starts at item 0 with no retries used.
                                        progressDialog = ProgressDialog.show(context, "", "Uploading...", true);
                                        uploadDocument(0, 0);
                                    }
                                }).show();
            }
        });

        driving_license_no_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimming means a number made only of spaces counts as empty and keeps submit
                // disabled.
                licenseNumber = charSequence.toString().trim();
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Handle expiration date button click
        expiration_date_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showExpiryDatePicker();
                } catch (Exception e) {
                    // Any failure while building or showing the picker is logged instead of
                    // crashing the click.
                    Log.wtf("DatePicker", e.toString());
                }
            }
        });

        // Handle go back button click
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data and its URI are read without null checks, so a successful result must carry a URI.
        if (resultCode == RESULT_OK) {

            Uri uri = data.getData();
            switch (requestCode) {
                case frontIndex:
                    frontImageUri = uri.toString();
                    // The file path, not the URI, is what goes into the document map and is later
                    // uploaded.
                    frontImagePath = frontUploader.getImagePath(uri);
                    String frontKey = document.getDocumentKeys().get(frontIndex);
                    // Populate the documents map
                    document.putDocument(frontKey, frontImagePath);
                    updateSubmitState();
                    break;
                case rearIndex:
                    rearImageUri = uri.toString();
                    rearImagePath = rearUploader.getImagePath(uri);
                    String rearKey = document.getDocumentKeys().get(rearIndex);
                    // Populate the documents map
                    document.putDocument(rearKey, rearImagePath);
                    updateSubmitState();
                    break;
            }

        } else if (resultCode == 64) {
            // ImagePicker.getError reads the error text from the returned intent for this result
            // code.
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            // Any other code, including a cancelled pick, shows this toast and leaves the stored
            // paths unchanged.
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    // region Validators
    private boolean isFormComplete() {
        // The expiry date is not part of this check, so submit can become enabled before a date is
        // chosen.
        return !licenseNumber.isEmpty() && !frontImagePath.isEmpty() && !rearImagePath.isEmpty();
    }

    private void disableSubmit() {
        submit_cv.setEnabled(false);
        // Half opacity shows the disabled state; enableSubmit restores full opacity.
        submit_cv.setAlpha(0.5f);
    }

    private void enableSubmit() {
        submit_cv.setEnabled(true);
        submit_cv.setAlpha(1.0f);
    }
    // endregion Validators

    // region Management

    // Show calendar picker to select the future expiry date of the driving license
    private void showExpiryDatePicker() {
        // Day, month and year are read before the calendar is moved forward, so the dialog opens
        // on today while the minimum date becomes tomorrow.
        final Calendar calendar = Calendar.getInstance();
        int dayOfMonth = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // TextView display format
                String textViewDate = String.format("%02d", dayOfMonth) + ". " + String.format("%02d", month + 1) + ". " + year;
                expiration_date_et.setText(textViewDate);
                // API display format
                document.setExpiryDate(String.format("%02d", dayOfMonth) + "-" + String.format("%02d", month + 1) + "-" + year);

                document.setDisplayExpiryDate(textViewDate);
                updateSubmitState();
            }
        }, year, month, dayOfMonth);

        // Show only dates from tomorrow onwards
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // The minimum is tomorrow at the current time of day, so today and earlier dates cannot be
        // picked.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    // Clear the front image variable and the document item from the document object
    private void clearFrontImage() {
        frontImagePath = "";
        // Index 0 matches frontIndex; the key stays in the map with an empty path rather than
        // being removed.
        String key = document.getDocumentKeys().get(0);
        document.putDocument(key, frontImagePath);
        updateSubmitState();
    }

    // Clear the rear image variable and the document item from the document object
    private void clearRearImage() {
        rearImagePath = "";
        String key = document.getDocumentKeys().get(1);
        document.putDocument(key, rearImagePath);
        updateSubmitState();
    }

    // Update the state of the submit button based on captured image and license number
    private void updateSubmitState() {
        if (isFormComplete()) {
            enableSubmit();
        } else {
            disableSubmit();
        }
    }

    // Upload the document info one item at a time, retrying each failed item up to 3 times
    private void uploadDocument(final int docIndex, final int retries) {
        // Each call uploads the key at docIndex with its path from the document map, along with
        // the shared type, photo-only flag, expiry date and licence number.
        new ProfileDomain(context).updateDocumentExpiry(new ApiCallback<String>() {
            @Override
            public void onStart() {
                // nothing
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                // retries counts failed attempts for this item. Values 0 and 1 trigger another
                // try, so each item gets three attempts before the chain moves to the next key.
                // After the last key fails, the chain opens the details screen.
                if (retries + 1 < 3) {
                    uploadDocument(docIndex, retries + 1);
                } else {
                    if (docIndex + 1 < document.getDocumentKeys().size()) {
                        uploadDocument(docIndex + 1, 0);
                    } else {
                        progressDialog.dismiss();
                        startActivity(new Intent(context, MyDetailsActivity.class));
                    }
                }
            }

            @Override
            public void onSuccess(String data) {
                // Calls run in sequence: the next key is sent only from this callback, so no two
                // uploads overlap.
                if (docIndex + 1 < document.getDocumentKeys().size()) {
                    uploadDocument(docIndex + 1, retries);
                } else {
                    progressDialog.dismiss();
                    disableSubmit();
                    document.setSubmittedKeys(document.getDocumentKeys());
                    document.setLicenseNumber(licenseNumber);
                    // The document now carries the submitted keys and the licence number; it goes
                    // to UpdateDrivingLicenseActivity with both URIs and the action
                    // "submitted_now".
                    startActivity(new Intent(context, UpdateDrivingLicenseActivity.class)
                            .putExtra("action", "submitted_now")
                            .putExtra("front_image_uri", frontImageUri)
                            .putExtra("rear_image_uri", rearImageUri)
                            .putExtra("DOCUMENT", document));

                }
            }

            @Override
            public void onLogout() {

                progressDialog.dismiss();
                // Logout disconnects MQTT and clears the session before returning to the launch
                // screen and finishing this one.
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        }, String.valueOf(this.document.getDocumentType()), this.document.isPhotoOnly(), this.document.getExpiryDate(), licenseNumber, document.getDocumentKeys().get(docIndex), document.getDocumentMap().get(document.getDocumentKeys().get(docIndex)));
    }

}
