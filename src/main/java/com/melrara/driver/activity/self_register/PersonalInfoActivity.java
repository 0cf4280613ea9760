/*
 * Collects a self-registering driver's personal details on one form, checks that the required ones
 * are filled, and sends them to the server as one update request. Entered values live in the views
 * and in SessionManager string keys. Gender, city and the owner choice are written as soon as they
 * are picked; the text fields are written only after a successful update.
 * restoreFormFromPreferences reads all of these back when the screen opens. Every text watcher
 * (except email's) and the owner radio group call validateFields, which dims or brightens the Next
 * card; a tap on Next either submits through submitPersonalInfo or paints blank required fields
 * red. A tap on the documents label asks the server for required-document lists near the device's
 * last location and shows them in a dialog.
 */
package com.melrara.driver.activity.self_register;

import app.service.SelfRegisterRepository;
import app.ui.ProgressBarHelper;
import app.util.RegistrationService;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity2;

import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import analytics.AnalyticsTracker;
import location.LocationProvider;
import model.CityItem;
import model.DocumentItem;
import geo.LocationData;
import country.CountryCodeUtils;
import session.SessionManager;
import adapter.DocumentAdapter;
import callback.ApiCallback;

public class PersonalInfoActivity extends BaseActivity2 {

    EditText
            firstNameEt,
            lastNameEt,
            secondaryPhoneEt,
            emailEt,
            addressLine1Et,
            addressLine2Et,
            nicNumEt;

    AutoCompleteTextView genderEt, cityEt, dobEt;

    /**
     * Mirrors the owner radio group: true only after the owner button is checked. It stays false
     * while nothing is checked, which makes the documents dialog show the not-owner list too and
     * sends is_vehicle_owner as false.
     */
    boolean isOwner;

    RadioGroup ownerRadioGroup;

    TextView requiredDocsLabel;

    CardView nextButton;

    ImageView goBackIcon;

    ImageView headerImage, questionMarkIcon;

    TextView helpLabel;

    TextInputLayout dobInputLayout;

    TextView missingFieldsError;

    /**
     * Code of the city picked from the dropdown or restored from SR_CITY; typing text alone does
     * not change it, and it is sent as contact_details city.
     */
    String selectedCityCode;

    /**
     * The eight fields that must be non-blank for validateFields to pass; secondary phone and
     * email are optional and not in it.
     */
    EditText[] requiredFields;

