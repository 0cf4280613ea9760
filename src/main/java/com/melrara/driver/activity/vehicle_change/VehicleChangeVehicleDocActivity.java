/*
 * Collects the vehicle documents, owner documents and vehicle photos for a vehicle change, either
 * as a first full submission or as a resubmission of only the items the server marked rejected.
 * onCreate reads the launch extras, builds one photo widget per document over a shared photo map
 * and Next button, and sets a per-item rejected flag that decides which cards appear and which
 * items are sent. Image pickers report back through onActivityResult, whose request code doubles
 * as the slot index that routes the picked image to its widget. Tapping Next runs submitDocuments,
 * which checks each flagged item in a fixed order, turns it into a request through
 * buildDocumentRequest and hands the list to showUploadProgress for a single upload call.
 */
package com.melrara.driver.activity.vehicle_change;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.vehicleChange.UploadDocumentRequest;
import com.melrara.driver.repository.api.response.vehicleChange.DocumentStatusesResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import analytics.AnalyticsTracker;
import callback.ApiCallback;
import app.ui.VehiclePhotoItem;
import photoupload.VehiclePhotoSlot;
import com.github.dhaval2404.imagepicker.ImagePicker;
import app.service.VehicleChangeApi;
import session.SessionManager;


/**
 * Runs in one of two modes, chosen by whether the DOC_DETAILS extra is present. Without document
 * details every vehicle document is requested, plus the owner documents when the vehicle is not
 * the driver's own. With details, only the items whose status is REJECTED are shown, and each is
 * preloaded with its earlier image.
 */
public class VehicleChangeVehicleDocActivity extends BaseActivity {

    /**
     * Container layouts, one per document, each handed to a VehiclePhotoItem constructor in
     * onCreate.
     */
    LinearLayout vehicleRegistrationLay, revenueLicenseLay, insuranceLay, ownerNicFrontLay, ownerNicBackLay, noObjectionLay, affidavitLay;
    /**
     * Document widgets built in onCreate over the layouts above; submitDocuments reads the picked
     * image back through getImage and treats an empty string as nothing picked.
     */
    VehiclePhotoItem revenueLicenseItem, insuranceItem, registrationItem, ownerNicFrontItem, ownerNicBackItem, noObjectionItem, affidavitItem;
    CardView nextBtn;
    LinearLayout ownerLay, nextBtnLay, goBackBtn;
    EditText revenueLicenseExpEt, insuranceExpEt;
    /**
     * Cards that onCreate shows or hides so that only the sections needing an upload appear.
     */
    CardView revenueLicenseCv, insuranceCv, registrationDocCv, ownerNicCv, noObjectionCv, affidavitCv;
    CardView vehiclePicturesCv;
    ImageView artIv, goBackIv, goBackSummaryIv;
    Toolbar toolbar, toolbarSummary;
    /**
     * Assigned near the end of onCreate, after the expiry fields' click listeners are set. Those
     * click listeners read these fields only when tapped, so by then the date listeners are
     * already in place.
     */
    DatePickerDialog.OnDateSetListener revenueLicenseDateListener, insuranceDateListener;
    private DocumentStatusesResponse documentDetails;

    /**
     * Containers for the three vehicle photo slots; they are made visible and given a
     * VehiclePhotoSlot only on a resubmission where that photo was rejected.
     */
    LinearLayout frontItem;
    LinearLayout sideItem;
    LinearLayout interiorItem;

    /**
     * Left null on a first submission, because they are created only in the resubmission branch of
     * onCreate and only for photos whose flag is set; any access has to stay behind the matching
     * rejected flag.
     */
    VehiclePhotoSlot frontViewItem, sideViewItem, interiorViewItem;
    /**
     * Request codes passed to the pickers. onActivityResult switches on them together with the
     * document indexes, so every value 0 to 9 is in use and each code must stay distinct.
     */
    private final int frontViewRequestCode = 6;
    private final int sideViewRequestCode = 7;
    private final int interiorViewRequestCode = 8;
    private final int affidavitIndex = 9;
    /**
     * Passed unchanged to every document widget and photo slot, together with the shared photoMap
     * and nextBtn.
     */
    int photoMaxCount = 4;
    /**
     * Document slot indexes that also serve as picker request codes; the loadImage calls in
     * onCreate pass the same values as the literals 0 to 5.
     */
    private final int revenueLicenseIndex = 0;
    private final int insuranceIndex = 1;
    private final int registrationIndex = 2;
    private final int ownerNicFrontIndex = 3;
    private final int ownerNicBackIndex = 4;
    private final int noObjectionIndex = 5;
    /**
     * One map shared by all document widgets and photo slots; it is created with the activity and
     * never replaced here.
     */
    private HashMap<String, String> photoMap = new HashMap<>();
    /**
     * Expiry dates copied from rejected documents and written into the expiry fields on a
     * resubmission; on a first submission they stay empty and are never read.
     */
    private String revenueLicenseExpiry = "", insuranceExpiry = "";
    /**
     * Image URLs of rejected documents and photos as returned by the server, used to preload each
     * widget. If the response lists the same type as rejected more than once, the last entry wins.
     */
    private String revenueLicenseIuv, insuranceIuv, registrationIuv, ownerNicFrontIuv, ownerNicBackIuv, noObjectionIuv,
            frontViewIuv, sideViewIuv, interiorViewIuv, affidavitIuv;

