/*
 * Shows the review status of each self-registration document, grouped into collapsible personal,
 * vehicle and owner sections. On creation it reads SR_LAST_STAGE to lock the back arrow or hide
 * the Next controls. It then requests document statuses from SelfRegisterRepository for the last
 * known location or fixed fallback coordinates. The result map is matched by index against four
 * parallel arrays of rows, titles, route ids and document keys. Each present document gets a
 * status icon and text, and each absent one is hidden. Rejected documents become clickable and
 * reopen the matching upload screen with the document's index.
 */
package com.melrara.driver.activity.self_register;

import app.util.RegistrationService;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import base.BaseActivity2;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.login.UsernameLoginActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.HashMap;

import app.ui.ProgressBarHelper;

import callback.ApiCallback;

import analytics.AnalyticsTracker;
import location.LocationProvider;
import geo.LocationData;
import app.service.SelfRegisterRepository;
import session.SessionManager;
import country.CountryCodeUtils;

public class DocSummaryActivity extends BaseActivity2 {

    CardView nextButtonCard,personalInfoCard,vehicleDetailsCard,ownerDetailsCard;
    ImageView goBackIv,toolbarLogo,questionMarkIcon,personalInfoShowIv,vehicleDetailsShowIv,ownerDetailsShowIv;
    /**
     * Maps document keys, as listed in autoDetectedDocKeys, to status strings. It stays null until
     * loadDocumentStatus succeeds, and only the success callback reads it.
     */
    HashMap<String, String> liveDocStatusData;
    LinearLayout[] documentStatusLayoutIds; // Array containing the document status layouts
    String[] autoDetectedDocKeys; // Array containing the document keys
    /**
     * Route id sent as REQUEST_ID when a rejected row is tapped, kept index-aligned with the other
     * document arrays.
     */
    int[] docIdForRoute;
    LinearLayout progressItem,personalInfoLayout,vehicleDetailsLayout,ownerDetailsLayout,mainLayout;
    ImageView personalInfoHideIv,vehicleDetailsHideIv,ownerDetailsHideIv;
    LinearLayout profilePhotoLayout,drivingLicenseLayout,nidLayout,billingProofLayout,revenueLicenseLayout,vehicleInsuranceLayout,vehicleRegDocLayout,affidavitLayout,vehiclePhotosLayout,ownerNicLayout,noObjectionLayout;
    AnalyticsTracker adPrefDataFrom;
    TextView screenTitleText;
    RegistrationService mixpanelHelper;
    /**
     * Display titles, index-aligned with documentStatusLayoutIds. Entries 2 and 8 both use the
     * national identity card string, one for the driver and one for the owner.
     */
    String[] documentTitles;

