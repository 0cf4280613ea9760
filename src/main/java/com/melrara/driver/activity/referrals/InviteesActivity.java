/*
 * Lets the driver collect contacts and send each of them a referral invite through the referral
 * service. Contacts come either from the system contact picker, after READ_CONTACTS is granted, or
 * from the add button; both paths open an InviteSheet with a name and number, prefilled or empty.
 * addContact appends to selectedContacts, which the adapter displays directly, and updates the
 * send button. The referral code sent with every invite comes from the InviteeResponse passed in
 * by DriverReferralMainActivity.
 */
package com.melrara.driver.activity.referrals;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ContactsAdapter;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.referral.InviteeResponse;
import com.melrara.driver.utility.Contact;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;

import app.service.ReferralService;

import session.SessionManager;

import sheet.InviteSheet;

import androidx.core.content.ContextCompat;

public class InviteesActivity extends BaseActivity {

    private RecyclerView inviteesRecycler;

    private ContactsAdapter contactsAdapter;

    /**
     * The same list object is handed to ContactsAdapter, so additions here appear after
     * notifyDataSetChanged without copying.
     */
    private List<Contact> selectedContacts = new ArrayList<>();

    /**
     * Holds the most recently created sheet; showInviteeSheet replaces it on every call.
     */
    public InviteSheet inviteSheet; //bottom sheet
    private InviteeResponse inviteeResponse;
    private MaterialButton sendButton;

