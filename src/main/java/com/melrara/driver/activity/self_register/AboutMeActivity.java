/*
 * Final self-registration screen: it collects a short self description, the languages the user
 * speaks with fluency levels, and answers to two dropdown questions, then submits them all as
 * stage 8. On creation it asks the server for option lists near the current location, and
 * InfoCallback fills the dropdowns and attaches the helper listener classes. Those helpers write
 * into the shared maps questionAnswers, savedValues and languageFluency, and they enable or
 * disable Save. Save builds the request from those maps in submitAboutMe. On success the exit
 * panel replaces the Save button, and exit or close then logs the event and opens the username
 * login screen.
 */
package com.melrara.driver.activity.self_register;

import app.util.RegistrationService;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity2;

import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.login.UsernameLoginActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import app.service.SelfRegisterRepository;
import app.ui.ProgressBarHelper;
import session.SessionManager;
import callback.ApiCallback;
import analytics.AnalyticsTracker;
import location.LocationProvider;
import language.LanguageOption;
import geo.LocationData;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutMeActivity extends BaseActivity2 {
    EditText aboutMeEdit;
    TextView aboutMeCountText;
    CardView saveButton;
    AutoCompleteTextView languagesEdit;
    RecyclerView languageAbilityList;
    AutoCompleteTextView howKnowMelraraEdit;
    AutoCompleteTextView processHardEdit;
    EditText whyHardEdit;
    TextView whyHardCountText;
    TextInputLayout whyHardLayout;
    LinearLayout exitLayout;
    LinearLayout takeSurveyButton;
    CardView exitButton;
    TextInputLayout languagesLayout;
    LinearLayout progressLayout;
    ImageView backButton;
    ImageView closeIcon;
    ImageView imageView;
    TextView howDidDescriptionText;
    TextView iFoundText;
    ImageView questionMarkIcon;
    TextView congratsNameText;

    AnalyticsTracker analytics;
    RegistrationService apiService;

    /**
     * Question text mapped to the chosen or typed answer. Keys are the on-screen label or hint of
     * each question, so if that text changes, the submitted question changes with it.
     */
    HashMap<String, String> questionAnswers = new HashMap<>();

    /**
     * Holds only the trimmed self description under SR_ABOUT_ME, and only while the field is
     * non-empty.
     */
    HashMap<String, String> savedValues = new HashMap<>();
    /**
     * Indices into the server's language list for the languages ticked in the last dismissed
     * dialog, rebuilt by updateSelectedLanguages.
     */
    ArrayList<Integer> selectedLanguageIndices = new ArrayList<>();
    /**
     * Language code mapped to the fluency levels picked for it; an empty list means the language
     * is not submitted.
     */
    HashMap<String, ArrayList<String>> languageFluency = new HashMap<>();

    /**
     * Replaced with a new builder on each opening of the language dialog, from either the field or
     * its end icon.
     */
    AlertDialog.Builder dialogBuilder;

    /**
     * Set from the additional-info response before the survey button gets its listener.
     */
    String surveyUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_end_register);

        aboutMeEdit = findViewById(R.id.about_me_et);
        aboutMeCountText = findViewById(R.id.about_me_count_tv);
        saveButton = findViewById(R.id.save_btn);
        languagesEdit = findViewById(R.id.languages_et);
        languageAbilityList = findViewById(R.id.language_ability_rv);
        howKnowMelraraEdit = findViewById(R.id.how_know_melrara_et);
        processHardEdit = findViewById(R.id.process_hard_et);
        whyHardEdit = findViewById(R.id.why_hard_et);
        whyHardCountText = findViewById(R.id.why_hard_count);
        whyHardLayout = findViewById(R.id.why_hard_til);
        exitLayout = findViewById(R.id.exit_lay);
        takeSurveyButton = findViewById(R.id.take_survey_btn);
        exitButton = findViewById(R.id.exit_btn);
        languagesLayout = findViewById(R.id.languages_til);
        progressLayout = findViewById(R.id.progress_item);
        backButton = findViewById(R.id.go_back_iv);
        closeIcon = findViewById(R.id.close_iv);
        imageView = findViewById(R.id.imageView32);
        howDidDescriptionText = findViewById(R.id.how_did_des_tv);
        iFoundText = findViewById(R.id.i_found_tv);
        questionMarkIcon = findViewById(R.id.question_mark_iv);
        congratsNameText = findViewById(R.id.congrats_name_tv);

        analytics = new AnalyticsTracker(this);

        apiService = new RegistrationService(this);

        // Greets the user by the first name stored earlier in registration.
        congratsNameText.setText(String.format(getResources().getString(R.string.srr_congrats), SessionManager.getPref("SR_FIRST_NAME", this)));

        // The stored stage must be a decimal integer string, otherwise parseInt throws and the
        // screen fails to open.
        int stage = Integer.parseInt(SessionManager.getPref("SR_LAST_STAGE", this));

        // On stage 7 the back arrow is dimmed and made unclickable, so the user cannot return to
        // the document summary.
        if(stage == 7){
            backButton.setAlpha(0.5f);
            backButton.setEnabled(false);
        }

        RegisterPhoneActivity.setupLanguageMenu(imageView, this);

        RegisterPhoneActivity.bindHelpView(questionMarkIcon, "SR_ADDITIONAL_INFO_SC", this);

        new ProgressBarHelper(progressLayout, 100, this);

        languageAbilityList.setLayoutManager(new LinearLayoutManager(this));

        // Save starts disabled; typing, a dropdown pick or a fluency choice enables it.
        disableSaveButton();

        aboutMeCountText.setText("0/140");
        whyHardCountText.setText("0/140");

        aboutMeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. Emptying this field disables Save even if other answers are
                // still filled, and drops the text from the request.
                if (s.length() > 0) {
                    enableSaveButton();
                    savedValues.put("SR_ABOUT_ME", s.toString().trim());
                } else {
                    disableSaveButton();
                    savedValues.remove("SR_ABOUT_ME");
                }
                // The counter shows the raw length, including spaces that the stored value has
                // trimmed away.
                aboutMeCountText.setText(s.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        whyHardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    enableSaveButton();
                    // Stored under the field's hint, so the hint text becomes the question sent to
                    // the server.
                    questionAnswers.put(whyHardEdit.getHint().toString(), s.toString().trim());
                } else {
                    questionAnswers.remove(whyHardEdit.getHint().toString());
                    // Unlike the self-description field, clearing this one disables Save only when
                    // no self description and no question answers remain.
                    if (savedValues.isEmpty() && questionAnswers.isEmpty()) {
                        disableSaveButton();
                    }
                }
                whyHardCountText.setText(s.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Any location other than 0,0 is used, negatives included. A null location or 0,0 takes
        // the fallback.
        LocationData currentLocation = LocationProvider.getLastLocation(this);
        if(currentLocation!=null && (currentLocation.latitude != 0 || currentLocation.longitude != 0)){
            loadAdditionalInfo(currentLocation.latitude, currentLocation.longitude);
        }else{
            // Fall back to fixed default coordinates when no usable location is known
            loadAdditionalInfo(6.9271, 79.8612);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus is wrapped so that any exception here is printed and the save
                // still goes ahead.
                try {
                    View focusedView = getCurrentFocus();
                    if (focusedView != null) {
                        focusedView.clearFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                analytics.trackEvent("APP_SR_END_SAVE");
                // The completion event is logged before the request is sent, whatever the
                // request's outcome.
                apiService.logRegistrationCompleted(
                        SessionManager.getPref("SR_COUNTRY_CODE", AboutMeActivity.this),
                        SessionManager.getPref("SR_PHONE", AboutMeActivity.this),
                        SessionManager.getPref("SR_LANGUAGE", AboutMeActivity.this),
                        SessionManager.getPref("SR_REF_ID", AboutMeActivity.this),
                        SessionManager.getPref("SR_SERVICE_TYPE", AboutMeActivity.this),
                        SessionManager.getPref("APP_VERSION", AboutMeActivity.this)
                );
                submitAboutMe();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.trackEvent("APP_SR_END_EXIT");
                apiService.logSaveAndExit(
                        SessionManager.getPref("SR_COUNTRY_CODE", AboutMeActivity.this),
                        SessionManager.getPref("SR_PHONE", AboutMeActivity.this),
                        SessionManager.getPref("SR_LANGUAGE", AboutMeActivity.this),
                        SessionManager.getPref("SR_REF_ID", AboutMeActivity.this),
                        SessionManager.getPref("SR_SERVICE_TYPE", AboutMeActivity.this),
                        SessionManager.getPref("APP_VERSION", AboutMeActivity.this)
                );
                // Opens login without finishing this activity, so it stays in the back stack.
                startActivity(new Intent(AboutMeActivity.this, UsernameLoginActivity.class));
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.trackEvent("APP_SR_END_EXIT");
                apiService.logSaveAndExit(
                        SessionManager.getPref("SR_COUNTRY_CODE", AboutMeActivity.this),
                        SessionManager.getPref("SR_PHONE", AboutMeActivity.this),
                        SessionManager.getPref("SR_LANGUAGE", AboutMeActivity.this),
                        SessionManager.getPref("SR_REF_ID", AboutMeActivity.this),
                        SessionManager.getPref("SR_SERVICE_TYPE", AboutMeActivity.this),
                        SessionManager.getPref("APP_VERSION", AboutMeActivity.this)
                );
                startActivity(new Intent(AboutMeActivity.this, UsernameLoginActivity.class));

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by starting a new DocSummaryActivity, not by finishing this one.
                AboutMeActivity.this.startActivity(new Intent(AboutMeActivity.this, DocSummaryActivity.class));
            }
        });

    }

    final void disableSaveButton(){
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
    }

    /**
     * Requests the RETRIEVE_ADDITIONAL_INFORMATION operation for the given coordinates.
     * InfoCallback receives the loading dialog so it can dismiss it on success, error, completion
     * or an unauthorized reply.
     */
    private void loadAdditionalInfo(double lat, double lng) {

        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        SelfRegisterRepository repository = new SelfRegisterRepository(this);
        repository.startSelfRegistration(new InfoCallback(this, progressDialog), lat, lng, new String[]{"RETRIEVE_ADDITIONAL_INFORMATION"});
    }

    /**
     * Rebuilds the ticked indices from the dialog's checked array; for example {true, false, true}
     * gives [0, 2]. The languages argument is not read.
     */
    final void updateSelectedLanguages(boolean[] checkedItems, ArrayList<LanguageOption> languages){
        selectedLanguageIndices.clear();
        for (int i = 0; i < checkedItems.length; ++i) {
            if (checkedItems[i]) {
                selectedLanguageIndices.add(i);
            }
        }
    }

    public void enableSaveButton() {
        saveButton.setEnabled(true);
        saveButton.setAlpha(1f);
    }

    /**
     * Sends stage 8 with operations [UPDATE_ABOUT_ME] and an about_me object. That object holds
     * about_me, plus languages as {code, fluency} entries and questions_answers as {question,
     * answer} entries, each added only when non-empty.
     */
    private void submitAboutMe() {

        HashMap<String, Object> reqBody = new HashMap<>();
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        reqBody.put("stage", 8);
        // SR_REF_ID must parse as an int, otherwise this throws after the loading dialog is
        // already showing.
        reqBody.put("reference_id", Integer.parseInt(SessionManager.getPref("SR_REF_ID", this)));
        reqBody.put("operations", new String[]{"UPDATE_ABOUT_ME"});

        HashMap<String, Object> aboutMeReqBody = new HashMap<>();

        // HashMap.get gives null when no self description was typed, so about_me is sent as null
        // in that case.
        aboutMeReqBody.put("about_me", savedValues.get("SR_ABOUT_ME"));

        ArrayList<HashMap<String, Object>> langArray = new ArrayList<>();

        // HashMap order is unspecified, so the languages array has no fixed order; the same holds
        // for questions_answers below.
        for (String key : languageFluency.keySet()) {
            // Skips languages that are unticked or ticked but without any level chosen, since both
            // keep an empty list.
            if (languageFluency.get(key).size() > 0) {
                HashMap<String, Object> lFluency = new HashMap<>();
                lFluency.put("code", key);
                lFluency.put("fluency", languageFluency.get(key));
                langArray.add(lFluency);
            }
        }

        if (langArray.size() > 0) {
            aboutMeReqBody.put("languages", langArray);
        }

        ArrayList<HashMap<String, Object>> questionsArray = new ArrayList<>();

        for (String key : questionAnswers.keySet()) {
            HashMap<String, Object> qaPair = new HashMap<>();
            qaPair.put("question", key);
            qaPair.put("answer", questionAnswers.get(key));
            questionsArray.add(qaPair);
        }

        if (questionsArray.size() > 0) {
            aboutMeReqBody.put("questions_answers", questionsArray);
        }

        reqBody.put("about_me", aboutMeReqBody);

        SelfRegisterRepository repository = new SelfRegisterRepository(this);
        repository.updateDriverInfo(new ApiCallback<String>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result) {
                // After success, Save is hidden and the exit panel and close icon are shown; the
                // screen state is recorded so later launches can tell registration has finished.
                progressDialog.dismiss();
                exitLayout.setVisibility(View.VISIBLE);
                closeIcon.setVisibility(View.VISIBLE);
                SessionManager.saveScreenState("SR_DONE_SC", "SR_END_SC", AboutMeActivity.this);
                saveButton.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(AboutMeActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnauthorized() {
                // An unauthorized reply disconnects MQTT, clears the session and restarts from the
                // launch screen, finishing this activity.
                progressDialog.dismiss();
                MqttManager.disconnect(AboutMeActivity.this);
                SessionManager.clearSession(AboutMeActivity.this);
                startActivity(LaunchActivity.createIntent(AboutMeActivity.this));
                finish();
            }
        }, reqBody);

    }

    /**
     * Without a call to super, the system back action does nothing here, so leaving goes only
     * through the exit, close or back-arrow controls.
     */
    @Override
    public void onBackPressed() {

    }
}
