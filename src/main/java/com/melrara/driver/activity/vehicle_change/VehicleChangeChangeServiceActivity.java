/*
 * Lets the user pick service types for a vehicle and sends a service change request. createIntent
 * packs the selected services, the selectable services, a type, the plate number and a terms URL.
 * onCreate reads these back, wires the back, help and request buttons, then calls
 * setupRecyclerView to build the list and summary text. Pressing request joins the adapter's
 * selected items and calls submitChangeRequest, which shows a progress dialog and closes the
 * screen on success. An expired session disconnects MQTT, clears the session and returns to
 * LaunchActivity.
 */
package com.melrara.driver.activity.vehicle_change;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.service.VehicleChangeApi;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.ArrayList;

import adapter.ServiceTypeAdapter;

import callback.ApiCallback;

import session.SessionManager;

public class VehicleChangeChangeServiceActivity extends BaseActivity {
    private ServiceTypeAdapter vehicleTypeAdapter;

    /**
     * Comma-separated join of the services received under the list extra, set in setupRecyclerView
     * and sent as the first request argument; for example [A, B] becomes "A, B".
     */
    private String servicesSummary="";
    private String selectedTypes="";
    private String plateNumber="";
    private ArrayList<String> selectedServiceList = new ArrayList<>();
    private ArrayList<String> selectableServices = new ArrayList<>();
    private String servicesDisplayText = "";
    private String changeType="";
    private String tcUrl="";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. Both lists travel as
     * serializable extras, with selectedServices stored under list and selectableServices under
     * selectable_list.
     */
    public static Intent createIntent(Context context, ArrayList<String> selectableServices, ArrayList<String> selectedServices,String type,String plate,String pdf) {
        Intent intent = new Intent(context, VehicleChangeChangeServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("list", selectedServices);
        intent.putExtra("selectable_list",selectableServices);
        intent.putExtra("type",type);
        intent.putExtra("plate",plate);
        intent.putExtra("tc_url",pdf);
        return intent;
    }


    /**
     * Every callback checks isDestroyed first because the reply may arrive after the activity is
     * gone, when dismissing the dialog or starting activities would fail. onFinish also dismisses
     * the dialog, and the isShowing checks keep a second dismiss from acting twice.
     */
    private void submitChangeRequest(String servicesSummary, String selectedVehicleTypeIds, String plateNumber) {
        // ProgressDialog.show already displays the dialog; the show call in onStart repeats that
        // on the same instance.
        final ProgressDialog progressDialog = ProgressDialog.show(VehicleChangeChangeServiceActivity.this, "", "Loading...", true);

        VehicleChangeApi service = new VehicleChangeApi(this);
        service.requestServiceChange(
                new ApiCallback<String>() {

                    @Override
                    public void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (isDestroyed()) {
                            // Activity is not running
                            return;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The response string itself is shown as the toast text, and the screen
                        // then closes to return to the previous one.
                        showToast(response,Toast.LENGTH_LONG);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        if (isDestroyed()) {
                            // Activity is not running
                            return;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (isDestroyed()) {
                            // Activity is not running
                            return;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showToast(error,Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSessionExpired() {
                        if (isDestroyed()) {
                            // Activity is not running
                            return;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Tears down the signed-in state: disconnects MQTT, clears stored session
                        // data, opens LaunchActivity and finishes, so pressing back does not
                        // return here.
                        MqttManager.disconnect(VehicleChangeChangeServiceActivity.this);
                        SessionManager.clearSession(VehicleChangeChangeServiceActivity.this);
                        startActivity(LaunchActivity.createIntent(VehicleChangeChangeServiceActivity.this));
                        finish();
                    }
                },
                servicesSummary,
                selectedVehicleTypeIds,
                plateNumber);
    }
    private void setupRecyclerView() {
        // Built once from selectedServiceList as it stands when the screen opens; for example
        // ["Ride", "Delivery"] gives "Ride, Delivery". A missing list extra leaves that list null,
        // so createIntent's list must be supplied.
        servicesSummary = TextUtils.join(", ", selectedServiceList);
        servicesDisplayText = servicesSummary;
        TextView recommendationTextTv = findViewById(R.id.txt_service_provided_title);
        // The string resource is a format pattern whose placeholder receives the summary text.
        recommendationTextTv.setText(String.format(getResources().getString(R.string.srr_rides_pre_selected_des), servicesDisplayText));

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getApplicationContext());
        // These are raw FlexboxLayoutManager constant values; change them only against that
        // library's FlexDirection, JustifyContent and FlexWrap definitions.
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(4);
        layoutManager.setFlexWrap(1);

        // The adapter receives both the selectable and the selected lists; its getSelectedItems()
        // is what the request button later reads.
        vehicleTypeAdapter = new ServiceTypeAdapter(
                selectableServices,
                selectedServiceList,
                R.layout.vc_service_type_list_item,
                getApplicationContext(),
                true);

        RecyclerView recyclerVehicleTypes = findViewById(R.id.recycler_vehicle_types);
        recyclerVehicleTypes.setLayoutManager(layoutManager);
        recyclerVehicleTypes.setAdapter(vehicleTypeAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_change_service);

        TextView txtPlate = findViewById(R.id.title_tv);

        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked casts: the extras must be ArrayList<String>, as createIntent puts them. A
            // missing extra replaces the empty default list with null.
            selectedServiceList = (ArrayList<String>)intent.getSerializableExtra("list");
            selectableServices = (ArrayList<String>)intent.getSerializableExtra("selectable_list");
            changeType= intent.getStringExtra("type");
            plateNumber= intent.getStringExtra("plate");
            tcUrl= intent.getStringExtra("tc_url");
        }

        txtPlate.setText(plateNumber);
        ImageView btnBack = findViewById(R.id.go_back_vehicle_details);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView btnHelp = findViewById(R.id.btn_help);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The help screen receives the terms URL read from the tc_url extra.
                startActivity(VehicleChangeServiceChangeHelpActivity.createIntent(VehicleChangeChangeServiceActivity.this,tcUrl));

            }
        });

        MaterialButton btnRequest = findViewById(R.id.btn_request);
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The adapter is built by setupRecyclerView. Nothing is sent unless at least one
                // item is selected, so a tap with no selection has no visible effect.
                if (vehicleTypeAdapter != null) {
                    Log.i("COUNTVC",""+vehicleTypeAdapter.getSelectedItems().size());
                    if (vehicleTypeAdapter.getSelectedItems().size()>0){
                        // Selected items are joined the same way as the summary; for example two
                        // picks A and B become "A, B", sent as the second request argument.
                        selectedTypes = TextUtils.join(", ", vehicleTypeAdapter.getSelectedItems());
                        submitChangeRequest(servicesSummary, selectedTypes, plateNumber);
                    }
                }
            }
        });

        // Runs after the extras are read because it joins selectedServiceList and passes both
        // lists to the adapter.
        setupRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