    /**
     * Shared by both date-picker openers. It is assigned further down in onCreate, which works
     * because the click handlers read the field only when tapped.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;

    RegistrationService registrationService;

    LinearLayout progressItem;

    AnalyticsTracker eventTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_srr_personal_info);

        firstNameEt = (EditText) findViewById(R.id.first_name_et);
        lastNameEt = (EditText) findViewById(R.id.last_name_et);
        dobEt = (AutoCompleteTextView) findViewById(R.id.dob_et);
        genderEt = (AutoCompleteTextView) findViewById(R.id.gender_et);
        secondaryPhoneEt = (EditText) findViewById(R.id.secondary_mobile_et);
        emailEt = (EditText) findViewById(R.id.email_et);
        addressLine1Et = (EditText) findViewById(R.id.address_line_1_et);
        addressLine2Et = (EditText) findViewById(R.id.address_line_2_et);
        cityEt = (AutoCompleteTextView) findViewById(R.id.city_et);
        ownerRadioGroup = (RadioGroup) findViewById(R.id.owner_rg);
        requiredDocsLabel = (TextView) findViewById(R.id.textView37);
        nextButton = (CardView) findViewById(R.id.next_btn);
        goBackIcon = (ImageView) findViewById(R.id.go_back_iv);
        dobInputLayout = (TextInputLayout) findViewById(R.id.dob_et_til);
        headerImage = (ImageView) findViewById(R.id.imageView32);
        helpLabel = (TextView) findViewById(R.id.textView39);
        questionMarkIcon = (ImageView) findViewById(R.id.question_mark_iv);
        missingFieldsError = (TextView) findViewById(R.id.textView7);
        nicNumEt = (EditText) findViewById(R.id.nic_num_et);

        eventTracker = new AnalyticsTracker(this);
        registrationService = new RegistrationService(this);

        RegisterPhoneActivity.setupLanguageMenu(headerImage, this);
        RegisterPhoneActivity.bindHelpViews(questionMarkIcon, helpLabel, "SR_PERSONAL_INFO_SC", this);

        //initialize progress bar
        progressItem = findViewById(R.id.progress_item);
        new ProgressBarHelper(progressItem, 25, this);

        // The set decides which fields are required; the order only affects the red-highlight loop
        // in the Next handler.
        requiredFields = new EditText[]{firstNameEt, lastNameEt, dobEt, genderEt, nicNumEt, addressLine1Et, addressLine2Et, cityEt};
        // Starts dimmed; the restore call at the end of onCreate recomputes it.
        nextButton.setAlpha(0.5f);

        firstNameEt.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned  spanned, int i2, int i3) {
                        // An empty source, as sent for a deletion, inserts nothing and is let
                        // through.
                        if (charSequence.equals("")) {
                            return charSequence;
                        }

                        // Accepts the inserted chunk only if every character is an ASCII letter, a
                        // space, or in the Sinhala (U+0D80–U+0DFF) or Tamil (U+0B80–U+0BFF)
                        // Unicode blocks. Otherwise the whole chunk is dropped, so typing "Ann"
                        // passes but pasting "Ann1" inserts nothing.
                        if (charSequence.toString().matches("[a-zA-Z\u0D80-\u0DFF\u0B80-\u0BFF ]+")) {
                            return charSequence;
                        }

                        return "";
                    }
                }
        });

        firstNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Treats the field's grandparent as its TextInputLayout, the box the Next handler
            // turns red, and resets it to white on any edit.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((TextInputLayout)firstNameEt.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluates the form after each change so the Next card's opacity follows the
                // text.
                validateFields();
            }
        });

        lastNameEt.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned  spanned, int i2, int i3) {
                        if (charSequence.equals("")) {
                            return charSequence;
                        }

                        // Same character rule as the first name.
                        if (charSequence.toString().matches("[a-zA-Z\u0D80-\u0DFF\u0B80-\u0BFF ]+")) {
                            return charSequence;
                        }

                        return "";
                    }
                }
        });

        lastNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((TextInputLayout) lastNameEt.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateFields();
            }
        });

        // The end icon and the field itself open the same picker, started at today's date and
        // using the listener held in dateSetListener.
        dobInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(PersonalInfoActivity.this, android.R.style.Theme_Holo_Dialog_MinWidth,
                        dateSetListener, year, month, day);

                //Set maximum date
                DatePicker datePicker = dialog.getDatePicker();
                // Today becomes the picker's upper bound, so a future birth date cannot be chosen.
                datePicker.setMaxDate(calendar.getTimeInMillis());
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        dobEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(PersonalInfoActivity.this, android.R.style.Theme_Holo_Dialog_MinWidth,
                        dateSetListener, year, month, day);

                //Set maximum date
                DatePicker datePicker = dialog.getDatePicker();
                datePicker.setMaxDate(calendar.getTimeInMillis());
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence month + 1; year 1990, month 0, day 5
                // becomes "1990-01-05".
                String date = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", dayOfMonth);
                dobEt.setText(date);
                // dobEt has no text watcher of its own, so validation and the box reset happen
                // here explicitly.
                validateFields();
                ((TextInputLayout) dobEt.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }
        };

        // Male must stay first: the click handler maps item id 0 to M and any other id to F.
        ArrayList<String> genders = new ArrayList<>();
        genders.add(getResources().getString(R.string.srr_male));
        genders.add(getResources().getString(R.string.srr_female));

        ArrayAdapter<String> genderArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, genders);

        genderEt.setAdapter(genderArrayAdapter);
        // A threshold of 1000 characters keeps typed text from triggering filtering, so the
        // dropdown lists both options.
        genderEt.setThreshold(1000);
        genderEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
               // ArrayAdapter item ids equal positions, so l is 0 for the male entry.
               if (l == 0) {
                   SessionManager.putString("SR_GENDER", "M", PersonalInfoActivity.this);
               } else {
                   SessionManager.putString("SR_GENDER", "F", PersonalInfoActivity.this);
               }
           }
       });

        genderEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((TextInputLayout) genderEt.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateFields();
            }
        });

        nicNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ((TextInputLayout) nicNumEt.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateFields();
            }
        });

        // Stored country code, used below to choose the cities offered in the city dropdown.
        String countryCode = SessionManager.getString("SR_COUNTRY_CODE", this);

        secondaryPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Secondary phone is optional, yet edits still re-run validation.
                validateFields();
            }
        });

        // Email is optional and never checked, so all three watcher methods are empty.
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addressLine1Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((TextInputLayout) addressLine1Et.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateFields();
            }
        });

        addressLine2Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((TextInputLayout)addressLine2Et.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateFields();
            }
        });

        String citiesString = SessionManager.getString("SR_COUNTRIES", this);
        // The list is built once here and shared by the city click handler and
        // restoreFormFromPreferences.
        ArrayList<CityItem> cities = CountryCodeUtils.parseCities(citiesString, countryCode);

        ArrayAdapter<CityItem> cityArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cities);

        cityEt.setAdapter(cityArrayAdapter);
        cityEt.setThreshold(1000);
        cityEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos indexes straight into cities, which relies on the dropdown showing the list
                // unfiltered, as the 1000-character threshold keeps it.
                selectedCityCode = cities.get(pos).getCode();
                // Persisted at once, unlike the text fields, which are saved only after a
                // successful update.
                SessionManager.putString("SR_CITY", cities.get(pos).getCode(), PersonalInfoActivity.this);
                ((TextInputLayout) cityEt.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        cityEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateFields();
            }
        });

        // Any checked id other than owner_rb counts as not owner. RadioGroup.check in
        // restoreFormFromPreferences also fires this listener.
        ownerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.owner_rb) {
                    isOwner = true;
                    SessionManager.putString("SR_IS_OWNER", "true", PersonalInfoActivity.this);
                } else {
                    isOwner = false;
                    SessionManager.putString("SR_IS_OWNER", "false", PersonalInfoActivity.this);
                }
                validateFields();
            }
        });

        // Shows which documents will be needed, using the device's last known location for the
        // lookup.
        requiredDocsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationData lastKnownLocation = LocationProvider.getLastLocation(PersonalInfoActivity.this);
                // A fix with latitude and longitude both zero is handled like no fix, and
                // falls back to the coordinates below.
                if (lastKnownLocation != null && (lastKnownLocation.latitude != 0 || lastKnownLocation.longitude != 0)) {
                    fetchRequiredDocuments(lastKnownLocation.latitude, lastKnownLocation.longitude);
                } else {
                    fetchRequiredDocuments(6.9271, 79.8612); //Default - Colombo
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logPersonalInfo runs before the request is sent and whatever its outcome.
                if (validateFields()) {
                    eventTracker.logEvent("APP_SR_PERSONAL_INFO");
                    registrationService.logPersonalInfo(
                            SessionManager.getString("SR_COUNTRY_CODE", PersonalInfoActivity.this),
                            SessionManager.getString("SR_PHONE", PersonalInfoActivity.this),
                            SessionManager.getString("SR_LANGUAGE", PersonalInfoActivity.this),
                            SessionManager.getString("APP_VERSION", PersonalInfoActivity.this)
                    );
                    submitPersonalInfo();
                } else {
                    // Only blank required fields turn red. A missing owner choice has no field to
                    // highlight, so with all text filled only the error label appears.
                    for (EditText requiredField : requiredFields) {
                        if (requiredField.getText().toString().trim().isEmpty()) {
                            TextInputLayout til = ((TextInputLayout) requiredField.getParent().getParent());
                            til.setBoxBackgroundColor(getResources().getColor(R.color.srr_missed_entry_red));
                        }
                    }
                    missingFieldsError.setVisibility(View.VISIBLE);
                }
            }
        });

        goBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the document list screen without finishing this one.
                startActivity(new Intent(PersonalInfoActivity.this, DocumentListActivity.class));
            }
        });

        // Runs last, after every listener is attached, so restored text goes through the same
        // watchers and validation as typed text.
        restoreFormFromPreferences(cities);
    }

    /**
     * System back does nothing here; leaving goes through the back icon or a successful submit.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    private void restoreFormFromPreferences(ArrayList<CityItem> cities) {
        // Must match sessionKeys index by index; saveFormToPreferences uses the identical pairing,
        // so each saved value comes back into the same view.
        EditText[] fields = new EditText[] {firstNameEt,
                lastNameEt,
                dobEt,
                nicNumEt,
                secondaryPhoneEt,
                emailEt,
                addressLine1Et,
                addressLine2Et
        };

        String[] sessionKeys = new String[] {"SR_FIRST_NAME",
                "SR_LAST_NAME",
                "SR_DOB",
                "SR_NIC_NUM",
                "SR_SECONDARY_PHONE",
                "SR_EMAIL",
                "SR_ADDRESS_1",
                "SR_ADDRESS_2"
        };

        for (int i = 0; i < fields.length; i++) {
            // setText fires each field's watcher where one exists, which resets its box colour and
            // re-validates.
            fields[i].setText(SessionManager.getString(sessionKeys[i], this));
        }

        String gender = SessionManager.getString("SR_GENDER", this);
        // Stored codes M and F map back to the localized labels; any other value leaves the gender
        // field unchanged.
        if (gender.equals("M")) {
            genderEt.setText(getResources().getString(R.string.srr_male));
        } else if (gender.equals("F")) {
            genderEt.setText(getResources().getString(R.string.srr_female));
        }

        String city = SessionManager.getString("SR_CITY", this);
        // The loop does not stop at a match, so if two items shared a code the last one would win.
        for (CityItem item: cities) {
            if (item.getCode().equals(city)) {
                cityEt.setText(item.getName());
                selectedCityCode = item.getCode();
            }
        }

        // The local string shadows the field, hence this.isOwner below. check() also fires the
        // radio listener, which writes the same value back to the session.
        String isOwner = SessionManager.getString("SR_IS_OWNER", this);
        if (isOwner.equals("true")) {
            ownerRadioGroup.check(R.id.owner_rb);
            this.isOwner = true;
        } else if (isOwner.equals("false")) {
            ownerRadioGroup.check(R.id.not_owner_rb);
            this.isOwner = false;
        }

        // Final pass sets the Next card from the restored state, covering the case where no
        // watcher ran.
        validateFields();
    }

    /**
     * Called only after the server accepts the update, so the stored text is what was sent,
     * trimmed. Gender and city are not written here because their pick handlers already store
     * them.
     */
    private void saveFormToPreferences() {
        EditText[] fields = new EditText[] {firstNameEt,
                lastNameEt,
                dobEt,
                nicNumEt,
                secondaryPhoneEt,
                emailEt,
                addressLine1Et,
                addressLine2Et
        };

        String[] sessionKeys = new String[] {"SR_FIRST_NAME",
                "SR_LAST_NAME",
                "SR_DOB",
                "SR_NIC_NUM",
                "SR_SECONDARY_PHONE",
                "SR_EMAIL",
                "SR_ADDRESS_1",
                "SR_ADDRESS_2"
        };

        for (int i = 0; i < fields.length; i++) {
            SessionManager.putString(sessionKeys[i], fields[i].getText().toString().trim(), this);
        }

        if (isOwner) {
            SessionManager.putString("SR_IS_OWNER", "true", this);
        } else {
            SessionManager.putString("SR_IS_OWNER", "false", this);
        }

    }