    /**
     * Each flag means the item must be uploaded in this session. onCreate sets them for a first
     * submission (owner items only for a vehicle the driver does not own) or only for REJECTED
     * items on a resubmission, and submitDocuments includes only flagged items.
     */
    boolean revenueLicenseRejected = false,
            insuranceRejected = false,
            registrationRejected = false,
            affidavitRejected = false,
            noObjectionRejected = false,
            ownerNicFrontRejected = false,
            ownerNicBackRejected = false,
            frontViewRejected = false,
            sideViewRejected = false,
            interiorViewRejected = false;

    /**
     * Defaults to true, which is also the value on the document-list path, since getDocumentIntent
     * puts no IS_OWN_VEHICLE extra.
     */
    private boolean isOwnVehicle = true;
    /**
     * Decides which screen the back arrow returns to.
     */
    private boolean isFromDocumentList = false;
    /**
     * Becomes null in onCreate when the SERVICE_TYPE extra is absent, as on the document-list
     * path, because getStringExtra returns null for a missing key.
     */
    private String serviceType = "";

    /**
     * Both trackers are separate instances of the same class; the Next button reports one event
     * through trackEvent on one and logEvent on the other.
     */
    private AnalyticsTracker eventTracker;
    private AnalyticsTracker analytics;

    private void onDateChanged() {
        int size = photoMap.size();
    }


