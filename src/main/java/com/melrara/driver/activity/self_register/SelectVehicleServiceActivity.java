/*
 * Shows the self-registration step where the driver picks a vehicle type and service groups, saves
 * that choice to the server and then opens the vehicle details screen. onCreate binds the views,
 * greys out the back icon for some saved stages, and asks SelfRegisterRepository for the services
 * available at the last known location or at fixed fallback coordinates. The success callback
 * builds a ServiceAdapter that fills the two-column grid and holds the current selection. The
 * continue button logs the choice, then sends it as stage 4 through updateDriverInfo; on success
 * the type and groups are stored in SessionManager. Both network calls handle an expired session
 * the same way: MQTT is disconnected, the session is cleared and the launch screen is opened.
 */
package com.melrara.driver.activity.self_register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.RegistrationService;

import com.melrara.driver.activity.BaseActivity;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import country.CountryCodeUtils;

import session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import jc.ServiceAdapter;

import app.ui.ProgressBarHelper;

import callback.ApiCallback;

import analytics.AnalyticsTracker;

import location.LocationProvider;

import sb.VehicleType;

import geo.LocationData;

import app.service.SelfRegisterRepository;

public class SelectVehicleServiceActivity extends BaseActivity {
    RecyclerView vehicleRecycler, serviceGroupsRecycler;
    CardView continueButton,serviceGroupCard;
    ImageView goBackIcon;
    /**
     * Assigned only in the loadServices success callback; the continue handler and
     * submitServiceSelection read the selected type and groups from it.
     */
    ServiceAdapter serviceAdapter;
    LinearLayout progressItem;
    TextView questionText,defaultServiceText;
    ImageView headerIcon, questionMarkIcon;
    AnalyticsTracker tracker;
    RegistrationService registrationApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_select_vehicle_service);

        vehicleRecycler = findViewById(R.id.vehicle_rv);
        serviceGroupsRecycler = findViewById(R.id.service_groups_rv);
        continueButton = findViewById(R.id.continue_btn);
        goBackIcon = findViewById(R.id.go_back_iv);
        serviceGroupCard =findViewById(R.id.service_group_cv);
        progressItem = findViewById(R.id.progress_item);
        headerIcon = findViewById(R.id.imageView32);
        questionText = findViewById(R.id.textView39);
        questionMarkIcon = findViewById(R.id.question_mark_iv);
        defaultServiceText=findViewById(R.id.default_service_tv);
        tracker = new AnalyticsTracker(this);
        registrationApi = new RegistrationService(this);

        // SR_LAST_STAGE is parsed as an int, so the stored value must be numeric; stages 2 and 4
        // dim the back icon to half opacity and make it ignore taps.
        if(Integer.parseInt(SessionManager.getString("SR_LAST_STAGE", SelectVehicleServiceActivity.this)) == 2 || Integer.parseInt(SessionManager.getString("SR_LAST_STAGE", SelectVehicleServiceActivity.this)) == 4) {
            goBackIcon.setAlpha(0.5f);
            goBackIcon.setEnabled(false);
        }



        RegisterPhoneActivity.setupLanguageMenu(headerIcon, SelectVehicleServiceActivity.this);
        // SR_SERVICE_SC is this screen's help key; it is also written to SR_DONE_SC after a
        // successful submit.
        RegisterPhoneActivity.bindHelpViews(questionMarkIcon, questionText, "SR_SERVICE_SC", SelectVehicleServiceActivity.this);
        new ProgressBarHelper(progressItem, 63, SelectVehicleServiceActivity.this);

        LocationData loc = LocationProvider.getLastLocation(SelectVehicleServiceActivity.this);
        // A location fix is used unless both coordinates are zero. A missing fix, or one at
        // 0,0, falls back to the fixed coordinates below.
        if (loc != null && (loc.latitude != 0 || loc.longitude != 0)) {
            loadServices(loc.latitude, loc.longitude);
        } else {
            loadServices(6.9271, 79.8612);
        }

        // Order on tap: analytics event first, then the tracking call with the stored country
        // code, phone, language, reference id, selected service type and app version, and only
        // then the actual save.
        continueButton.setOnClickListener(v -> {
            tracker.trackEvent("APP_SR_SERVICE");
            registrationApi.trackServiceSelection(SessionManager.getString("SR_COUNTRY_CODE",SelectVehicleServiceActivity.this),
                    SessionManager.getString("SR_PHONE",SelectVehicleServiceActivity.this),SessionManager.getString("SR_LANGUAGE",SelectVehicleServiceActivity.this),
                    SessionManager.getString("SR_REF_ID",SelectVehicleServiceActivity.this),serviceAdapter.getSelectedServiceType(),
                    SessionManager.getString("APP_VERSION",SelectVehicleServiceActivity.this));
            submitServiceSelection();
        });

        // Sets the starting state from SR_SERVICE_TYPE, which is written only after a successful
        // submit; continueButton and serviceGroupCard are also passed to ServiceAdapter when
        // services load.
        updateContinueState();
        // Opens PersonalDocActivity as a new screen on top; this activity is not finished.
        goBackIcon.setOnClickListener(v -> {
            startActivity(new Intent(SelectVehicleServiceActivity.this, PersonalDocActivity.class));
        });
    }

    @Override
    public void onBackPressed() {
        // disable back
    }

    /**
     * Shows an indeterminate dialog, then requests the "RETRIEVE_SERVICES" operation for the given
     * coordinates; every callback path dismisses the dialog.
     */
    private void loadServices(double lat, double lng) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        new SelfRegisterRepository(SelectVehicleServiceActivity.this).startSelfRegistration(
                new ApiCallback<CountryCodeUtils>() {
                    @Override
                    public void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(CountryCodeUtils data) {
                        progressDialog.dismiss();
                        // Vehicle types are taken for the country code saved earlier in
                        // registration under SR_COUNTRY_CODE.
                        ArrayList<VehicleType> vehicles =
                                data.getVehicleTypes(SessionManager.getString("SR_COUNTRY_CODE", SelectVehicleServiceActivity.this));

                        // The adapter gets the vehicle list, the service categories and the views
                        // it needs (group list, continue button, group card, default-service
                        // text).
                        serviceAdapter = new ServiceAdapter(
                                vehicles,
                                serviceGroupsRecycler,
                                data.getServiceCategories(),
                                continueButton,
                                serviceGroupCard,
                                defaultServiceText,
                                SelectVehicleServiceActivity.this
                        );

                        // Vehicle types are laid out two per row.
                        GridLayoutManager layoutManager = new GridLayoutManager(SelectVehicleServiceActivity.this, 2);
                        vehicleRecycler.setLayoutManager(layoutManager);
                        vehicleRecycler.setAdapter(serviceAdapter);
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(String message) {
                        progressDialog.dismiss();
                        Toast.makeText(SelectVehicleServiceActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSessionExpired() {
                        progressDialog.dismiss();
                        MqttManager.disconnect(SelectVehicleServiceActivity.this);
                        SessionManager.clear(SelectVehicleServiceActivity.this);
                        startActivity(LaunchActivity.createIntent(SelectVehicleServiceActivity.this));
                        finish();
                    }
                },
                lat, lng, new String[]{"RETRIEVE_SERVICES"});
    }

    /**
     * Example: a stored type of "3" gives a fully opaque, enabled button; an empty value gives a
     * button at 0.5 alpha that ignores taps, and the service-group card is removed from the
     * layout.
     */
    private void updateContinueState() {
        String serviceType = SessionManager.getString("SR_SERVICE_TYPE",this);

        if (serviceType.isEmpty()) {
            continueButton.setAlpha(0.5f);
            continueButton.setEnabled(false);
            serviceGroupCard.setVisibility(View.GONE);
        } else {
            continueButton.setAlpha(1f);
            continueButton.setEnabled(true);
        }
    }

    /**
     * Builds the payload {stage: 4, reference_id: int, operations: ["SERVICES"], services:
     * {service_type, service_group}} and sends it through updateDriverInfo.
     */
    private void submitServiceSelection() {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        HashMap<String, Object> inputData = new HashMap<>();
        inputData.put("stage", 4);
        // SR_REF_ID is parsed as an int, so it must hold a numeric reference.
        inputData.put("reference_id",  Integer.parseInt(SessionManager.getString("SR_REF_ID",SelectVehicleServiceActivity.this)));

        String[] operations = {"SERVICES"};
        inputData.put("operations", operations);

        HashMap<String, Object> services = new HashMap<>();
        services.put("service_type", serviceAdapter.getSelectedServiceType());
        services.put("service_group", serviceAdapter.getSelectedServiceGroups());

        inputData.put("services", services);

        new SelfRegisterRepository(SelectVehicleServiceActivity.this).updateDriverInfo(
                new ApiCallback<String>() {
                    @Override
                    public void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(String data) {
                        progressDialog.dismiss();
                        // The session values are written only after the server accepts the
                        // selection, so updateContinueState sees a type only once it is saved.
                        SessionManager.putString("SR_SERVICE_TYPE", Integer.toString(serviceAdapter.getSelectedServiceType()),SelectVehicleServiceActivity.this);
                        // Groups are stored as a comma list: groups 1 and 3 give "[1, 3]" from
                        // Arrays.toString, and the regex strips the brackets to leave "1, 3".
                        SessionManager.putString("SR_SERVICE_GROUPS", Arrays.toString(serviceAdapter.getSelectedServiceGroups()).replaceAll("\\[|\\]", ""),SelectVehicleServiceActivity.this);
                        SessionManager.putString("SR_DONE_SC", "SR_SERVICE_SC", SelectVehicleServiceActivity.this);
                         // This activity stays on the back stack under the vehicle details screen.
                         Intent intent = new Intent(SelectVehicleServiceActivity.this,VehicleDetailsActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(String message) {
                        progressDialog.dismiss();
                        Toast.makeText(SelectVehicleServiceActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSessionExpired() {
                        progressDialog.dismiss();
                        MqttManager.disconnect(SelectVehicleServiceActivity.this);
                        SessionManager.clear(SelectVehicleServiceActivity.this);
                        startActivity(LaunchActivity.createIntent(SelectVehicleServiceActivity.this));
                        finish();
                    }
                }, inputData);
    }

}