    /**
     * Returns true only when an owner choice is checked and all eight required fields hold
     * non-blank text. For example, with every field filled but no radio checked it returns false
     * without looking at the fields.
     */
    private boolean validateFields() {
        // check radio button selection (-1 means none)
        boolean selected = (ownerRadioGroup.getCheckedRadioButtonId() >= 0);

        // check all required text fields
        if (selected) {
            // Stops at the first blank field; whitespace-only text counts as blank because of
            // trim.
            for (EditText requiredField : requiredFields) {
                if (requiredField.getText().toString().trim().isEmpty()) {
                    selected = false;
                    break;
                }
            }
        }

        // Nothing here disables the card, so a tap on an incomplete form still reaches the Next
        // handler, which then highlights the gaps. Opacity alone shows the state: 1 when complete,
        // 0.5 otherwise.
        if (selected) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
        } else {
            nextButton.setAlpha(0.5f);
        }

        return selected;
    }

    /**
     * Asks the server for the required-document lists near the given point with the
     * RETRIEVE_REQUIRED_DOCUMENTS operation, under a progress dialog that cannot be cancelled.
     */
    private void fetchRequiredDocuments(double lat, double lng) {

        // ProgressDialog.show displays the dialog immediately, so onStart calls show on a dialog
        // that is already visible.
        ProgressDialog progressDialog = ProgressDialog.show(PersonalInfoActivity.this, "", "Loading...", true);
        SelfRegisterRepository selfRegisterRepository = new SelfRegisterRepository(PersonalInfoActivity.this);
        selfRegisterRepository.startSelfRegistration(new ApiCallback<CountryCodeUtils>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(CountryCodeUtils response) {
                progressDialog.dismiss();
                showRequiredDocumentsDialog(response.getRequiredDocuments());
            }

            // A failure closes the spinner without any message.
            @Override
            public void onFailure() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(PersonalInfoActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            // An expired session is handled the same way in both requests: MQTT is disconnected,
            // the session store cleared, the launch screen opened and this activity finished.
            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();

                // disconnect MQTT
                MqttManager.disconnect(PersonalInfoActivity.this);

                // clear the user session
                SessionManager.clear(PersonalInfoActivity.this);

                //open Launch Activity
                PersonalInfoActivity.this.startActivity(LaunchActivity.createIntent(PersonalInfoActivity.this));
                PersonalInfoActivity.this.finish();
            }
        }, lat, lng, new String[] {"RETRIEVE_REQUIRED_DOCUMENTS"});
    }

    /**
     * requiredDocs[1] always fills the owner list; requiredDocs[0] is added only for non-owners,
     * so the array needs at least two entries.
     */
    private void showRequiredDocumentsDialog(ArrayList<DocumentItem>[] requiredDocs) {
        final Dialog dialog = new Dialog(PersonalInfoActivity.this);
        dialog.setContentView(R.layout.fragment_srr_required_docs);

        //Dialog components
        RecyclerView ownerRv = dialog.findViewById(R.id.owner_rv);
        RecyclerView notOwnerRv = dialog.findViewById(R.id.not_owner_rv);
        LinearLayout notOwnerLayout = dialog.findViewById(R.id.not_owner_lay);
        TextView titleTxt = dialog.findViewById(R.id.textView69);

        DocumentAdapter ownerRvAdapter = new DocumentAdapter(requiredDocs[1]);
        ownerRv.setHasFixedSize(true);
        ownerRv.setLayoutManager(new LinearLayoutManager(PersonalInfoActivity.this));
        ownerRv.setAdapter(ownerRvAdapter);

        // Reads isOwner at the time the dialog opens, so changing the radio choice afterwards does
        // not update an open dialog.
        if (!isOwner) {
            DocumentAdapter notOwnerRvAdapter = new DocumentAdapter(requiredDocs[0]);
            notOwnerRv.setHasFixedSize(true);
            notOwnerRv.setLayoutManager(new LinearLayoutManager(PersonalInfoActivity.this));
            notOwnerRv.setAdapter(notOwnerRvAdapter);

            notOwnerLayout.setVisibility(View.VISIBLE);
        }

        // Tapping the title closes the dialog.
        titleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Builds a nested request body from the form and session, sends it as an UPDATE_PERSONAL_INFO
     * operation, and on success saves the form and moves to the next screen.
     */
    private void submitPersonalInfo() {
        ProgressDialog progressDialog = ProgressDialog.show(PersonalInfoActivity.this, "", "Loading...", true);

        HashMap<String, Object> reqBody = new HashMap<>();
        HashMap<String, Object> contactDetails = new HashMap<>();
        HashMap<String, Object> personalInfo = new HashMap<>();

        // "+94" is sent when the stored country code is LK or absent, since the default is LK; any
        // other country sends an empty country_code.
        String countryCode = "";
        if ("LK".equals(SessionManager.getStringOrDefault("SR_COUNTRY_CODE", "LK", this))) {
            countryCode = "+94";
        }

        // Secondary phone is left out when blank, while email is always sent, even when empty.
        if (!secondaryPhoneEt.getText().toString().trim().isEmpty()) {
            contactDetails.put("secondary_phone", secondaryPhoneEt.getText().toString().trim());
        }

        contactDetails.put("email", emailEt.getText().toString().trim());
        contactDetails.put("address1", addressLine1Et.getText().toString().trim());
        contactDetails.put("address2", addressLine2Et.getText().toString().trim());
        contactDetails.put("city", selectedCityCode);

        String companyId = SessionManager.getString("SR_COMPANY_ID", this);
        // company_id goes in as an integer only when one is stored; its presence also decides the
        // next screen after success.
        if (!companyId.isEmpty()) {
            personalInfo.put("company_id", Integer.parseInt(SessionManager.getString("SR_COMPANY_ID", this)));
        }

        personalInfo.put("first_name", firstNameEt.getText().toString().trim());
        personalInfo.put("last_name", lastNameEt.getText().toString().trim());
        personalInfo.put("dob", dobEt.getText().toString().trim());
        // Gender comes from the session code (M or F) written by the dropdown, not from the
        // localized field text.
        personalInfo.put("gender", SessionManager.getString("SR_GENDER", this));
        personalInfo.put("contact_details", contactDetails);
        personalInfo.put("is_vehicle_owner", isOwner);
        personalInfo.put("nic", nicNumEt.getText().toString().trim());
        personalInfo.put("country_code", countryCode);

        // The top level carries the stored phone number, the single operation name, the
        // personal_info map with its nested contact_details, and stage 1.
        reqBody.put("mobile_number", SessionManager.getString("SR_PHONE", this));
        reqBody.put("operations", new String[] {"UPDATE_PERSONAL_INFO"});
        reqBody.put("personal_info", personalInfo);
        reqBody.put("stage", 1);

        SelfRegisterRepository selfRegisterRepository = new SelfRegisterRepository(PersonalInfoActivity.this);
        selfRegisterRepository.updateDriverInfo(new ApiCallback<String>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                // Marks this screen as done and stores the server's response string as the
                // reference id before saving the form.
                SessionManager.putString("SR_DONE_SC", "SR_PERSONAL_INFO_SC", PersonalInfoActivity.this);
                SessionManager.putString("SR_REF_ID", response, PersonalInfoActivity.this);
                saveFormToPreferences();

                String companyId = SessionManager.getString("SR_COMPANY_ID", PersonalInfoActivity.this);
                // With a company id the flow goes to PersonalDocActivity, otherwise to
                // ReferralRegisterActivity; this activity stays on the back stack.
                if (!companyId.isEmpty()) {
                    startActivity(new Intent(PersonalInfoActivity.this, PersonalDocActivity.class));
                } else {
                    startActivity(new Intent(PersonalInfoActivity.this, ReferralRegisterActivity.class));
                }
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(PersonalInfoActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();

                // disconnect MQTT
                MqttManager.disconnect(PersonalInfoActivity.this);

                // clear the user session
                SessionManager.clear(PersonalInfoActivity.this);

                //open Launch Activity
                PersonalInfoActivity.this.startActivity(LaunchActivity.createIntent(PersonalInfoActivity.this));
                PersonalInfoActivity.this.finish();
            }
        }, reqBody);
    }
}
