/*
 * Shows the review status of vehicle and owner documents and lets the user resubmit when any item
 * was rejected. onCreate finds the views and sets up two vertical lists. onResume calls
 * loadDocumentStatuses each time the screen returns to the foreground, so statuses are refetched
 * after coming back from the resubmission screen. On success, the vehicle images are copied into
 * the vehicle document list, and each list gets its adapter and heading only when it has entries;
 * hasRejectedDocument is then computed. The done button either opens
 * VehicleChangeVehicleDocActivity with the loaded response or simply closes the screen.
 */
package com.melrara.driver.activity.vehicle_change;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.service.VehicleChangeApi;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.vehicleChange.DocumentStatusesResponse;

import java.util.ArrayList;

import adapter.DocumentStatusAdapter;

import adapter.OwnerDocumentStatusAdapter;

import callback.ApiCallback;

import session.SessionManager;

public class VehicleChangeDocumentsActivity extends BaseActivity {

    private MaterialButton doneBtn;
    private TextView vehicleDetailsTv;
    private TextView ownerDetailsTv;
    private RecyclerView vehiclesDetailsRv;
    private RecyclerView ownersDetailsRv;
    /**
     * Last successful response, handed on to the resubmission screen; null until the first load
     * succeeds.
     */
    private DocumentStatusesResponse documentStatuses;
    /**
     * Recomputed by each successful load. It is true if any owner document, vehicle document or
     * copied image, or the overall vehicle image status, equals REJECTED. The done button reads it
     * to pick its action.
     */
    boolean hasRejectedDocument = false;

