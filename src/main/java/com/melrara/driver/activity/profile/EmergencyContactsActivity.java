/*
 * Loads the signed-in driver's emergency contacts each time the screen resumes. Each contact is
 * listed as a name-and-number row, with a count above the list. The loaded list is kept in a field
 * and passed whole to EmergencyContactsListActivity when the manage button is pressed, which also
 * closes this screen.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;
import com.melrara.driver.repository.api.response.EmergencyContactRes;

import java.util.ArrayList;

import app.service.EmergencyContactApi;
import callback.ApiCallback;
import session.SessionManager;

/**
 * Emergency contacts overview. It loads the driver's contacts and lists their names; the button
 * opens EmergencyContactsListActivity with the loaded list under "contacts_list", where contacts
 * are added, removed and the SOS is sent.
 */
public class EmergencyContactsActivity extends BaseActivity2 {

    private Context context;
    private LinearLayout contactsLay;
    private TextView countTv;
    /**
     * Starts empty, so pressing the manage button before the first load passes an empty list
     * rather than null. Each successful load replaces it rather than appending to it.
     */
    private ArrayList<EmergencyContactRes> contacts = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, EmergencyContactsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contacts);
        context = this;

        ImageView goBackIv = findViewById(R.id.emergency_back);
        contactsLay = findViewById(R.id.emergency_contacts);
        countTv = findViewById(R.id.emergency_count);
        MaterialButton manageBtn = findViewById(R.id.emergency_manage);

        goBackIv.setOnClickListener(v -> finish());

        // This screen finishes after starting the list screen, so coming back creates a new
        // instance, which loads the contacts again.
        manageBtn.setOnClickListener(v -> {
            Intent intent = new Intent(context, EmergencyContactsListActivity.class);
            intent.putExtra("contacts_list", contacts);
            startActivity(intent);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows the current contacts after they have been changed on the
        // list screen.
        loadContacts();
    }

    private void loadContacts() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // Not cancellable, so back cannot close it while the request runs; only the success or
        // error callback dismisses it.
        progressDialog.setCancelable(false);
        // The security token and the driver id come from the session, and the id is parsed to an
        // int for the request.
        new EmergencyContactApi(this).getEmergencyContacts(new ApiCallback<ArrayList<EmergencyContactRes>>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(ArrayList<EmergencyContactRes> result) {
                progressDialog.dismiss();
                contacts = result;
                showContacts();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }, SessionManager.getString("Security_token", this), Integer.parseInt(SessionManager.getString("Id", this)));
    }

    private void showContacts() {
        // Clearing first stops repeated loads from stacking duplicate rows.
        contactsLay.removeAllViews();
        countTv.setText(getString(R.string.emergency_count, contacts.size()));
        for (EmergencyContactRes contact : contacts) {
            TextView row = new TextView(this);
            row.setText(contact.getName() + "  " + contact.getNumber());
            row.setPadding(0, 16, 0, 16);
            contactsLay.addView(row);
        }
        // With no contacts the container is hidden and only the count remains, showing 0.
        contactsLay.setVisibility(contacts.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
