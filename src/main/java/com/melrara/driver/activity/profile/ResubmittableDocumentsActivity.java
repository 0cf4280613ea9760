/*
 * Shows the driver's documents that need resubmitting, in a vertical list. onCreate binds the
 * views and then calls loadDocuments, which opens a progress dialog and asks ProfileDomain for the
 * documents. The callback filters two returned lists through needsResubmission into the shared
 * documents field and hands that list to a DocumentListAdapter. The progress dialog field is
 * shared by the callback and onDestroy. On session expiry the callback stops MQTT, clears the
 * session and opens the launch screen.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import app.service.ProfileDomain;

import session.SessionManager;

import adapter.DocumentListAdapter;

import model.DrivingLicenseDocument;

import callback.ApiCallback;

import java.util.ArrayList;
import java.util.List;

public class ResubmittableDocumentsActivity extends BaseActivity {
    private Context context;
    @BindView(R.id.doc_rv)
    RecyclerView doc_rv;
    @BindView(R.id.go_back_iv)
    ImageView go_back_iv;

    /**
     * Filled only by addFilteredDocuments. A document that passes the filter in both returned
     * lists is added twice.
     */
    private List<DrivingLicenseDocument> documents = new ArrayList<>();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resubmittable_documents);
        ButterKnife.bind(this);

        context = this;

        doc_rv.setLayoutManager(new LinearLayoutManager(this));

        loadDocuments();

        // Opens a new ProfileMainActivity; this activity is not finished here.
        go_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(context, ProfileMainActivity.class);
                startActivity(myIntent);
            }
        });
    }

    /**
     * Appends without replacing. Documents that pass needsResubmission go to the end of documents,
     * in their order in fetchedDocs.
     */
    private void addFilteredDocuments(List<DrivingLicenseDocument> fetchedDocs) {
        for (DrivingLicenseDocument document : fetchedDocs) {
            if (needsResubmission(document)) {
                documents.add(document);
            }
        }
    }

    private void loadDocuments() {
        // Assigned before the request is sent, so onDestroy always finds a dialog to dismiss once
        // onCreate has run.
        progressDialog = ProgressDialog.show(context, "", "Loading...", true);

        ProfileDomain domain = new ProfileDomain(context);

        ApiCallback<List<List<DrivingLicenseDocument>>> apiCallback = new ApiCallback<List<List<DrivingLicenseDocument>>>() {

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(List<List<DrivingLicenseDocument>> response) {
                progressDialog.dismiss();
                // The response must hold at least two lists. Items from index 0 are listed before
                // those from index 1, and any further lists are ignored. A shorter response throws
                // IndexOutOfBoundsException.
                addFilteredDocuments(response.get(0));
                addFilteredDocuments(response.get(1));

                // The adapter is built only after both lists are filtered, so the list appears in
                // a single step.
                DocumentListAdapter adapter = new DocumentListAdapter(context, documents);
                doc_rv.setAdapter(adapter);
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.stop(context);
                SessionManager.clear(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        };

        domain.getDocuments(apiCallback);
    }

    // A reply that comes after this screen is gone finds the dialog already dismissed.
    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * A document qualifies when its status is exactly "REJECTED" (case-sensitive) or its
     * resubmittable flag is set. For example, status "APPROVED" with the flag true is listed,
     * while status "rejected" with the flag false is not. getStatus must not return null, or
     * equals throws.
     */
    private boolean needsResubmission(DrivingLicenseDocument document) {
        return document.getStatus().equals("REJECTED")
                || document.isResubmittable();
    }


}