    /**
     * Empty override without super, so the system back action never closes this screen; only
     * goBackIv or Next navigates away.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_document_summary);

        personalInfoShowIv = findViewById(R.id.personal_info_show_iv);
        personalInfoHideIv = findViewById(R.id.personal_info_hide_iv);
        personalInfoLayout = findViewById(R.id.personal_info_lay);
        personalInfoCard = findViewById(R.id.personal_info_cv);

        vehicleDetailsShowIv = findViewById(R.id.vehicle_details_show_iv);
        vehicleDetailsHideIv = findViewById(R.id.vehicle_details_hide_iv);
        vehicleDetailsLayout = findViewById(R.id.vehicle_details_lay);
        vehicleDetailsCard = findViewById(R.id.vehicle_details_cv);

        ownerDetailsShowIv = findViewById(R.id.vehicle_owner_details_show_iv);
        ownerDetailsHideIv = findViewById(R.id.vehicle_owner_details_hide_iv);
        ownerDetailsLayout = findViewById(R.id.vehicle_owner_details_lay);
        ownerDetailsCard = findViewById(R.id.vehicle_owner_details_cv);

        profilePhotoLayout = findViewById(R.id.profile_photo);
        drivingLicenseLayout = findViewById(R.id.driving_license);
        nidLayout = findViewById(R.id.nid);
        billingProofLayout = findViewById(R.id.billing_proof);
        revenueLicenseLayout = findViewById(R.id.rev_license);
        vehicleInsuranceLayout = findViewById(R.id.vehicle_insurance);
        vehicleRegDocLayout = findViewById(R.id.vehicle_reg_doc);
        affidavitLayout = findViewById(R.id.affidavit);
        vehiclePhotosLayout = findViewById(R.id.vehicle_photos);
        ownerNicLayout = findViewById(R.id.owner_nic);
        noObjectionLayout = findViewById(R.id.no_obj_letter);

        nextButtonCard = findViewById(R.id.next_btn);
        goBackIv = findViewById(R.id.go_back_iv);
        progressItem = findViewById(R.id.progress_item);
        toolbarLogo = findViewById(R.id.imageView32);
        mainLayout = findViewById(R.id.main_lay);
        screenTitleText = findViewById(R.id.textView39);
        questionMarkIcon = findViewById(R.id.question_mark_iv);

        adPrefDataFrom = new AnalyticsTracker(this);
        mixpanelHelper = new RegistrationService(this);

        // Adjust controls for the current registration stage
        if (Integer.parseInt(SessionManager.getValue("SR_LAST_STAGE", this)) == 6){
            // Disable the back button
            goBackIv.setAlpha(0.5f);
            goBackIv.setEnabled(false);
        }else if(Integer.parseInt(SessionManager.getValue("SR_LAST_STAGE", this)) == 8){
            nextButtonCard.setVisibility(View.GONE);
            progressItem.setVisibility(View.GONE);
        }

        RegisterPhoneActivity.setupLanguageMenu(toolbarLogo,this);
        // bind help
        RegisterPhoneActivity.bindHelpViews(questionMarkIcon, screenTitleText, "SR_DOC_SUMMARY_SC", this);

        // progress item
        new ProgressBarHelper(progressItem, 88, this);

        // toggle personal_info layout
        personalInfoShowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                personalInfoHideIv.setVisibility(View.VISIBLE);
                personalInfoShowIv.setVisibility(View.GONE);
                // beginDelayedTransition records the current layout before the section's
                // visibility changes, so the expand or collapse is animated across mainLayout. It
                // must run before that change or nothing animates. The three sections repeat this
                // same show/hide pattern.
                TransitionManager.beginDelayedTransition(mainLayout, new AutoTransition());
                personalInfoLayout.setVisibility(View.VISIBLE);
            }
        });

        personalInfoHideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                personalInfoHideIv.setVisibility(View.GONE);
                personalInfoShowIv.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition(mainLayout, new AutoTransition());
                personalInfoLayout.setVisibility(View.GONE);
            }
        });

        // toggle vehicle_details layout
        vehicleDetailsShowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vehicleDetailsHideIv.setVisibility(View.VISIBLE);
                vehicleDetailsShowIv.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition(mainLayout, new AutoTransition());
                vehicleDetailsLayout.setVisibility(View.VISIBLE);
            }
        });

        vehicleDetailsHideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vehicleDetailsHideIv.setVisibility(View.GONE);
                vehicleDetailsShowIv.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition(mainLayout, new AutoTransition());
                vehicleDetailsLayout.setVisibility(View.GONE);
            }
        });

        // toggle vehicle_owner_details layout
        ownerDetailsShowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ownerDetailsHideIv.setVisibility(View.VISIBLE);
                ownerDetailsShowIv.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition(mainLayout, new AutoTransition());
                ownerDetailsLayout.setVisibility(View.VISIBLE);
            }
        });

        ownerDetailsHideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ownerDetailsHideIv.setVisibility(View.GONE);
                ownerDetailsShowIv.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition(mainLayout, new AutoTransition());
                ownerDetailsLayout.setVisibility(View.GONE);
            }
        });

        // Make the arrays include all layouts and keys in the correct order
        documentStatusLayoutIds = new LinearLayout[]{
                profilePhotoLayout,
                drivingLicenseLayout,
                nidLayout,
                billingProofLayout,
                revenueLicenseLayout,
                vehicleInsuranceLayout,
                vehicleRegDocLayout,
                vehiclePhotosLayout,
                ownerNicLayout,
                noObjectionLayout,
                affidavitLayout,

        };

        // Title for each document (in the same order as documentStatusLayoutIds)
        documentTitles = new String[]{
                getResources().getString(R.string.srr_profile_photo),
                getResources().getString(R.string.srr_driving_license),
                getResources().getString(R.string.srr_national_identity_card),
                getResources().getString(R.string.srr_billing_proof),
                getResources().getString(R.string.srr_vehicle_revenue_license),
                getResources().getString(R.string.srr_vehicle_insurance),
                getResources().getString(R.string.srr_vehicle_registration_doc),
                getResources().getString(R.string.srr_vehicle_pictures),
                getResources().getString(R.string.srr_national_identity_card),
                getResources().getString(R.string.srr_no_objection_cert),
                getResources().getString(R.string.srr_affidavit_document)
        };

        // Each entry equals its own index, so the REQUEST_ID sent to a re-upload screen is the
        // document's position in these arrays, for example 2 for the driver's identity card.
        docIdForRoute = new int[]{
                0,
                1,
                2,
                3,
                4,
                5,
                6,
                7,
                8,
                9,
                10,
        };

        // Index i here, in documentStatusLayoutIds, in documentTitles and in docIdForRoute all
        // describe the same document. Reordering or adding a document means changing all four
        // together, plus the hard-coded index ranges in loadDocumentStatus.
        autoDetectedDocKeys = new String[]{
                "DC_DRIVER_PROFILE",
                "DC_DRIVER_LICENSE",
                "DC_NIC",
                "DC_DRIVER_BILLING_PROOF",
                "DC_REVENUE_LICENSE",
                "DC_INSURANCE",
                "DC_VEHICLE_REGISTRATION",
                "DC_VEHICLE",
                "DC_OWNER_NIC",
                "DC_NOC_LETTER",
                "DC_AFFIDAVIT",

        };

        // Fetch live location data
        LocationData liveLoc = LocationProvider.getLastLocation(DocSummaryActivity.this);

        // Check if location data is valid
        if (liveLoc != null && (liveLoc.latitude != 0 || liveLoc.longitude != 0)) {
            // Pass the latitude and longitude to a method to load document status
            loadDocumentStatus(liveLoc.latitude, liveLoc.longitude);
        } else {
            // Fall back to default coordinates (latitude: 6.9271, longitude: 79.8612)
            loadDocumentStatus(6.9271, 79.8612);
        }

        // Logs an analytics event and sends registration tracking built from six session values.
        // It records this screen in SR_DONE_SC, then opens AboutMeActivity without finishing this
        // one.
        nextButtonCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adPrefDataFrom.logEvent("APP_SR_DOC_SUMMARY");
                mixpanelHelper.trackRegistration(SessionManager.getValue("SR_COUNTRY_CODE", DocSummaryActivity.this), SessionManager.getValue("SR_PHONE", DocSummaryActivity.this), SessionManager.getValue("SR_LANGUAGE", DocSummaryActivity.this), SessionManager.getValue("SR_REF_ID", DocSummaryActivity.this), SessionManager.getValue("SR_SERVICE_TYPE", DocSummaryActivity.this), SessionManager.getValue("APP_VERSION", DocSummaryActivity.this));
                // Mark the document summary screen as done
                SessionManager.putValue("SR_DONE_SC", "SR_DOC_SUMMARY_SC", DocSummaryActivity.this);
                // Navigate to About Me
                Intent submitIntent = new Intent(DocSummaryActivity.this
                        , AboutMeActivity.class);
                startActivity(submitIntent);
            }
        });

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At stage 8 back leads to UsernameLoginActivity; at any other stage it returns to
                // VehicleDocActivity. At stage 6 taps never reach this listener, because goBackIv
                // was disabled in onCreate.
                if (Integer.parseInt(SessionManager.getValue("SR_LAST_STAGE", DocSummaryActivity.this)) == 8){
                    // Last stage 8 - Navigate to Username Login Activity
                    Intent submitIntent = new Intent(DocSummaryActivity.this, UsernameLoginActivity.class);
                    startActivity(submitIntent);
                }else{
                    // Navigate to Vehicle Documents Activity
                    Intent submitIntent = new Intent(DocSummaryActivity.this, VehicleDocActivity.class);
                    startActivity(submitIntent);
                }
            }
        });

    }

    /**
     * Called once from onCreate with the last known location, or with the fixed fallback when none
     * is available or it is exactly 0,0. Only the "RETRIEVE_DOCUMENTS_STATUS" action is requested.
     * The success callback must finish styling rows and wiring clicks in one pass, because nothing
     * reloads the statuses later.
     */
    private void loadDocumentStatus(double lat, double lng) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        SelfRegisterRepository registrationService = new SelfRegisterRepository(this);

