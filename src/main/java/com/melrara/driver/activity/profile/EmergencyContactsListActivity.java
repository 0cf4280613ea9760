/*
 * Lists the driver's emergency contacts, adds new ones from the phone's address book, removes them
 * after confirmation, and sends an SOS when the list is double-tapped. The first list comes from
 * an intent extra; after each successful add or remove, loadContacts fetches it again and rebuilds
 * the adapter. Adding runs from the contact picker through onActivityResult, queryPhoneNumbers and
 * showNumberPicker, optionally showCountryCodeDialog, then validateNumber and a confirmation whose
 * YES button calls addContact. Server calls share one progressDialog field, and on session expiry
 * each disconnects MQTT, clears the session and opens LaunchActivity.
 */
package com.melrara.driver.activity.profile;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.google.android.material.button.MaterialButton;
import com.hbb20.CountryCodePicker;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.profile.adapters.EmergencyContactsAdapter;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.EmergencyContactReq;
import com.melrara.driver.repository.api.response.EmergencyContactRes;

import app.settings.SettingsListener;
import app.service.EmergencyContactApi;

import session.SessionManager;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import callback.ApiCallback;

public class EmergencyContactsListActivity extends BaseActivity2 implements SettingsListener {

    @BindView(R.id.emergency_contacts_recycler_view)
    RecyclerView emergencyContactsRecycler;
    @BindView(R.id.add_new_emergency_contact)
    LinearLayout add_new_emergency_contact;
    @BindView(R.id.go_back_iv)
    ImageView go_back_iv;
    /**
     * Matched in onActivityResult to recognise the contact picker's result; permission requests
     * use code 1 instead.
     */
    private final int pickContactRequestCode = 1000;
    EmergencyContactsAdapter adapter;
    /**
     * Created lazily on the first validateNumber call and reused afterwards.
     */
    private PhoneNumberUtil phoneUtil = null;
    /**
     * Holds the most recently shown loading dialog; dismissProgress closes only this one.
     */
    ProgressDialog progressDialog;
    /**
     * Number of contacts in the last list shown; the double-tap SOS needs at least one.
     */
    private int contactCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact_list);
        ButterKnife.bind(this);
        // The caller passes the list under "contacts_list"; setupContacts reads its size, so the
        // extra must be present.
        ArrayList<EmergencyContactRes> emergency_list = (ArrayList<EmergencyContactRes>) getIntent().getSerializableExtra("contacts_list");
        setupContacts(emergency_list);
        go_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(EmergencyContactsActivity.createIntent(EmergencyContactsListActivity.this));
            }
        });

        add_new_emergency_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without READ_CONTACTS the picker is not opened; the request uses code 1, so a
                // denial ends the activity in onRequestPermissionsResult.
                if (hasContactsPermission()) {
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, pickContactRequestCode);
                } else {
                    ActivityCompat.requestPermissions(EmergencyContactsListActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                }
            }
        });

        // Double-tapping anywhere on the list sends an SOS, but only when at least one contact
        // exists; for example, a contactCount of 0 shows a toast instead.
        GestureDetector gestureDetector = new GestureDetector(EmergencyContactsListActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                if (contactCount >= 1) {
                    sendSos();
                } else {
                    Toast.makeText(EmergencyContactsListActivity.this, "No Emergency Contacts Added!", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return true;
            }

            // Returning true from onDown lets the detector keep receiving the rest of the gesture,
            // which it needs in order to recognise a double tap.
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                super.onLongPress(motionEvent);

            }
        });
        // The detector's result becomes the touch listener's result, so events it handles are
        // consumed here.
        emergencyContactsRecycler.setOnTouchListener((v, e) -> gestureDetector.onTouchEvent(e));

    }

    /**
     * Posts the SOS for the logged-in driver; success and error both close the loading dialog and
     * report through a toast.
     */
    private void sendSos() {
        showProgress(EmergencyContactsListActivity.this);
        // The driver id is stored as text and parsed in the argument list; a non-numeric value
        // throws before sendSos is called.
        new EmergencyContactApi(EmergencyContactsListActivity.this).sendSos(new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                dismissProgress();
                Toast.makeText(EmergencyContactsListActivity.this, "SOS Successfully Sent!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                Toast.makeText(EmergencyContactsListActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished() {

            }

            // Session expiry tears down the MQTT connection, wipes the stored session and sends
            // the user back to launch, finishing this screen.
            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(EmergencyContactsListActivity.this);
                SessionManager.clearSession(EmergencyContactsListActivity.this);
                startActivity(LaunchActivity.createIntent(EmergencyContactsListActivity.this));
                finish();
            }

            @Override
            public void onRequestStarted() {

            }
        }, SessionManager.getToken(this), Integer.parseInt(SessionManager.getDriverId(this)));
    }

    /**
     * Builds a fresh adapter and vertical layout over the given list, then syncs the add button
     * and contactCount to its size; loadContacts repeats the same steps for refreshed data.
     */
    private void setupContacts(ArrayList<EmergencyContactRes> emergency_list) {
        adapter = new EmergencyContactsAdapter(emergency_list, EmergencyContactsListActivity.this, emergencyContactsRecycler, EmergencyContactsListActivity.this);
        LinearLayoutManager trip_list_layout = new LinearLayoutManager(EmergencyContactsListActivity.this);
        trip_list_layout.setOrientation(LinearLayoutManager.VERTICAL);
        emergencyContactsRecycler.setLayoutManager(trip_list_layout);
        emergencyContactsRecycler.setAdapter(adapter);
        // Has no effect when no loading dialog has been shown yet, as on first entry from
        // onCreate.
        dismissProgress();
        // The add row is hidden only at exactly five contacts; for example, four keeps it visible
        // so that a fifth can be added.
        if (emergency_list.size() == 5) {
            add_new_emergency_contact.setVisibility(View.GONE);
        } else {
            add_new_emergency_contact.setVisibility(View.VISIBLE);
        }
        contactCount = emergency_list.size();
        // Asked up front so the picker can open later; code 1 routes the answer to
        // onRequestPermissionsResult.
        if (!hasContactsPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and also finishes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Checks the granted status of READ_CONTACTS; used before opening the picker and on each list
     * setup.
     */
    private boolean hasContactsPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Collects every phone number stored for the contact with the given lookup key, in cursor
     * order, keeping duplicates as returned.
     */
    private List<String> queryPhoneNumbers(String lookupKey) {
        List<String> numberList = new ArrayList<>();
        // Any failure, including a null cursor, is swallowed, so the caller gets the numbers read
        // so far or an empty list.
        try {
            ContentResolver contentResolver = getContentResolver();
            Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null
                    , ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + " = ?", new String[]{lookupKey}, null);
            String phoneNumber;
            while (phones.moveToNext()) {
                phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                numberList.add(phoneNumber);
            }
            phones.close();
        } catch (Exception e) {
        }
        return numberList;
    }

    /**
     * Called from RemoveContactClickListener with the contact id; on success it shows the removed
     * banner and reloads the list, on error it only closes the loading dialog.
     */
    final void removeContact(String id) {
        showProgress(EmergencyContactsListActivity.this);
        new EmergencyContactApi(EmergencyContactsListActivity.this).deleteEmergencyContact(new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                dismissProgress();
                showRemovedSnackbar();
                loadContacts();
            }

            @Override
            public void onError(String error) {
                dismissProgress();
            }

            @Override
            public void onRequestFinished() {

            }

            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(EmergencyContactsListActivity.this);
                SessionManager.clearSession(EmergencyContactsListActivity.this);
                startActivity(LaunchActivity.createIntent(EmergencyContactsListActivity.this));
                finish();
            }

            @Override
            public void onRequestStarted() {

            }
        }, SessionManager.getToken(this), id, Integer.parseInt(SessionManager.getDriverId(this)));
    }

    /**
     * The positive button gets a null listener here and is rewired by AddContactShowListener once
     * the dialog shows, so a YES click runs addContact followed by dismiss.
     */
    private void showAddConfirmation(Context context, EmergencyContactReq request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.add_contact));
        // The contact's name fills the format placeholder of the are_you_sure_to_add string.
        builder.setMessage(String.format(getResources().getString(R.string.are_you_sure_to_add), request.getName()));
        builder.setPositiveButton("YES", null);
        builder.setNegativeButton("CANCEL", null);
        AlertDialog alert = builder.create();
        alert.setOnShowListener(new AddContactShowListener(this, alert, request));
        // Not cancelable, so back presses and outside taps cannot dismiss it; only CANCEL or YES
        // close it.
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Same pattern as showAddConfirmation, with RemoveContactShowListener routing YES to
     * removeContact with the given id.
     */
    private void showRemoveConfirmation(Context context, String id, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Remove Emergency Contact");
        builder.setMessage("Do you want to remove " + name + " as an emergency contact?");
        builder.setPositiveButton("YES", null);
        builder.setNegativeButton("CANCEL", null);
        AlertDialog alert = builder.create();
        alert.setOnShowListener(new RemoveContactShowListener(this, alert, id));
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Expects the request's mobile in international form with a leading plus; for a valid mobile
     * number it splits off the country code and moves on to the add confirmation, otherwise it
     * shows a toast.
     */
    private void validateNumber(EmergencyContactReq request) {
        if (phoneUtil == null) {
            phoneUtil = PhoneNumberUtil.createInstance(getApplicationContext());
        }
        try {
            // Parsing with an empty default region succeeds only for numbers that start with + and
            // a country code; local numbers throw NumberParseException.
            PhoneNumber phoneInfo = phoneUtil.parse(request.getMobile(), "");
            boolean isValid = phoneUtil.isValidNumber(phoneInfo);
            PhoneNumberUtil.PhoneNumberType type = phoneUtil.getNumberType(phoneInfo);
            String country_code = "+" + phoneInfo.getCountryCode();
            Log.e("ESOS", "CCP - COUNTRY CODE FOR PH " + country_code);
            // Only numbers the library classes as MOBILE pass; those typed FIXED_LINE_OR_MOBILE or
            // fixed line are rejected.
            if (isValid && type == PhoneNumberUtil.PhoneNumberType.MOBILE) {
                // Example: for +94771234567 with country code 94, country_code becomes +94 and
                // mobile becomes 771234567.
                String mobile = request.getMobile().replace(country_code, "");
                request.setCountry_code(country_code);
                request.setMobile(mobile);
                showAddConfirmation(EmergencyContactsListActivity.this, request);
            } else {
                Toast.makeText(EmergencyContactsListActivity.this, "Invalid Number Selected!", Toast.LENGTH_SHORT).show();
            }
        } catch (NumberParseException e) {
            e.printStackTrace();
            Log.d("ESOS", "lib error " + e.getMessage());
            Toast.makeText(EmergencyContactsListActivity.this, "Invalid Number Selected!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the lowercase two-letter ISO country of the SIM, falling back to the network country
     * on non-CDMA phones, or null when neither yields two letters or the lookup throws.
     */
    public String getDeviceCountryCode(Context context) {
        String countryCode;

        // query first getSimCountryIso()
        try {
            // try to get country code from TelephonyManager service
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);

            countryCode = tm.getSimCountryIso();
            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toLowerCase(Locale.US);

            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                // special case for CDMA Devices
                countryCode = tm.getNetworkCountryIso();
                if (countryCode != null && countryCode.length() == 2)
                    return countryCode.toLowerCase(Locale.US);
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Shows the picked contact's numbers as a list; the chosen number is cleaned and then routed
     * by its first character.
     */
    private void showNumberPicker(String name, List<String> numbers) {
        final String[] numberArray = new String[numbers.size()];
        for (int i = 0; i < numbers.size(); i++) {
            numberArray[i] = numbers.get(i);
        }
        final EmergencyContactReq request = new EmergencyContactReq();
        request.setName(name);
        // Starts empty; validateNumber or the country code dialog fills it in before the request
        // is sent.
        request.setCountry_code("");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select a Contact Number");
        builder.setItems(numberArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Removes whitespace, non-breaking spaces and also '|' characters, since the pipe
                // sits inside the character class; for example, "077 123 4567" becomes
                // "0771234567".
                String number = numberArray[i].replaceAll("[\\s|\\u00A0]+", "");
                Log.e("ESOS", number);
                request.setMobile(number);
                // A leading + means the number already carries its country code and can go
                // straight to validation.
                if (number.startsWith("+")) {
                    validateNumber(request);
                    Log.e("ESOS", "checkNumberValidity");
                } else if (number.startsWith("0")) {
                    Log.e("ESOS", "showCountryCodeSelectorDialog");
                    // local number: drop the leading 0 before asking for a country code
                    request.setMobile(request.getMobile().substring(1));
                    showCountryCodeDialog(request, EmergencyContactsListActivity.this);
                } else {
                    // Neither + nor 0: the number is kept as it is and the user picks its country
                    // code.
                    showCountryCodeDialog(request, EmergencyContactsListActivity.this);
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    /**
     * Handles only a successful return from the contact picker; the picked contact's display name
     * and lookup key drive the phone-number query.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickContactRequestCode && resultCode == RESULT_OK) {
            Uri contactUri = data.getData();
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
            String id;
            String name = null;
            List<String> numbers = null;
            // Only the first row of the returned cursor is read.
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                Log.e("ContactsAPI", name);
                id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                numbers = queryPhoneNumbers(id);
            }
            cursor.close();
            showNumberPicker(name, numbers);
        }
    }

    /**
     * Lets the user pick a country and edit the number; the add button joins them into one
     * international string for validateNumber, so +94 and 771234567 become +94771234567.
     */
    private void showCountryCodeDialog(final EmergencyContactReq request, Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.add_mobile_with_country_code);
        dialog.setTitle("Select Country Code");
        final CountryCodePicker picker = dialog.findViewById(R.id.esos_country_code_picker);
        // Preselects the device's country when it is known; otherwise the picker keeps its own
        // default.
        if (getDeviceCountryCode(context) != null) {
            picker.setCountryForNameCode(getDeviceCountryCode(context).toUpperCase(Locale.US));
        }
        // Stored immediately so that pressing add without changing the country still uses the
        // preselected code.
        request.setCountry_code("+" + picker.getSelectedCountryCode());
        // Each country change overwrites the stored code, so the last selection wins.
        picker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                final String ccpCode = picker.getSelectedCountryCode();
                Log.e("ESOS", "CCP " + ccpCode);
                request.setCountry_code("+" + ccpCode);
                Log.e("ESOS", "CCP ADDED CC " + request.getCountry_code());
            }
        });
        final EditText text = dialog.findViewById(R.id.selected_contact_no_ccp);
        text.setText(request.getMobile());
        MaterialButton add_btn = dialog.findViewById(R.id.add_num_with_country_code_btn);
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request.setCountry_code(request.getCountry_code());
                // Whatever the user typed is appended after the code; validateNumber later strips
                // the code back off into country_code.
                request.setMobile(request.getCountry_code() + text.getText().toString());
                Log.e("ESOS", "CCP on click to validate " + request.getMobile());
                validateNumber(request);
                dialog.dismiss();
            }
        });
        dialog.show();
        // Resizes the shown dialog to 80% of this activity's visible frame width, so 1080 px gives
        // 864 px, while keeping the dialog's current height.
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        dialog.getWindow().setLayout((int) (displayRectangle.width() *
                0.8f), dialog.getWindow().getAttributes().height);
    }

    /**
     * SettingsListener callback carrying a contact's id and name; it opens the remove confirmation
     * for that contact.
     */
    @Override
    public void onSettingChanged(String id, String name) {
        Log.d("ESOS", "onDeletePressed: " + id);
        showRemoveConfirmation(EmergencyContactsListActivity.this, id, name);
    }

    /**
     * Fetches the current list from the server and rebuilds the adapter, layout, add-button
     * visibility and contactCount the same way setupContacts does; on error the old list stays.
     */
    private void loadContacts() {
        showProgress(EmergencyContactsListActivity.this);
        new EmergencyContactApi(EmergencyContactsListActivity.this).getEmergencyContacts(new ApiCallback<ArrayList<EmergencyContactRes>>() {
            @Override
            public void onSuccess(ArrayList<EmergencyContactRes> emergency_list) {
                adapter = new EmergencyContactsAdapter(emergency_list, EmergencyContactsListActivity.this, emergencyContactsRecycler, EmergencyContactsListActivity.this);
                LinearLayoutManager trip_list_layout = new LinearLayoutManager(EmergencyContactsListActivity.this);
                trip_list_layout.setOrientation(LinearLayoutManager.VERTICAL);
                emergencyContactsRecycler.setLayoutManager(trip_list_layout);
                emergencyContactsRecycler.setAdapter(adapter);
                dismissProgress();
                if (emergency_list.size() == 5) {
                    add_new_emergency_contact.setVisibility(View.GONE);
                } else {
                    add_new_emergency_contact.setVisibility(View.VISIBLE);
                }
                contactCount = emergency_list.size();
                // Repeated after each refresh, so a revoked permission is requested again.
                if (!hasContactsPermission()) {
                    ActivityCompat.requestPermissions(EmergencyContactsListActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                }
            }


            @Override
            public void onRequestStarted() {

            }

            @Override
            public void onError(String error) {
                dismissProgress();
            }

            @Override
            public void onRequestFinished() {

            }

            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(EmergencyContactsListActivity.this);
                SessionManager.clearSession(EmergencyContactsListActivity.this);
                startActivity(LaunchActivity.createIntent(EmergencyContactsListActivity.this));
                finish();
            }
        }, SessionManager.getToken(this), Integer.parseInt(SessionManager.getDriverId(this)));
    }

    /**
     * Called from AddContactClickListener with a request whose country_code and mobile were split
     * by validateNumber; success shows the added banner and reloads the list, errors appear as a
     * toast.
     */
    final void addContact(EmergencyContactReq request) {
        showProgress(EmergencyContactsListActivity.this);
        new EmergencyContactApi(EmergencyContactsListActivity.this).addEmergencyContact(new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                dismissProgress();
                showAddedSnackbar();
                loadContacts();
            }


            @Override
            public void onRequestStarted() {

            }

            @Override
            public void onError(String error) {
                dismissProgress();
                Toast.makeText(EmergencyContactsListActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished() {

            }

            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(EmergencyContactsListActivity.this);
                SessionManager.clearSession(EmergencyContactsListActivity.this);
                startActivity(LaunchActivity.createIntent(EmergencyContactsListActivity.this));
                finish();
            }
        }, SessionManager.getToken(this), request, Integer.parseInt(SessionManager.getDriverId(this)));
    }

    /**
     * Shows the removed banner from a custom layout for three seconds, with its close icon hiding
     * it early.
     */
    private void showRemovedSnackbar() {
        final Sneaker snak = Sneaker.with(EmergencyContactsListActivity.this);
        View snackbarLayout = LayoutInflater.from(EmergencyContactsListActivity.this).inflate(R.layout.emer_contact_removed_snackbar, snak.getView(), false);
        ImageView sneakerClickBtn = snackbarLayout.findViewById(R.id.imgClose);
        sneakerClickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snak.hide();
            }
        });
        snak.setDuration(3000);
        snak.autoHide(true);
        snak.sneakCustom(snackbarLayout);
    }

    /**
     * Same as showRemovedSnackbar, but inflates the added-contact layout.
     */
    private void showAddedSnackbar() {
        final Sneaker snak = Sneaker.with(EmergencyContactsListActivity.this);
        View snackbarLayout = LayoutInflater.from(EmergencyContactsListActivity.this).inflate(R.layout.emer_contact_added_snackbar, snak.getView(), false);
        ImageView sneakerClickBtn = snackbarLayout.findViewById(R.id.imgClose);
        sneakerClickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snak.hide();
            }
        });
        snak.setDuration(3000);
        snak.autoHide(true);
        snak.sneakCustom(snackbarLayout);
    }

    /**
     * Replaces the progressDialog reference with a new non-cancelable dialog that has a
     * transparent background and the loading layout as its content.
     */
    void showProgress(Context context) {
        progressDialog = ProgressDialog.show(context, null, null, false, true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.trip_history_loading);
    }

    /**
     * Dismisses only the latest dialog from showProgress; the reference is not cleared afterwards,
     * so repeated calls dismiss the same dialog again.
     */
    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