    private void loadDocumentStatuses() {
        // ProgressDialog.show displays the dialog immediately; each callback dismisses it only if
        // it is still showing.
        final ProgressDialog progressDialog = ProgressDialog.show(VehicleChangeDocumentsActivity.this, "", "Loading...", true);

        VehicleChangeApi service = new VehicleChangeApi(this);
        service.getDocumentStatuses(
                new ApiCallback<DocumentStatusesResponse>() {

                    @Override
                    public void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(DocumentStatusesResponse response) {
                        // Reset at the start of each successful reply, so a true value from an
                        // earlier load cannot carry over into a new result.
                        hasRejectedDocument=false;
                        if (isDestroyed()) {
                            // Activity is not running
                            return;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        documentStatuses = response;
                        // Headings are hidden first and shown again below only for lists that have
                        // entries.
                        vehicleDetailsTv.setVisibility(View.GONE);
                        ownerDetailsTv.setVisibility(View.GONE);

                        // Vehicle images are listed together with the vehicle documents
                        ArrayList<DocumentStatusesResponse.VehicleDocument> vimages = new ArrayList<>();

                        if(response.getVehicleImages().size()>0){
                            for (int i=0;i<response.getVehicleImages().size();i++){

                                // VehicleDocument is an inner class, so each copy needs an
                                // enclosing DocumentStatusesResponse instance; a fresh one is
                                // created for every image.
                                DocumentStatusesResponse vm = new DocumentStatusesResponse();

                                DocumentStatusesResponse.VehicleDocument vis = vm.new  VehicleDocument();
                                vis.setId(response.getVehicleImages().get(i).getId());
                                vis.setName(response.getVehicleImages().get(i).getName());
                                vis.setTitle(response.getVehicleImages().get(i).getTitle());
                                vis.setStatus(response.getVehicleImages().get(i).getStatus());
                                vis.setReason(response.getVehicleImages().get(i).getReason());
                                vis.setUrl(response.getVehicleImages().get(i).getUrl());
                                // Flags the copy as coming from the vehicle images rather than the
                                // document list.
                                vis.setImage(true);
                                vis.setUpdatedAt(response.getVehicleImages().get(i).getUpdatedAt());
                                vis.setCreatedAt(response.getVehicleImages().get(i).getCreatedAt());

                                vimages.add(vis);
                            }
                        }

                        // Appends into the response's own list, so the adapter and
                        // documentStatuses both see images after the documents. For example, 3
                        // documents and 2 images give 5 rows with the images last. The REJECTED
                        // scan below also covers these copies.
                        response.getVehicleDocuments().addAll(vimages);

                        if (response.getVehicleDocuments().size() > 0) {
                            vehicleDetailsTv.setVisibility(View.VISIBLE);
                            // The adapter gets the whole response as well as the merged list of
                            // entries.
                            vehiclesDetailsRv.setAdapter(
                                    new DocumentStatusAdapter(
                                            response.getVehicleDocuments(),
                                            R.layout.vc_document_statuses_list_item,
                                            getApplicationContext(),
                                            response
                                    )
                            );
                        }

                        if (response.getOwnersDocuments().size() > 0) {
                            ownerDetailsTv.setVisibility(View.VISIBLE);
                            ownersDetailsRv.setAdapter(
                                    new OwnerDocumentStatusAdapter(
                                            response.getOwnersDocuments(),
                                            R.layout.vc_document_statuses_list_item,
                                            getApplicationContext(),
                                            response
                                    )
                            );
                        }


                        if (response.getOwnersDocuments().size() > 0) {
                            for (int i=0;i<response.getOwnersDocuments().size();i++){
                                // getStatus() must be non-null here; the comparison is exact and
                                // case-sensitive.
                                if (response.getOwnersDocuments().get(i).getStatus().equals("REJECTED")){
                                    hasRejectedDocument=true;
                                }
                            }
                        }

                        if (response.getVehicleDocuments().size() > 0) {
                            for (int i=0;i<response.getVehicleDocuments().size();i++){
                                if (response.getVehicleDocuments().get(i).getStatus().equals("REJECTED")){
                                    hasRejectedDocument=true;
                                }
                            }
                        }

                        // getVehicleImageStatus() must be non-null. A rejected overall image
                        // status forces a resubmit even when every individual entry passed.
                        if (response.getVehicleImageStatus().equals("REJECTED")){
                            hasRejectedDocument=true;
                        }

                        // The button text follows the flag, vc_resubmit when anything is rejected
                        // and vc_done otherwise, and the click handler reads the same flag.
                        if (hasRejectedDocument){
                            doneBtn.setText(getResources().getString(R.string.vc_resubmit));
                        }else{
                            hasRejectedDocument=false;
                            doneBtn.setText(getResources().getString(R.string.vc_done));
                        }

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
                        // Tears down the signed-in state: disconnects MQTT, clears the session,
                        // opens LaunchActivity and finishes this screen.
                        MqttManager.disconnect(VehicleChangeDocumentsActivity.this);
                        SessionManager.clearSession(VehicleChangeDocumentsActivity.this);
                        startActivity(LaunchActivity.createIntent(VehicleChangeDocumentsActivity.this));
                        finish();
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_documents);

        ImageView btnBack = findViewById(R.id.go_back_iv);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        doneBtn = findViewById(R.id.btn_done);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hasRejectedDocument only becomes true after documentStatuses is assigned in
                // onSuccess, so a null response is never passed on from here.
                if (hasRejectedDocument) {
                    Intent intent = VehicleChangeVehicleDocActivity.getDocumentIntent(view.getContext(), documentStatuses);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });

        vehicleDetailsTv = findViewById(R.id.txt_vehicle_details);
        ownerDetailsTv = findViewById(R.id.txt_vehicle_owner_details);

        vehicleDetailsTv.setVisibility(View.GONE);
        ownerDetailsTv.setVisibility(View.GONE);

        // Loads the font asset on each onCreate; createFromAsset throws if the file is absent from
        // assets/fonts.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        vehicleDetailsTv.setTypeface(font);
        ownerDetailsTv.setTypeface(font);
        doneBtn.setTypeface(font);

        // Both lists get a layout manager here so that the adapters set later in onSuccess can lay
        // out rows.
        vehiclesDetailsRv = findViewById(R.id.recycler_vehicles_details);
        vehiclesDetailsRv.setLayoutManager(new LinearLayoutManager(this));

        ownersDetailsRv = findViewById(R.id.recycler_vehicles_owner_details);
        ownersDetailsRv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so each return to this screen refetches
        // statuses and creates a new progress dialog.
        loadDocumentStatuses();
    }
}
