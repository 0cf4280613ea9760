/*
 * Lists the driver's optional service features and lets each one be switched on or off. onCreate
 * sets up the list and calls fetchOtherServices with "list", and that response fills the adapter
 * through showServices. The adapter reports switch changes through onServiceToggled, which calls
 * fetchOtherServices again with "true" or "false" to send a one-feature update. Updates show a
 * progress dialog that the response or failure dismisses, and their responses do not rebuild the
 * list.
 */
package com.melrara.driver.activity;

import app.util.ToolbarStyler;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.driver.adapter.OtherServicesAdapter;

import butterknife.ButterKnife;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.DowngradableVehicle;
import com.melrara.driver.repository.api.response.ForwardHireOnOff;
import com.melrara.driver.repository.api.response.OtherServices;

import app.api.ApiServiceFactory;
import app.api.RiderConfigApi;

import session.SessionManager;

import java.util.ArrayList;
import java.util.List;

import listener.ServiceToggleListener;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class JobSelectionActivity extends BaseActivity implements ServiceToggleListener {

    String currentFeature;
    RecyclerView servicesList;
    private ProgressDialog progressDialog;
    /**
     * Null until showServices builds it, so onCreate attaches a null adapter and the list stays
     * empty until the first response.
     */
    private OtherServicesAdapter adapter;
    private ArrayList<OtherServices> otherServices;
    private ArrayList<DowngradableVehicle> downgradableVehicles;
    /**
     * Holds the last non-null response body, from a list call or an update call.
     */
    private ForwardHireOnOff forwardHireStatus;
    private ArrayList<Integer> featureIds;


    /**
     * type selects the request: "list" fetches every feature, and any other value builds a
     * one-item update for feature and featureId. The status is set true for "true" and false for
     * "false", and left unset otherwise.
     */
    public void fetchOtherServices(String type, final String feature, final int featureId) {
        Log.d("OtherSservices", "filter : " + type + " feature : " + feature + " featureid : " + featureId);
        // A new Retrofit service is created on each call. Both requests send the access token with
        // a Bearer prefix and the session id.
        RiderConfigApi getOtherServicesApi = ApiServiceFactory.createRetrofit().create(RiderConfigApi.class);
        final Call<ForwardHireOnOff> payload;
        if (type == "list") {
            payload = getOtherServicesApi.getRiderConfigList("Bearer " + SessionManager.getAccessToken(this), SessionManager.getSessionId(this));
        } else {
            ArrayList<OtherServices> otherServices = new ArrayList<>();
            OtherServices otherService = new OtherServices();
            otherService.setFeature(feature);
            otherService.setFeatureId(featureId);
            if (type == "true") {
                otherService.setStatus(true);
            } else if (type == "false") {
                otherService.setStatus(false);
            }
            otherServices.add(otherService);
            ForwardHireOnOff forwardHireOnOff = new ForwardHireOnOff();
            forwardHireOnOff.setFeatures(otherServices);

            // Only update requests show the progress dialog; the initial list request runs without
            // one.
            showProgress();
            payload = getOtherServicesApi.updateRiderConfigStatus(forwardHireOnOff, "Bearer " + SessionManager.getAccessToken(this), SessionManager.getSessionId(this));
        }
        final String filter = type;
        payload.enqueue(new Callback<ForwardHireOnOff>() {

            @Override
            public void onFailure(Call<ForwardHireOnOff> call, Throwable t) {
                dismissProgress();
                Log.wtf("OSFH", "onFailure");
            }

            @Override
            public void onResponse(Call<ForwardHireOnOff> call, Response<ForwardHireOnOff> response) {
                dismissProgress();
                Log.wtf("OSFH :", String.valueOf(response.code()) + filter + "  " + currentFeature);
                try {
                    // Both 200 and 204 count as success, but only a non-null body is used. A 204
                    // response carries no body, so it changes nothing here.
                    if (response.code() == 204 || response.code() == 200) {
                        if (response.body() != null) {
                            forwardHireStatus = response.body();
                            Log.wtf("OSFH : ", forwardHireStatus.toString());
                            // Only list responses rebuild the adapter; after a toggle the list is
                            // not rebuilt.
                            if (filter == "list") {
                                Log.wtf("OSFH : ", String.valueOf(forwardHireStatus.getFeatures().size()));
                                int fSize = forwardHireStatus.getFeatures().size();
                                for (int i = 0; i < fSize; i++) {
                                    Log.wtf("OSFH ", i + " Feature : " + forwardHireStatus.getFeatures().get(i).getFeature() + " " + forwardHireStatus.getFeatures().get(i).getStatus().booleanValue() + " " + forwardHireStatus.getFeatures().get(i).getFeatureId().intValue());
                                }
                                showServices(forwardHireStatus.getFeatures());
                            }
                        }
                    }
                    else{
                        Log.wtf("OSFH","ELSE");
                    }
                } catch (Exception e) {
                    // Any exception while reading the body is logged rather than thrown. One
                    // example is a feature whose status or id is null, since booleanValue and
                    // intValue are called on them.
                    e.printStackTrace();
                    Log.wtf("OSFH ", e);
                }
            }
        });
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, as after a list request that
     * never showed one.
     */
    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // dismiss() releases the window, since each showProgress call creates a new dialog anyway.
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_job_selection);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.m_job_selection);
        setSupportActionBar(toolbar);

        ButterKnife.bind(this);
        ToolbarStyler.applyStyle(this, toolbar,ToolbarStyler.JOB_SELECTION);
        downgradableVehicles = new ArrayList<>();
        featureIds = new ArrayList<>();
        otherServices = new ArrayList<>();
        servicesList = findViewById(R.id.other_services_list_recycler_db);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        servicesList.setLayoutManager(layoutManager);
        servicesList.setItemAnimator(new DefaultItemAnimator());
        servicesList.setAdapter(adapter);
        // Initial load; the empty feature name and id 0 are not read for the "list" type.
        fetchOtherServices("list", "", 0);

    }

    /**
     * Builds a new adapter on each call instead of updating the old one. This activity is passed
     * both as the context and as the toggle listener.
     */
    public void showServices(List<OtherServices> fetureList) {
        Log.d("OSFH list size:", String.valueOf(fetureList.size()));
        adapter = new OtherServicesAdapter(fetureList, JobSelectionActivity.this, JobSelectionActivity.this);
        servicesList.setItemAnimator(new DefaultItemAnimator());
        servicesList.setAdapter(adapter);
    }

    /**
     * Each call creates a new dialog and overwrites progressDialog, so dismissProgress reaches
     * only the latest one. The dialog cannot be cancelled by back or outside touches, and its
     * content is replaced by a loading layout on a transparent background.
     */
    void showProgress() {
        progressDialog = ProgressDialog.show(this, null, null, false, true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.trip_history_loading);
    }

    /**
     * Turns the switch state into the "true" or "false" request type for the toggled feature.
     */
    @Override
    public void onServiceToggled(OtherServices serviceDetails, int vehicleid, boolean switchState) {
        if (switchState) {
            fetchOtherServices("true", serviceDetails.getFeature(), serviceDetails.getFeatureId());
            Log.wtf("OSFH", "TRUE" + serviceDetails.getFeature() + serviceDetails.getFeatureId());
        } else {
            fetchOtherServices("false", serviceDetails.getFeature(), serviceDetails.getFeatureId());
            Log.wtf("OSFH", "FALSE" + serviceDetails.getFeature() + serviceDetails.getFeatureId());
        }

    }
}
