/*
 * Summarises the driver's profile as four tappable rows (personal, contact, bank, driving license)
 * and sends each tap to the matching detail or edit screen. onCreate reads the serialized
 * ProfileResponse passed under "ProfileDataObj" and shows warning icons on the contact and bank
 * rows when their checks find gaps. It then wires those rows to open their screens, passing the
 * same profile where needed. It also starts loadDrivingLicenseStatus, whose success callback
 * stores the license document in a field, sets the status text and icon, and only then attaches
 * the license row's click handler. An unauthorized response ends the session and returns to the
 * launch screen.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.ProfileResponse;

import analytics.AnalyticsTracker;

import session.SessionManager;

import java.util.HashMap;
import java.util.List;

import model.DrivingLicenseDocument;

import callback.ApiCallback;

import app.service.ProfileDomain;

public class MyDetailsActivity extends BaseActivity2 {

    @BindView(R.id.personal_details_lay)
    LinearLayout personal_details_lay;
    @BindView(R.id.contact_details_lay)
    LinearLayout contact_details_lay;
    @BindView(R.id.bank_info_lay)
    LinearLayout bank_info_lay;
    @BindView(R.id.driving_license_lay)
    LinearLayout driving_license_lay;
    @BindView(R.id.go_back_personal_details)
    ImageView go_back_personal_details;
    @BindView(R.id.contact_details_warning_iv)
    ImageView contact_details_warning_iv;
    @BindView(R.id.bank_info_warning_iv)
    ImageView bank_info_warning_iv;
    @BindView(R.id.driving_lic_warning_iv)
    ImageView driving_lic_warning_iv;
    @BindView(R.id.driving_lic_expired_tv)
    TextView driving_lic_expired_tv;

    /**
     * Profile received through the launching intent; forwarded to the contact, personal and bank
     * display screens.
     */
    private ProfileResponse profile;
    /**
     * Set to this activity in onCreate before loadDrivingLicenseStatus runs, because the progress
     * dialog, ProfileDomain, toasts and intents in the callback all use it.
     */
    private Context context;
    /**
     * Filled by findDrivingLicenseDocument after a successful load; read by the status display and
     * by the license row's click handler.
     */
    private DrivingLicenseDocument drivingLicenseDocument;

    /**
     * The returned intent carries no extras, so the profile must be added under "ProfileDataObj"
     * before starting it, since onCreate reads it from there.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MyDetailsActivity.class);
    }

    /**
     * Incomplete when any of four checks hits: an empty bank or branch name, or an account number
     * or holder name equal to the literal "N/A". Example: bank "ABC", branch "Main", account "N/A"
     * returns true through the third check. Each getter is dereferenced directly, so all four must
     * return non-null strings.
     */
    private boolean isBankInfoIncomplete(ProfileResponse profileResponse) {
        if (profileResponse.getBank().isEmpty() || profileResponse.getBranch().isEmpty() ||
                profileResponse.getAccountNumber().equals("N/A") || profileResponse.getHolderName().equals("N/A")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Incomplete when either the address or the contact number is an empty string; both getters
     * must return non-null.
     */
    private boolean isContactInfoIncomplete(ProfileResponse profileResponse) {
        if (profileResponse.getAddress().isEmpty() || profileResponse.getContactNumber().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_details);
        ButterKnife.bind(this);
        // Must be assigned before loadDrivingLicenseStatus below, which passes context to
        // ProgressDialog.show and ProfileDomain.
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            // The cast expects the extra to be a ProfileResponse; the completeness checks below
            // dereference profile, so whoever starts this screen must supply it.
            profile = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
        }

        // Starts the document request; the license row has no click listener until this request
        // succeeds.
        loadDrivingLicenseStatus();

        go_back_personal_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //if the address or contact number is missing, show warning icon
        if (isContactInfoIncomplete(profile)) {
            contact_details_warning_iv.setVisibility(View.VISIBLE);
        }

        contact_details_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ContactDetailsActivity.createIntent(MyDetailsActivity.this).
                        putExtra("ProfileDataObj", profile));
            }
        });

        // The icon is only ever made visible here, never hidden, so its starting visibility comes
        // from the layout.
        if (isBankInfoIncomplete(profile)) {
            bank_info_warning_iv.setVisibility(View.VISIBLE);
        }


        bank_info_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-checked at click time with the same rule as the warning icon: incomplete data
                // logs an analytics event tagged Path=Profile and opens LinkBankAccActivity,
                // otherwise ShowBankAccActivity gets the full profile.
                if (isBankInfoIncomplete(profile)) {
                    AnalyticsTracker analyticsTracker = new AnalyticsTracker(MyDetailsActivity.this);
                    HashMap<String, Object> event_property = new HashMap<>();
                    event_property.put("Path", "Profile");
                    analyticsTracker.trackEventWithData("Open link bank account", event_property);

                    // Only the "operation" extra with value "ADD" is passed; this branch does not
                    // forward the profile.
                    startActivity(LinkBankAccActivity.createIntent(MyDetailsActivity.this).
                            putExtra("operation", "ADD"));
                } else {
                    startActivity(ShowBankAccActivity.createIntent(MyDetailsActivity.this).
                            putExtra("ProfileDataObj", profile));
                }
            }
        });

        personal_details_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyDetailsActivity.this, PersonalDetailsNewActivity.class).putExtra("ProfileDataObj", profile));
            }
        });

    }

    private void loadDrivingLicenseStatus() {
        // Indeterminate dialog with an empty title; onSuccess, onFinish, onError and
        // onUnauthorized each dismiss it.
        final ProgressDialog loadingDialog = ProgressDialog.show(context, "", "Loading...", true);

        ProfileDomain profileDomain = new ProfileDomain(context);
        // The response is a list of lists; only the first inner list is searched for the license
        // document.
        profileDomain.getDocuments(new ApiCallback<List<List<DrivingLicenseDocument>>>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onSuccess(List<List<DrivingLicenseDocument>> data) {
                loadingDialog.dismiss();

                // Must run before the status is read, because this call is what sets
                // drivingLicenseDocument.
                findDrivingLicenseDocument(data);

                // status is never reassigned, which lets the anonymous click listener below
                // capture it.
                String status = drivingLicenseDocument.getStatus();

                // "PENDING" shows the clock icon and the pending-approval text and is not checked
                // for expiry; "REJECTED" shows the warning icon with either the expired or the
                // rejected text; any other status shows expiry information. Example: another
                // status, not expired but near expiry, shows the warning icon and getExpiryText()
                // in "#DB4E0C".
                if (status.equals("PENDING")) {
                    driving_lic_warning_iv.setImageDrawable(getResources().getDrawable(R.drawable.profile_new_clock));
                    driving_lic_warning_iv.setVisibility(View.VISIBLE);
                    driving_lic_expired_tv.setText(getResources().getString(R.string.srr_pending_approval));
                    driving_lic_expired_tv.setTextColor(Color.parseColor("#9E9E9E"));
                    driving_lic_expired_tv.setVisibility(View.VISIBLE);
                } else if (status.equals("REJECTED")) {
                    if (drivingLicenseDocument.isExpired()) {
                        driving_lic_warning_iv.setVisibility(View.VISIBLE);
                        // The text color is not set on this path, so it keeps whatever color the
                        // view already had.
                        driving_lic_expired_tv.setText(getResources().
                                getString(R.string.expired));
                        driving_lic_expired_tv.setVisibility(View.VISIBLE);
                    } else {
                        driving_lic_warning_iv.setVisibility(View.VISIBLE);
                        driving_lic_expired_tv.setText(getResources().
                                getString(R.string.submission_rejected));
                        driving_lic_expired_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (drivingLicenseDocument.isExpired()) {
                        driving_lic_warning_iv.setVisibility(View.VISIBLE);
                        driving_lic_expired_tv.setText(getResources().
                                getString(R.string.expired));
                        driving_lic_expired_tv.setVisibility(View.VISIBLE);
                    } else {
                        if (drivingLicenseDocument.isNearExpiry()) {
                            driving_lic_warning_iv.setVisibility(View.VISIBLE);
                            driving_lic_expired_tv.setText(drivingLicenseDocument.getExpiryText());
                            driving_lic_expired_tv.setTextColor(Color.parseColor("#DB4E0C"));
                            driving_lic_expired_tv.setVisibility(View.VISIBLE);
                        } else {
                            // No warning icon in this case; only the expiry text in "#9E9E9E" is
                            // shown.
                            driving_lic_expired_tv.setText(drivingLicenseDocument.getExpiryText());
                            driving_lic_expired_tv.setTextColor(Color.parseColor("#9E9E9E"));
                            driving_lic_expired_tv.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Attached only after a successful load, so the handler uses the document and
                // status from that load.
                driving_license_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rejected or expired documents go to SubmitDrivingLicenseActivity;
                        // everything else, including a PENDING document that is not expired, goes
                        // to UpdateDrivingLicenseActivity. Both receive the document under
                        // "DOCUMENT".
                        if (status.equals("REJECTED") || drivingLicenseDocument.isExpired()) {
                            startActivity(new Intent(context, SubmitDrivingLicenseActivity.class).
                                    putExtra("DOCUMENT", drivingLicenseDocument));
                        } else {
                            startActivity(new Intent(context, UpdateDrivingLicenseActivity.class).
                                    putExtra("DOCUMENT", drivingLicenseDocument));
                        }
                    }
                });

            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                loadingDialog.dismiss();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnauthorized() {
                loadingDialog.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        });
    }

    /**
     * Linear scan of data.get(0) that keeps the first document with type 2; the break ignores
     * later matches. If nothing matches, the field keeps whatever value it already held.
     */
    private void findDrivingLicenseDocument(List<List<DrivingLicenseDocument>> data) {
        for (DrivingLicenseDocument doc : data.get(0)) {
            // type 2 marks the driving license document
            if (doc.getType() == 2) {
                drivingLicenseDocument = doc;
                break;
            }
        }
    }

}