        // Only fetch status of documents
        registrationService.startSelfRegistration(new ApiCallback<CountryCodeUtils>() {

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(CountryCodeUtils response) {
                progressDialog.dismiss();

                // Store the parsed document status
                liveDocStatusData = response.getDocumentStatuses();

                // Check if the owner-related documents are present
                boolean hasOwnerDocuments = liveDocStatusData.containsKey("DC_OWNER_NIC") ||
                        liveDocStatusData.containsKey("DC_NOC_LETTER");

                // Hide or show the Vehicle Owner Details card based on the presence of relevant documents
                if (!hasOwnerDocuments) {
                    ownerDetailsCard.setVisibility(View.GONE); // Hide card if no relevant documents
                } else {
                    ownerDetailsCard.setVisibility(View.VISIBLE); // Show card if relevant documents exist
                }

                // Iterate over each layout and check the status of the document in the map
                for (int i = 0; i < documentStatusLayoutIds.length; i++) {
                    View item = documentStatusLayoutIds[i]; // Get the current layout item

                    // Access the ImageView, TextView, and title TextView directly from the item
                    ImageView statusIcon = item.findViewById(R.id.status_iv);
                    TextView documentTitle = item.findViewById(R.id.title_tv);
                    TextView documentStatus = item.findViewById(R.id.status_tv);

                    // Check if the document exists in liveDocStatusData using the document key
                    if (liveDocStatusData.get(autoDetectedDocKeys[i]) != null ) {
                        // Set the status based on the document status from the map
                        documentTitle.setText(documentTitles[i]);
                        String status = liveDocStatusData.get(autoDetectedDocKeys[i]);
                        // Matching is exact and case-sensitive. Only "Approved" and "Rejected" get
                        // their own icon and text; any other non-null value, including an empty
                        // string, is shown as pending approval.
                        if (status.equals("Approved")) {
                            statusIcon.setImageResource(R.drawable.ic_check_circle_outlined);
                            documentStatus.setText(getResources().getString(R.string.srr_approved));
                        } else if (status.equals("Rejected")) {
                            statusIcon.setImageResource(R.drawable.ic_report_problem_24_px);
                            documentStatus.setText(getResources().getString(R.string.srr_rejected));
                        } else{
                            documentStatus.setText(getResources().getString(R.string.srr_pending_approval));
                            statusIcon.setImageResource(R.drawable.ic_access_time_24_px_orange);
                        }
                    } else {
                        // Hide the item if it doesn't exist in the map
                        item.setVisibility(View.GONE);
                    }
                }

                // Indexes 0 to 3 are the personal documents (profile photo, driving licence,
                // identity card, billing proof). When rejected, each routes to PersonalDocActivity
                // with its own index. Rows that are not rejected get no click listener.
                for (int i = 0; i < 4; i++){
                    if(liveDocStatusData.get(autoDetectedDocKeys[i]) != null){
                        View clickableLay = documentStatusLayoutIds[i];
                        int docId = docIdForRoute[i];
                        if (liveDocStatusData.get(autoDetectedDocKeys[i]).equals("Rejected")){
                            clickableLay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent submitIntent = new Intent(DocSummaryActivity.this, PersonalDocActivity.class);
                                    submitIntent.putExtra("REQUEST_ID", docId);  // Pass the docId inside the intent
                                    startActivity(submitIntent);
                                }
                            });
                        }
                    }

                }