    /**
     * Request code 1 must match the case handled in onActivityResult.
     */
    private void pickContact() { startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1); }

    /**
     * The key "invitee_response" must match the one read in onCreate; it is read back with
     * getSerializableExtra, so InviteeResponse travels as a Serializable.
     */
    public static Intent createIntent(Context context, InviteeResponse inviteeResponse) {
        Intent intent = new Intent(context, InviteesActivity.class);
        intent.putExtra("invitee_response", inviteeResponse);
        return intent;
    }

    /**
     * Any sheet already held is dismissed first, so a new pick or add replaces the open sheet
     * rather than stacking a second one; both branches create a fresh sheet with the given values.
     */
    private void showInviteeSheet(String name, String number) {

        if(inviteSheet == null) {
            inviteSheet = new InviteSheet(name, number);
            inviteSheet.show(getSupportFragmentManager(), inviteSheet.getTag());
        } else {
            inviteSheet.dismiss();
            inviteSheet = new InviteSheet(name, number);
            inviteSheet.show(getSupportFragmentManager(), inviteSheet.getTag());
        }
    }

    /**
     * Starts one request per contact, in list order, without waiting for any to finish. The
     * "Invites Sent" toast therefore appears as soon as all requests have started, and any failure
     * shows its own toast later.
     */
    private void sendInvites(List<Contact> contacts) {

        for(int i = 0; i < contacts.size(); i += 1){
            sendInvite(contacts.get(i));
        }

        showToast("Invites Sent", Toast.LENGTH_LONG);
    }

    /**
     * The referral code comes from inviteeResponse, so with no response passed in, the method
     * returns without contacting the service.
     */
    private void sendInvite(Contact contact) {
        if(inviteeResponse == null){
            return;
        }

        ReferralService service = new ReferralService(this);

        // After the callback come the driver id, profile name, referral code, contact number and
        // name. An empty stored driver id is sent as 0, and a non-numeric id would make
        // Integer.parseInt throw NumberFormatException.
        service.sendInvite(new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String error) {
                // This is the only callback with an effect; the captured contact names the
                // recipient whose invite failed.
                showToast("Invite to " + contact.getName() + " could not be sent", Toast.LENGTH_LONG);
            }

            @Override
            public void onLogout() {

            }
        }, Integer.parseInt(SessionManager.getDriverId(this).equals("") ? "0" : SessionManager.getDriverId(this)), SessionManager.getPreference("driver_profile_name", this), inviteeResponse.getReferralCode(), contact.getNumber(), contact.getName());
    }

    /**
     * Adds the contact, refreshes the list and applies the same rule as onCreate: the button is
     * enabled at full opacity when any contacts are selected, and disabled at half opacity when
     * none are.
     */
    public void addContact(Contact contact){
        selectedContacts.add(contact);
        contactsAdapter.notifyDataSetChanged();

        if(selectedContacts.size() > 0){
            sendButton.setEnabled(true);
            sendButton.setAlpha(1);
        } else {
            sendButton.setEnabled(false);
            sendButton.setAlpha(0.5f);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only request code 1, from pickContact, is handled; other results pass through unchanged
        // after the super call.
        switch (reqCode) {
            case (1):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // The first row of the picked contact supplies its id and whether it has a
                    // phone number.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        String contactNumber = "";
                        String contactName = "";

                        // HAS_PHONE_NUMBER is "1" when the contact has a number; the phone table
                        // is then queried by contact id and the first row's number is taken.
                        // Otherwise the number stays empty and the sheet opens with only the name.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            phones.moveToFirst();
                            contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();
                            Log.i("number is:", contactNumber);
                        }

                        contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        Log.i("REFERRAL", contactName);
                        Log.i("REFERRAL", contactNumber);

                        // The picked name and number prefill the sheet.
                        showInviteeSheet(contactName, contactNumber);
                    }
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invitees);

        Intent intent = getIntent();

        if(intent != null) {
            // The response is read once here; when the extra is missing it stays null and
            // sendInvite sends nothing.
            inviteeResponse = (InviteeResponse) intent.getSerializableExtra("invitee_response");
        }

        ImageView goBack = findViewById(R.id.go_back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        inviteesRecycler = findViewById(R.id.recycler_invitees);
        inviteesRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets the application context rather than this activity.
        contactsAdapter = new ContactsAdapter(selectedContacts, R.layout.referral_list_item_contact, getApplicationContext());

        inviteesRecycler.setAdapter(contactsAdapter);


        ImageView searchButton = findViewById(R.id.imgbtn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestContactsPermission();
            }
        });

        ImageView addButton = findViewById(R.id.imgbtn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInviteeSheet("", "");
            }
        });

        sendButton = findViewById(R.id.btn_send_invites);

        // The list is empty when the activity is created, so the send button starts disabled and
        // dimmed to half opacity.
        if(selectedContacts.size() > 0){
            sendButton.setEnabled(true);
            sendButton.setAlpha(1);
        } else {
            sendButton.setEnabled(false);
            sendButton.setAlpha(0.5f);
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when no contacts have been selected.
                if(selectedContacts.size() > 0){
                    sendInvites(selectedContacts);
                }
            }
        });
    }

    /**
     * Identifies this activity's READ_CONTACTS request in both request paths below.
     */
    private static final int CONTACT_PERMISSIONS_REQUEST_CODE = 189;

    /**
     * Opens the picker directly when READ_CONTACTS is already granted, or below API 23 where
     * permissions are granted at install. Otherwise it requests the permission, first showing an
     * explanation dialog when the system reports that a rationale should be shown.
     */
    public void requestContactsPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    //Show alert for read contact permission
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setTitle("Read Contacts permission");
                    dialogBuilder.setPositiveButton(android.R.string.ok, null);
                    dialogBuilder.setMessage("Please enable access to contacts.");
                    // The request is tied to dismissal rather than to the OK button, so it follows
                    // however the explanation dialog is closed.
                    dialogBuilder.setOnDismissListener( new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss( DialogInterface dialog ) {
                            //Prompt the user once explanation has been shown
                            requestPermissions( new String[]{Manifest.permission.READ_CONTACTS}, CONTACT_PERMISSIONS_REQUEST_CODE );
                        }
                    } );
                    dialogBuilder.show();
                } else {
                    //No need rationale, direct request for permission
                    ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACT_PERMISSIONS_REQUEST_CODE );
                }
            } else {
                pickContact();
            }
        } else {
            //Contact permission already present
            pickContact();
        }
    }
}