    /**
     * Starts the resubmission mode: the serialized status response decides which items are shown,
     * and IS_OWN_VEHICLE is left out so onCreate falls back to true. FLAG_ACTIVITY_NEW_TASK lets a
     * context that is not an activity start this screen.
     */
    public static Intent getDocumentIntent(Context context, DocumentStatusesResponse documentDetails) {
        Intent intent = new Intent(context, VehicleChangeVehicleDocActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DOC_DETAILS", documentDetails);
        intent.putExtra("IS_FROM_DOCUMENT_LIST", true);
        return intent;
    }

    /**
     * Starts the first-submission mode with no DOC_DETAILS, so every vehicle document is requested
     * and the owner documents follow isOwnVehicle. serviceType is carried so that the back arrow
     * can pass it back to the details screen.
     */
    public static Intent getServiceIntent(Context context, boolean isOwnVehicle, String serviceType) {
        Intent intent = new Intent(context, VehicleChangeVehicleDocActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IS_OWN_VEHICLE", isOwnVehicle);
        intent.putExtra("IS_FROM_DOCUMENT_LIST", false);
        intent.putExtra("SERVICE_TYPE", serviceType);
        return intent;
    }

    /**
     * Builds one upload entry. The driver id is read from the session on every call and parsed as
     * a decimal int, so a missing or non-numeric stored id makes Integer.parseInt throw. Documents
     * without an expiry are sent with noExpiryDate true and an empty expiry string; only the
     * revenue licence and insurance pass false along with the date text from their fields.
     */
    private UploadDocumentRequest buildDocumentRequest(
            String documentType,
            String image,
            boolean noExpiryDate,
            String expiryDate,
            String category
    ) {
        UploadDocumentRequest req = new UploadDocumentRequest();

        req.setCategory(category);
        req.setDocumentType(documentType);

        String driverId = SessionManager.getDriverId(this);
        req.setDriverId(Integer.parseInt(driverId));

        req.setExpiryDate(expiryDate);
        req.setNoExpiryDate(noExpiryDate);
        req.setImage(image);


        return req;
    }

    /**
     * Checks every flagged item in a fixed order and builds the upload list: revenue licence,
     * insurance, registration, owner NIC front and rear, no-objection certificate, affidavit, then
     * the front, side and interior photos. The first flagged item missing a required image or
     * expiry date shows a toast and returns, so nothing is uploaded until every required item is
     * filled. The registration document and the affidavit are optional: when flagged but empty
     * they are left out without a message.
     */
    private void submitDocuments() {
        ArrayList<UploadDocumentRequest> requestList = new ArrayList<>();
        UploadDocumentRequest request;

        // Example: with only the revenue licence flagged, an image picked and a date chosen, the
        // list holds one REVENUE_LICENSE entry in category VEHICLE, with noExpiryDate false and
        // the field's date text.
        if (revenueLicenseRejected) {
            if (revenueLicenseItem.getImage().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            // The field holds either the date from the picker or, on a resubmission, the expiry
            // copied from the server, so a prefilled rejected licence passes this check without a
            // new date being picked.
            if (revenueLicenseExpEt.getText().toString().equals("")) {
                showToast("Please select expiry date", Toast.LENGTH_LONG);
                revenueLicenseExpEt.requestFocus();
                return;
            }
            request = buildDocumentRequest("REVENUE_LICENSE",
                    revenueLicenseItem.getImage(), false, revenueLicenseExpEt.getText().toString(), "VEHICLE");
            requestList.add(request);
        }

        if (insuranceRejected) {
            if (insuranceItem.getImage().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            if (insuranceExpEt.getText().toString().equals("")) {
                showToast("Please select expiry date", Toast.LENGTH_LONG);
                insuranceExpEt.requestFocus();
                return;
            }
            request = buildDocumentRequest("VEHICLE_INSURANCE", insuranceItem.getImage(),
                    false, insuranceExpEt.getText().toString(), "VEHICLE");
            requestList.add(request);
        }
        // An empty registration image raises no toast; the entry is simply skipped and the
        // remaining items are still checked.
        if (registrationRejected) {
            if (!registrationItem.getImage().equals("")) {
                request = buildDocumentRequest("VEHICLE_REGISTRATION_DOCUMENT",
                        registrationItem.getImage(), true, "", "VEHICLE");
                requestList.add(request);
            }
        }

        // Owner documents go under the OWNER category; the rear side is sent as OWNERS_NIC_REAR,
        // the same type name that onCreate matches in the status response.
        if (ownerNicFrontRejected) {
            if (ownerNicFrontItem.getImage().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            request = buildDocumentRequest("OWNERS_NIC_FRONT",
                    ownerNicFrontItem.getImage(), true, "", "OWNER");
            requestList.add(request);
        }
        if (ownerNicBackRejected) {
            if (ownerNicBackItem.getImage().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            request = buildDocumentRequest("OWNERS_NIC_REAR",
                    ownerNicBackItem.getImage(), true, "", "OWNER");
            requestList.add(request);
        }
        if (noObjectionRejected) {
            if (noObjectionItem.getImage().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            request = buildDocumentRequest("NO_OBJECTION_CERTIFICATE",
                    noObjectionItem.getImage(), true, "", "OWNER");
            requestList.add(request);
        }

        // Sent under the VEHICLE category and, like the registration document, skipped without a
        // message when no image was picked.
        if (affidavitRejected) {
            if (!affidavitItem.getImage().equals("")) {
                request = buildDocumentRequest("AFFIDAVIT_DOCUMENT",
                        affidavitItem.getImage(), true, "", "VEHICLE");
                requestList.add(request);
            }
        }
        // The photo slots are created in the same resubmission branch that can set these flags,
        // and on a first submission the flags stay false, so a slot is dereferenced here only when
        // it exists.
        if (frontViewRejected) {
            if (frontViewItem.getImage().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            request = buildDocumentRequest("NEW_VEHICLE_FRONT_VIEW",
                    frontViewItem.getImage(), true, "", "VEHICLE");
            requestList.add(request);
        }
        if (sideViewRejected) {
            if (sideViewItem.getImage().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            request = buildDocumentRequest("NEW_VEHICLE_SIDE_VIEW",
                    sideViewItem.getImage(), true, "", "VEHICLE");
            requestList.add(request);
        }
        if (interiorViewRejected) {
            if (interiorViewItem.getImage().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            request = buildDocumentRequest("NEW_VEHICLE_INTERIOR_VIEW",
                    interiorViewItem.getImage(), true, "", "VEHICLE");
            requestList.add(request);
        }
        // When nothing ends up in the list, for example a resubmission with no REJECTED items, or
        // only an empty optional document, the button does nothing and shows no message.
        if (requestList.size() > 0) {
            showUploadProgress(requestList);
        }
    }

    /**
     * Shows a blocking progress dialog and sends every request in one uploadDocuments call. The
     * callbacks that touch the UI return early once the activity is destroyed, so a dismiss or
     * toast is never attempted on a window that is gone. On success the EMGCY_OWNER_FLAG session
     * value is set to an empty string and the screen closes.
     */
    private void showUploadProgress(ArrayList<UploadDocumentRequest> requestList) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        VehicleChangeApi api = new VehicleChangeApi(this);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onComplete() {
                if (isDestroyed())
                    return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                if (isDestroyed())
                    return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                showToast(error, Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Object result) {
                SessionManager.putString("EMGCY_OWNER_FLAG", "", VehicleChangeVehicleDocActivity.this);
                finish();
            }

            @Override
            public void onSessionExpired() {
                if (isDestroyed())
                    return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // The MQTT link is closed before the session data is cleared. Then the launch
                // screen is started and this screen finished, so Back does not lead to a screen
                // whose session no longer exists.
                MqttManager.disconnect(VehicleChangeVehicleDocActivity.this);
                SessionManager.clearSession(VehicleChangeVehicleDocActivity.this);
                startActivity(LaunchActivity.createIntent(VehicleChangeVehicleDocActivity.this));
                finish();
            }
        };

        api.uploadDocuments(callback, requestList);
    }

    /**
     * Routes a picked image to the widget that asked for it: the request code is the slot index
     * that widget passed to pickImage, and the same index is handed on to onImagePicked with a
     * per-item label. Example: the insurance upload button calls pickImage(1), so a result with
     * code 1 goes to insuranceItem with the label VC_INSURANCE.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the picker returns the image as the intent's data Uri.
            Uri resultUri = data.getData();

            switch (requestCode) {
                case revenueLicenseIndex:
                    revenueLicenseItem.onImagePicked(resultUri, "VC_REVENUE_LICENSE", revenueLicenseIndex);
                    break;
                case insuranceIndex:
                    insuranceItem.onImagePicked(resultUri, "VC_INSURANCE", insuranceIndex);
                    break;
                case registrationIndex:
                    registrationItem.onImagePicked(resultUri, "VC_VEHICLE_REGISTRATION", registrationIndex);
                    break;
                case ownerNicFrontIndex:
                    ownerNicFrontItem.onImagePicked(resultUri, "VC_OWNER_NIC_FR", ownerNicFrontIndex);
                    break;
                case ownerNicBackIndex:
                    ownerNicBackItem.onImagePicked(resultUri, "VC_OWNER_NIC_BK", ownerNicBackIndex);
                    break;
                case noObjectionIndex:
                    noObjectionItem.onImagePicked(resultUri, "VC_NO_LETTER", noObjectionIndex);
                    break;

                // Codes 6 to 8 belong to the vehicle photo slots, which onCreate creates only on a
                // resubmission where that photo was rejected.
                case frontViewRequestCode:
                    frontViewItem.onImagePicked(resultUri, "VC_VEHICLE_FRONT", frontViewRequestCode);
                    break;
                case sideViewRequestCode:
                    sideViewItem.onImagePicked(resultUri, "VC_VEHICLE_SIDE", sideViewRequestCode);
                    break;
                case interiorViewRequestCode:
                    interiorViewItem.onImagePicked(resultUri, "VC_VEHICLE_INTER", interiorViewRequestCode);
                    break;
                case affidavitIndex:
                    affidavitItem.onImagePicked(resultUri, "VC_AFFIDAVIT_DOC", affidavitIndex);
                    break;
            }
        } else if (resultCode == 64) {
            // image picker reported an error
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            // Any other result code, including RESULT_CANCELED when the user leaves the picker, is
            // reported as a cancelled task.
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the launch extras, binds the views, builds the document widgets and wires their upload
     * buttons, then decides for each item whether it must be uploaded and shows only those cards.
     * The order matters: the widgets must exist before the resubmission branch calls loadImage on
     * them, and the flags set at the end are what submitDocuments reads later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_vehicle_doc);

        analytics = new AnalyticsTracker(this);
        eventTracker = new AnalyticsTracker(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Null on the service path, which selects the first-submission branch further down.
            documentDetails = (DocumentStatusesResponse) intent.getSerializableExtra("DOC_DETAILS");
            isOwnVehicle = intent.getBooleanExtra("IS_OWN_VEHICLE", true);
            isFromDocumentList = intent.getBooleanExtra("IS_FROM_DOCUMENT_LIST", false);
            serviceType = intent.getStringExtra("SERVICE_TYPE");
        }
        ownerLay = findViewById(R.id.owner_lay);
        revenueLicenseLay = findViewById(R.id.revenue_license_lay);
        insuranceLay = findViewById(R.id.insurance_lay);
        vehicleRegistrationLay = findViewById(R.id.vehicle_registration_lay);
        ownerNicFrontLay = findViewById(R.id.owner_nic_front_lay);
        ownerNicBackLay = findViewById(R.id.owner_nic_back_lay);
        noObjectionLay = findViewById(R.id.no_obj_letter_lay);
        affidavitLay = findViewById(R.id.affidavit_lay);

        nextBtn = findViewById(R.id.next_btn);
        revenueLicenseExpEt = findViewById(R.id.revenue_license_exp_et);
        insuranceExpEt = findViewById(R.id.insurance_exp_et);

        revenueLicenseCv = findViewById(R.id.revenue_license_cv);
        insuranceCv = findViewById(R.id.insurance_cv);
        registrationDocCv = findViewById(R.id.registration_doc_cv);
        ownerLay = findViewById(R.id.owner_lay);
        nextBtnLay = findViewById(R.id.next_btn_lay);
        goBackBtn = findViewById(R.id.go_back_btn);
        artIv = findViewById(R.id.art_iv);
        toolbar = findViewById(R.id.id_toolbar);
        toolbarSummary = findViewById(R.id.id_toolbar_summary);
        goBackSummaryIv = findViewById(R.id.go_back_iv_summary);
        goBackIv = findViewById(R.id.go_back_iv);

        ownerNicCv = findViewById(R.id.owner_nic_cv);
        noObjectionCv = findViewById(R.id.no_obj_letter_cv);
        vehiclePicturesCv = findViewById(R.id.vehicle_pictures_cv);
        affidavitCv = findViewById(R.id.affidavit_cv);

        frontItem = findViewById(R.id.front_item);
        sideItem = findViewById(R.id.side_item);
        interiorItem = findViewById(R.id.interior_item);

        // Back returns to whichever screen opened this mode: the document list on a resubmission,
        // or the vehicle details screen with the same ownership and service type on a first
        // submission. Either way this screen is finished, so it is not kept under the new one.
        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFromDocumentList) {
                    startActivity(new Intent(VehicleChangeVehicleDocActivity.this, VehicleChangeDocumentsActivity.class));
                    finish();
                } else {
                    startActivity(VehicleChangeVehicleDetailsActivity.getStartIntent(VehicleChangeVehicleDocActivity.this, isOwnVehicle, serviceType));
                    finish();
                }
            }
        });

        // All seven document widgets share photoMap, nextBtn and photoMaxCount.
        revenueLicenseItem = new VehiclePhotoItem(revenueLicenseLay, photoMap, nextBtn, photoMaxCount, this);
        insuranceItem = new VehiclePhotoItem(insuranceLay, photoMap, nextBtn, photoMaxCount, this);
        registrationItem = new VehiclePhotoItem(vehicleRegistrationLay, photoMap, nextBtn, photoMaxCount, this);
        ownerNicFrontItem = new VehiclePhotoItem(ownerNicFrontLay, photoMap, nextBtn, photoMaxCount, this);
        ownerNicBackItem = new VehiclePhotoItem(ownerNicBackLay, photoMap, nextBtn, photoMaxCount, this);
        noObjectionItem = new VehiclePhotoItem(noObjectionLay, photoMap, nextBtn, photoMaxCount, this);
        affidavitItem = new VehiclePhotoItem(affidavitLay, photoMap, nextBtn, photoMaxCount, this);


        // The owner section starts hidden for an own vehicle; on a resubmission it is shown again
        // further down whenever the status response lists any owner documents.
        if (isOwnVehicle) {
            ownerLay.setVisibility(View.GONE);
        } else {
            ownerLay.setVisibility(View.VISIBLE);
        }
        if (!isOwnVehicle || documentDetails != null) {
            // The owner upload buttons are wired when the vehicle belongs to someone else, and on
            // a resubmission, which shows the rejected owner documents on the own-vehicle default.
            ownerNicFrontItem.titleText.setText(getResources().getString(R.string.srr_owners_nic_front));
            ownerNicFrontItem.uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ownerNicFrontItem.pickImage(ownerNicFrontIndex);

                }
            });
            ownerNicBackItem.titleText.setText(getResources().getString(R.string.srr_owners_nic_back));
            ownerNicBackItem.uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ownerNicBackItem.pickImage(ownerNicBackIndex);
                }
            });
            noObjectionItem.titleText.setText(getResources().getString(R.string.srr_no_objection_cert));
            noObjectionItem.uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noObjectionItem.pickImage(noObjectionIndex);
                }
            });
        }


        // The vehicle document buttons are wired in both modes; each passes its slot index, which
        // comes back as the request code in onActivityResult.
        revenueLicenseItem.titleText.setText(getResources().getString(R.string.srr_vehicle_revenue_license_req));
        revenueLicenseItem.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revenueLicenseItem.pickImage(revenueLicenseIndex);
            }
        });

        insuranceItem.titleText.setText(getResources().getString(R.string.srr_vehicle_insurance_req));
        insuranceItem.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insuranceItem.pickImage(insuranceIndex);
            }
        });

        registrationItem.titleText.setText(getResources().getString(R.string.srr_vehicle_registration_doc_abbre));
        registrationItem.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registrationItem.pickImage(registrationIndex);
            }
        });

        affidavitItem.titleText.setText(getResources().getString(R.string.vc_affidavit_title));
        affidavitItem.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                affidavitItem.pickImage(affidavitIndex);
            }
        });

        // The dialog opens on today's date and setMinDate blocks earlier days, so only today or a
        // later expiry can be chosen.
        revenueLicenseExpEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(
                        VehicleChangeVehicleDocActivity.this,
                        android.R.style.Theme_Holo_Dialog_MinWidth, revenueLicenseDateListener, year, month, day);
                dialog.getDatePicker().setMinDate(cal.getTimeInMillis());

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
        // Same dialog as the revenue licence field, with the insurance listener and the same lower
        // limit of today.
        insuranceExpEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(
                        VehicleChangeVehicleDocActivity.this,
                        android.R.style.Theme_Holo_Dialog_MinWidth, insuranceDateListener, year, month, day);

                dialog.getDatePicker().setMinDate(cal.getTimeInMillis());

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        // Formats the chosen date as year-month-day with a two-digit month and day. DatePicker
        // months start at 0, so 1 is added first: month index 2 becomes 3 and is padded to 03, day
        // 5 becomes 05, and day 12 stays 12.
        revenueLicenseDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                month = month + 1;
                String date;
                String monthStr, dayStr;

                if (month < 10) {
                    monthStr = "0" + month;
                } else {
                    monthStr = "" + month;
                }
                if (day < 10) {
                    dayStr = "0" + day;
                } else {
                    dayStr = "" + day;
                }
                date = year + "-" + monthStr + "-" + dayStr;
                revenueLicenseExpEt.setText(date);
                onDateChanged();
            }
        };
        // Same formatting as the revenue licence listener, written into the insurance field
        // instead.
        insuranceDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                month = month + 1;
                String date;
                String monthStr, dayStr;

                if (month < 10) {
                    monthStr = "0" + month;
                } else {
                    monthStr = "" + month;
                }
                if (day < 10) {
                    dayStr = "0" + day;
                } else {
                    dayStr = "" + day;
                }
                date = year + "-" + monthStr + "-" + dayStr;
                insuranceExpEt.setText(date);
                onDateChanged();
            }
        };

        // Both trackers record the event before any checks, so it is logged even when
        // submitDocuments stops on a missing item.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.trackEvent("VEHICLE_CHANGE_DOCUMENT_DETAILS_CONTINUE");
                eventTracker.logEvent("VEHICLE_CHANGE_DOCUMENT_DETAILS_CONTINUE");
                submitDocuments();
            }
        });

        // Five document cards start hidden and are shown again below according to the mode; the
        // affidavit card is not touched here and is set only by the branches below.
        revenueLicenseCv.setVisibility(View.GONE);
        insuranceCv.setVisibility(View.GONE);
        registrationDocCv.setVisibility(View.GONE);
        ownerNicCv.setVisibility(View.GONE);
        noObjectionCv.setVisibility(View.GONE);

        nextBtnLay.setVisibility(View.VISIBLE);
        artIv.setVisibility(View.GONE);


        // First submission: every vehicle document is required and all document cards are shown.
        // The vehicle photo flags stay false, so no photo slot is created in this mode.
        if (documentDetails == null) {

            revenueLicenseRejected = true;
            insuranceRejected = true;
            registrationRejected = true;
            affidavitRejected = true;

            if (!isOwnVehicle) {
                //owner documents are needed when the driver does not own the vehicle
                noObjectionRejected = true;
                ownerNicFrontRejected = true;
                ownerNicBackRejected = true;
            }

            revenueLicenseCv.setVisibility(View.VISIBLE);
            insuranceCv.setVisibility(View.VISIBLE);
            registrationDocCv.setVisibility(View.VISIBLE);
            affidavitCv.setVisibility(View.VISIBLE);

            // The owner cards are made visible in both ownership cases, but for an own vehicle
            // owner_lay was hidden above, the owner upload buttons were not wired and the owner
            // flags stay false.
            ownerNicCv.setVisibility(View.VISIBLE);
            noObjectionCv.setVisibility(View.VISIBLE);

            nextBtnLay.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
        } else {

            // Resubmission: every flag starts false and is set only when the status response lists
            // that item with status REJECTED.
            revenueLicenseRejected = false;
            insuranceRejected = false;
            registrationRejected = false;
            affidavitRejected = false;
            noObjectionRejected = false;
            ownerNicFrontRejected = false;
            ownerNicBackRejected = false;
            frontViewRejected = false;
            sideViewRejected = false;
            interiorViewRejected = false;

            // Any owner document in the response shows the owner section, even when the vehicle
            // was marked as the driver's own.
            if (documentDetails.getOwnersDocuments().size() > 0) {
                ownerLay.setVisibility(View.VISIBLE);
                for (int i = 0; i < documentDetails.getOwnersDocuments().size(); i++) {

                    if (documentDetails.getOwnersDocuments().get(i).getDocumentType().equals("NO_OBJECTION_CERTIFICATE") &&
                            documentDetails.getOwnersDocuments().get(i).getStatus().equals("REJECTED")) {
                        noObjectionRejected = true;
                        noObjectionIuv = documentDetails.getOwnersDocuments().get(i).getImage();
                    }
                    if (documentDetails.getOwnersDocuments().get(i).getDocumentType().equals("OWNERS_NIC_FRONT") &&
                            documentDetails.getOwnersDocuments().get(i).getStatus().equals("REJECTED")) {
                        ownerNicFrontRejected = true;
                        ownerNicFrontIuv = documentDetails.getOwnersDocuments().get(i).getImage();
                    }
                    if (documentDetails.getOwnersDocuments().get(i).getDocumentType().equals("OWNERS_NIC_REAR") &&
                            documentDetails.getOwnersDocuments().get(i).getStatus().equals("REJECTED")) {
                        ownerNicBackRejected = true;
                        ownerNicBackIuv = documentDetails.getOwnersDocuments().get(i).getImage();
                    }


                }
            }
            if (documentDetails.getVehicleDocuments().size() > 0) {
                for (int i = 0; i < documentDetails.getVehicleDocuments().size(); i++) {
                    // The review screen lists the vehicle images among the documents, marked as
                    // images; they are read from getVehicleImages below.
                    if (documentDetails.getVehicleDocuments().get(i).isImage()) {
                        continue;
                    }

                    // Expiry is copied only for the revenue licence and insurance, the two items
                    // that are sent with an expiry date.
                    if (documentDetails.getVehicleDocuments().get(i).getDocumentType().equals("REVENUE_LICENSE") &&
                            documentDetails.getVehicleDocuments().get(i).getStatus().equals("REJECTED")) {
                        revenueLicenseRejected = true;
                        revenueLicenseExpiry = documentDetails.getVehicleDocuments().get(i).getExpiryDate();
                        revenueLicenseIuv = documentDetails.getVehicleDocuments().get(i).getImage();
                    }
                    if (documentDetails.getVehicleDocuments().get(i).getDocumentType().equals("VEHICLE_INSURANCE") &&
                            documentDetails.getVehicleDocuments().get(i).getStatus().equals("REJECTED")) {
                        insuranceRejected = true;
                        insuranceExpiry = documentDetails.getVehicleDocuments().get(i).getExpiryDate();
                        insuranceIuv = documentDetails.getVehicleDocuments().get(i).getImage();
                    }

                    if (documentDetails.getVehicleDocuments().get(i).getDocumentType().equals("VEHICLE_REGISTRATION_DOCUMENT") &&
                            documentDetails.getVehicleDocuments().get(i).getStatus().equals("REJECTED")) {
                        registrationRejected = true;
                        registrationIuv = documentDetails.getVehicleDocuments().get(i).getImage();
                    }
                    if (documentDetails.getVehicleDocuments().get(i).getDocumentType().equals("AFFIDAVIT_DOCUMENT") &&
                            documentDetails.getVehicleDocuments().get(i).getStatus().equals("REJECTED")) {
                        affidavitRejected = true;
                        affidavitIuv = documentDetails.getVehicleDocuments().get(i).getImage();
                    }
                }
            }
            // Vehicle photos come from their own list, keyed by getImageType, and carry their
            // address in getUrl rather than getImage.
            if (documentDetails.getVehicleImages().size() > 0) {

                for (int i = 0; i < documentDetails.getVehicleImages().size(); i++) {
                    if (documentDetails.getVehicleImages().get(i).getImageType().equals("NEW_VEHICLE_FRONT_VIEW") &&
                            documentDetails.getVehicleImages().get(i).getStatus().equals("REJECTED")) {
                        frontViewRejected = true;
                        frontViewIuv = documentDetails.getVehicleImages().get(i).getUrl();
                    }
                    if (documentDetails.getVehicleImages().get(i).getImageType().equals("NEW_VEHICLE_SIDE_VIEW") &&
                            documentDetails.getVehicleImages().get(i).getStatus().equals("REJECTED")) {
                        sideViewRejected = true;
                        sideViewIuv = documentDetails.getVehicleImages().get(i).getUrl();
                    }
                    if (documentDetails.getVehicleImages().get(i).getImageType().equals("NEW_VEHICLE_INTERIOR_VIEW") &&
                            documentDetails.getVehicleImages().get(i).getStatus().equals("REJECTED")) {
                        interiorViewRejected = true;
                        interiorViewIuv = documentDetails.getVehicleImages().get(i).getUrl();
                    }
                }
            }

            // The header shows when any vehicle document other than the affidavit, or any vehicle
            // photo, is rejected; rejections limited to the affidavit or owner documents leave it
            // hidden.
            TextView headerText = findViewById(R.id.textView31);

            if (revenueLicenseRejected || insuranceRejected || registrationRejected
                    || frontViewRejected || sideViewRejected || interiorViewRejected) {
                headerText.setVisibility(View.VISIBLE);
            } else {
                headerText.setVisibility(View.GONE);
            }

            // Each rejected item gets its card shown and its earlier image preloaded; the index
            // passed to loadImage matches that item's picker slot index.
            if (revenueLicenseRejected) {
                revenueLicenseCv.setVisibility(View.VISIBLE);
                revenueLicenseExpEt.setText(revenueLicenseExpiry);
                Log.i("DOC_UPLOAD", "revenueLicenseIuv " + revenueLicenseIuv);
                revenueLicenseItem.loadImage(revenueLicenseIuv, "REVENUE_LICENSE", 0, true);
            }
            if (insuranceRejected) {
                insuranceCv.setVisibility(View.VISIBLE);
                insuranceExpEt.setText(insuranceExpiry);
                Log.i("DOC_UPLOAD", "insuranceIuv " + insuranceIuv);
                insuranceItem.loadImage(insuranceIuv, "VEHICLE_INSURANCE", 1, true);
            }
            if (registrationRejected) {
                registrationDocCv.setVisibility(View.VISIBLE);
                registrationItem.loadImage(registrationIuv, "VEHICLE_REGISTRATION_DOCUMENT", 2, true);
            }
            if (affidavitRejected) {
                affidavitCv.setVisibility(View.VISIBLE);
                affidavitItem.loadImage(affidavitIuv, "AFFIDAVIT_DOCUMENT", affidavitIndex, true);
            }

            // Both NIC sides share one card, so the side that is not rejected is hidden inside it.
            // Example: front rejected and rear accepted shows the card with only the front layout;
            // both rejected shows both layouts.
            if (ownerNicFrontRejected) {
                ownerNicCv.setVisibility(View.VISIBLE);
                ownerNicFrontLay.setVisibility(View.VISIBLE);

                if (!ownerNicBackRejected)
                    ownerNicBackLay.setVisibility(View.GONE);

                ownerNicFrontItem.loadImage(ownerNicFrontIuv, "OWNERS_NIC_FRONT", 3, true);
            }
            if (ownerNicBackRejected) {
                ownerNicCv.setVisibility(View.VISIBLE);
                ownerNicBackLay.setVisibility(View.VISIBLE);
                if (!ownerNicFrontRejected)
                    ownerNicFrontLay.setVisibility(View.GONE);

                ownerNicBackItem.loadImage(ownerNicBackIuv, "OWNERS_NIC_REAR", 4, true);
            }
            if (noObjectionRejected) {
                noObjectionCv.setVisibility(View.VISIBLE);
                noObjectionItem.loadImage(noObjectionIuv, "NO_OBJECTION_CERTIFICATE", 5, true);
            }

            // Slot titles by position: 0 front, 1 side, 2 interior.
            String[] photoTitle = {getResources().getString(R.string.vi_attach_front),
                    getResources().getString(R.string.srr_attach_side_view_photo),
                    getResources().getString(R.string.srr_attach_interior_photo)};

            // Photo slots are created here rather than alongside the document widgets, so each
            // exists only for a rejected photo. Each shares photoMap, nextBtn and photoMaxCount
            // and is preloaded with its earlier URL, its request code and its title.
            if (frontViewRejected) {
                vehiclePicturesCv.setVisibility(View.VISIBLE);
                frontItem.setVisibility(View.VISIBLE);
                frontViewItem = new VehiclePhotoSlot(frontItem, photoMap, nextBtn, photoMaxCount, this);
                frontViewItem.loadImage(frontViewIuv, "NEW_VEHICLE_FRONT_VIEW", frontViewRequestCode, photoTitle[0]);

            }
            if (sideViewRejected) {
                vehiclePicturesCv.setVisibility(View.VISIBLE);
                sideItem.setVisibility(View.VISIBLE);
                sideViewItem = new VehiclePhotoSlot(sideItem, photoMap, nextBtn, photoMaxCount, this);
                sideViewItem.loadImage(sideViewIuv, "NEW_VEHICLE_SIDE_VIEW", sideViewRequestCode, photoTitle[1]);

            }
            if (interiorViewRejected) {
                vehiclePicturesCv.setVisibility(View.VISIBLE);
                interiorItem.setVisibility(View.VISIBLE);
                interiorViewItem = new VehiclePhotoSlot(interiorItem, photoMap, nextBtn, photoMaxCount, this);
                interiorViewItem.loadImage(interiorViewIuv, "NEW_VEHICLE_INTERIOR_VIEW", interiorViewRequestCode, photoTitle[2]);
            }
        }
    }

}