                // Indexes 4 to 10 are vehicle and owner documents routed to VehicleDocActivity.
                // Index 7, the vehicle photos, is skipped here because it opens a different screen
                // below.
                for (int i = 4; i < documentStatusLayoutIds.length; i = i+1){
                    if (i==7){
                        continue;
                    }
                    if(liveDocStatusData.get(autoDetectedDocKeys[i]) != null){
                        View clickableLay = documentStatusLayoutIds[i];
                        int docId = docIdForRoute[i];
                        if (liveDocStatusData.get(autoDetectedDocKeys[i]).equals("Rejected")){
                            clickableLay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent submitIntent = new Intent(DocSummaryActivity.this, VehicleDocActivity.class);
                                    submitIntent.putExtra("REQUEST_ID", docId);  // Pass the docId inside the intent
                                    startActivity(submitIntent);
                                }
                            });
                        }
                    }

                }

                // Vehicle photos reopen VehicleDetailsActivity instead, with REQUEST_ID fixed at
                // 7, its position in the arrays.
                if(liveDocStatusData.get(autoDetectedDocKeys[7]) != null){
                    if (liveDocStatusData.get(autoDetectedDocKeys[7]).equals("Rejected")){
                        vehiclePhotosLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent submitIntent = new Intent(DocSummaryActivity.this, VehicleDetailsActivity.class);
                                submitIntent.putExtra("REQUEST_ID", 7);  // Pass the docId inside the intent
                                startActivity(submitIntent);
                            }
                        });
                    }
                }



            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                Toast.makeText(DocSummaryActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSessionExpired() {
                // Same reset as other screens: disconnect MQTT, clear the session, relaunch
                // LaunchActivity and finish, so this screen is not reachable by back navigation.
                progressDialog.dismiss();
                MqttManager.disconnect(DocSummaryActivity.this);
                SessionManager.clearSession(DocSummaryActivity.this);
                startActivity(LaunchActivity.createIntent(DocSummaryActivity.this));
                finish();
            }

        }, lat, lng, new String[]{"RETRIEVE_DOCUMENTS_STATUS"});
    }

}
