/*
 * Lets the user edit a profile bio made of an about-me text, an address and a set of languages
 * with fluency levels. onCreate takes starting values either from a ProfileResponse in the intent
 * or from PB_ session keys stored before leaving for the location screen, then requests additional
 * information for the last known or fallback position. LanguageLoadCallback fills the fields,
 * wires the listeners and builds the language picker only after that request succeeds. The save
 * button starts disabled and markChanged enables it; saving sends only the edited fields through
 * ProfileDomain.updateProfileFields. languageFluency is shared with the picker dismiss listeners
 * and LanguageAbilityAdapter.
 */
package com.melrara.driver.activity.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import callback.ApiCallback;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.d_hire.DHireAddLocationActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.ProfileResponse;
import com.melrara.driver.repository.model.profile.Language;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.service.ProfileDomain;
import app.service.SelfRegisterRepository;

import geo.LocationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import language.LanguageOption;

import location.LocationProvider;

import session.SessionManager;

public class EditBioActivity extends BaseActivity {

    /**
     * Status codes for showToast; a failed save passes STATE_ACTIVE.
     */
    private final int STATE_NONE = 0;
    private final int STATE_ACTIVE = 1;
    private final int STATE_PENDING = 2;


    Context context;

    /**
     * Indices into languageOptions of the ticked picker items, rebuilt by storeSelection each time
     * a picker closes with something ticked.
     */
    ArrayList<Integer> selectedIndices = new ArrayList<>();
    /**
     * Replaced with a new builder every time a picker is opened.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * Starting about-me text, address and saved languages, read once in onCreate and applied after
     * the language options load; populateFields calls isEmpty on address, so it must not be null
     * by then.
     */
    private String motivation;
    private String address;
    List<Language> languages;

    @BindView(R.id.add_lay)
    LinearLayout add_lay;

    @BindView(R.id.show_lay)
    LinearLayout show_lay;

    @BindView(R.id.languages_et)
    AutoCompleteTextView languages_et;

    @BindView(R.id.save_cv)
    CardView save_btn;

    @BindView(R.id.language_ability_rv)
    RecyclerView language_ability_rv;

    @BindView(R.id.languages_til)
    TextInputLayout languages_til;

    @BindView(R.id.about_me_et)
    TextInputEditText about_me_et;

    @BindView(R.id.address_tv)
    TextView address_tv;

    @BindView(R.id.go_back_iv)
    ImageView go_back_iv;

    @BindView(R.id.about_me_til)
    TextInputLayout about_me_til;

    @BindView(R.id.remove_address_iv)
    ImageView remove_address_iv;

    /**
     * Language code to the list of fluency labels chosen for it; an empty list means the language
     * is not selected, and both saving paths skip such entries.
     */
    HashMap<String, ArrayList<String>> languageFluency = new HashMap<>();
    /**
     * Every language the server offers, replaced in LanguageLoadCallback.onSuccess; its order
     * fixes the picker indices and the order of saved session codes.
     */
    ArrayList<LanguageOption> languageOptions = new ArrayList<>();

    private boolean hasUnsavedChanges;
    /**
     * Only when this is true does the save payload include about_me.
     */
    private boolean aboutMeEdited;
    /**
     * Languages go into the save payload only when this is true; it starts false.
     */
    public boolean includeLanguages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_bio);
        // Must follow setContentView so the bound ids exist in the layout.
        ButterKnife.bind(this);

        this.context = this;
        language_ability_rv.setLayoutManager(new LinearLayoutManager(this));
        // hasUnsavedChanges is still false here, so the button is disabled and dimmed to half
        // opacity.
        updateSaveButton();

        // --- params ---
        Intent intent = getIntent();
        // A profile object means a fresh open; otherwise the screen is being reopened and restores
        // the draft that the address listeners stored in the session.
        if(intent.getSerializableExtra("ProfileDataObj") != null){
            final ProfileResponse response = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            this.motivation = response.getMotivation();
            this.address = response.getCity().getAddress();
            this.languages = response.getLanguages();

        }else {
            this.motivation = SessionManager.getString("PB_MOTIVATION", context);
            // Each draft key is cleared right after it is read so a later open does not pick up a
            // stale draft.
            SessionManager.putString("PB_MOTIVATION","",context);

            // An "address" extra takes precedence over the address stored with the draft.
            if(intent.getStringExtra("address") != null){
                this.address = intent.getStringExtra("address");
            }else {
                this.address = SessionManager.getString("PB_ADDRESS", context);
                SessionManager.putString("PB_ADDRESS","",context);
            }

            this.languages = loadSavedLanguages();
        }

        // Fallback coordinates, used when the last known location is missing or has latitude and
        // longitude both zero.
        double lat = 6.9271;
        double lng = 79.8612;

        LocationData location = LocationProvider.getLastLocation(context);
        // Example: a last location of (0, 0) is treated as missing and the fallback is kept, while
        // (0, 80) replaces it.
        if (location != null && (location.latitude != 0 || location.longitude != 0)) {
            lat = location.latitude;
            lng = location.longitude;
        }
        // Fields and listeners are set up only if this request succeeds; on error the activity
        // closes.
        loadAdditionalInfo(lat, lng);


        go_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // For the top back button
                // With unsaved changes the user must confirm; Cancel has no listener and only
                // closes the dialog, and Discard opens ProfileMainActivity without finishing this
                // one.
                if (hasUnsavedChanges) {
                    new MaterialAlertDialogBuilder(context)
                            .setTitle(getResources().getString(R.string.unsaved_changes))
                            .setMessage(getResources().getString(R.string.update_bio_des))
                            .setNegativeButton(getResources().getString(R.string.cancel), null)
                            .setPositiveButton(getResources().getString(R.string.discard), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startActivity(new Intent(context, ProfileMainActivity.class));
                                }
                            }).show();
                } else {
                    startActivity(new Intent(context, ProfileMainActivity.class));
                }
            }
        });
    }
    /**
     * Walks languageOptions in order, keeps each code with a non-empty fluency list, and writes
     * two parallel comma-separated strings. Example: en with [Speak, Write] and fr with [Speak]
     * give PB_LANG_CODES "en,fr" and PB_LANG_FLUENCY "2,1".
     */
    private void saveLanguagePrefs(HashMap<String, ArrayList<String>> languageFluency) {
        String langCodes = "";
        String langFluencyCodes = "";

        for (LanguageOption lang : languageOptions) {
            String code = lang.getCode();
            if (languageFluency.get(code) != null && languageFluency.get(code).size() > 0) {
                langCodes += code + ",";
                langFluencyCodes += fluencyCode(languageFluency.get(code)) + ",";
            }
        }

        // Empty strings are stored as they are; otherwise the trailing comma is cut from each
        // list.
        if (langCodes.isEmpty()) {
            SessionManager.putString("PB_LANG_CODES", langCodes, context);
            SessionManager.putString("PB_LANG_FLUENCY", langFluencyCodes, context);
        } else {
            SessionManager.putString("PB_LANG_CODES", langCodes.substring(0, langCodes.length() - 1), context);
            SessionManager.putString("PB_LANG_FLUENCY", langFluencyCodes.substring(0, langFluencyCodes.length() - 1), context);
        }
    }

    /**
     * Only disables and dims the button; enabling is left to markChanged.
     */
    private void updateSaveButton() {
        if (!hasUnsavedChanges) {
            save_btn.setEnabled(false);
            save_btn.setAlpha(0.5f);
        }
    }

    private void loadAdditionalInfo(double latitude, double longitude) {

        // The dialog is indeterminate and is dismissed by LanguageLoadCallback.
        final ProgressDialog progress = ProgressDialog.show(context, "", "Loading...", true);
        SelfRegisterRepository selfRegisterRepository = new SelfRegisterRepository(context);
        selfRegisterRepository.startSelfRegistration(new LanguageLoadCallback(this, progress), latitude, longitude, new String[]{"RETRIEVE_ADDITIONAL_INFORMATION"});
    }

    /**
     * Turns a label list into a numeric code: two entries give "2", a single "Speak" gives "1",
     * and anything else, such as [] or [Write], gives "0".
     */
    private String fluencyCode(ArrayList<String> arrayList) {
        if (arrayList.size() == 2) {
            return Integer.toString(2);
        } else if (arrayList.size() == 1 && arrayList.get(0).equals("Speak")) {
            return Integer.toString(1);
        } else {
            return Integer.toString(0);
        }
    }

    /**
     * Called before setupListeners, so setting the text here does not fire the watcher and does
     * not mark the bio as changed.
     */
    void populateFields() {
        about_me_et.setText(motivation);
        // A non-empty address swaps the add layout for the layout that shows it.
        if (!address.isEmpty()) {
            address_tv.setText(address);
            add_lay.setVisibility(View.GONE);
            show_lay.setVisibility(View.VISIBLE);
        }
    }

    void setupListeners() {
        about_me_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit enables the save button, turns on the character counter and flags
                // about_me for sending.
                markChanged();
                about_me_til.setCounterEnabled(true);
                aboutMeEdited = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        add_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the current draft so onCreate can restore it when this screen is reopened
                // after the location screen; languages are stored only if some fluency entry
                // exists.
                SessionManager.putString("PB_MOTIVATION",about_me_et.getText().toString(),context);
                SessionManager.putString("PB_ADDRESS",address,context);

                if(languageFluency.size() > 0){
                    saveLanguagePrefs(languageFluency);
                }

                Intent bIntent = new Intent(context, DHireAddLocationActivity.class);
                // PRE_ACTIVITY 4 is passed to the location screen, which reads it.
                bIntent.putExtra("PRE_ACTIVITY", 4);
                startActivity(bIntent);
            }
        });

        remove_address_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the same draft and opens the same location screen as the add layout.
                SessionManager.putString("PB_MOTIVATION",about_me_et.getText().toString(),context);
                SessionManager.putString("PB_ADDRESS",address,context);

                if(languageFluency.size() > 0){
                    saveLanguagePrefs(languageFluency);
                }

                Intent bIntent = new Intent(context, DHireAddLocationActivity.class);
                bIntent.putExtra("PRE_ACTIVITY", 4);
                startActivity(bIntent);
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Payload for updateProfileFields; it holds only the keys added below and may be
                // empty.
                HashMap<String, Object> attr = new HashMap<>();


                if(aboutMeEdited)
                attr.put("about_me", about_me_et.getText().toString());


                ArrayList<HashMap<String, Object>> languages = new ArrayList<>();

                // Sends each selected language with its raw label list, not the numeric code used
                // in the session; HashMap iteration means the order is not fixed.
                for (String key : languageFluency.keySet()) {
                    if (languageFluency.get(key).size() > 0) {
                        HashMap<String, Object> lan = new HashMap<>();
                        lan.put("code", key);
                        lan.put("fluency", languageFluency.get(key));
                        languages.add(lan);
                    }
                }

                if (languages.size() > 0 && includeLanguages) {
                    attr.put("languages", languages);
                }
                updateSaveButton();
                submitBio(attr);
            }
        });
    }

    // Returns true if any item in the array is checked
    boolean anyTrue(boolean[] arr) {
        for (boolean bl : arr) {
            if (bl) return true;
        }
        return false;
    }

    /**
     * Rebuilds languages from the two parallel session lists and clears both keys. Example: codes
     * "en,fr" with fluency "2,1" give Language(en, 2) and Language(fr, 1). The fluency list needs
     * at least as many entries as codes, each a valid integer, or this throws.
     */
    private List<Language> loadSavedLanguages() {
        List<Language> languages = new ArrayList<>();
        String lanCodeStr = SessionManager.getString("PB_LANG_CODES", context);
        String fluencyCodeStr = SessionManager.getString("PB_LANG_FLUENCY", context);


        SessionManager.putString("PB_LANG_CODES", "", context);
        SessionManager.putString("PB_LANG_FLUENCY", "", context);

        // No stored codes gives an empty list.
        if (!lanCodeStr.isEmpty()) {
            String[] langCodes = lanCodeStr.split(",");
            String[] fluencyCodes = fluencyCodeStr.split(",");
            for (int i = 0; i < langCodes.length; i++) {
                languages.add(new Language(langCodes[i], Integer.parseInt(fluencyCodes[i]), ""));
            }
        }

        return languages;
    }

    /**
     * Records the position of every true entry; example: [true, false, true] gives [0, 2].
     */
    void storeSelection(boolean[] selected) {
        selectedIndices.clear();
        for (int i = 0; i < selected.length; ++i) {
            if (selected[i]) selectedIndices.add(i);
        }
    }

    /**
     * Shows a custom banner with a close icon that hides it; otherwise it hides itself after 3000
     * ms.
     */
    private void showSavedSnackbar() {
        final Sneaker sneaker = Sneaker.with(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View snackBarView = inflater.inflate(R.layout.profile_changes_saved_snackbar, sneaker.getView(), false);

        ImageView close = snackBarView.findViewById(R.id.imgClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sneaker.hide();
            }
        });
        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(snackBarView);
    }

    /**
     * Each callback returns early if the activity is destroyed, so no view is touched after
     * teardown.
     */
    private void submitBio(HashMap<String, Object> attr) {
        final ProgressDialog progress = ProgressDialog.show(context, "", "Loading...", true);
        ProfileDomain profileDomain = new ProfileDomain(this.context);
        profileDomain.updateProfileFields(new ApiCallback<String>() {
            @Override
            public void onStart() {
                progress.show();
            }

            @Override
            public void onSuccess(String data) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                about_me_til.setCounterEnabled(false);
                // The flag is reset before updateSaveButton so the button is disabled again.
                hasUnsavedChanges = false;
                updateSaveButton();
                showSavedSnackbar();

            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }

            }

            @Override
            public void onError(String error) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                showToast(error, STATE_ACTIVE);

            }

            @Override
            public void onSessionExpired() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // The MQTT link is closed before the session is cleared, then the user is sent to
                // the launch screen and this activity finishes.
                MqttManager.disconnect(context);
                SessionManager.clear(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        }, attr);
    };

    /**
     * Called by the about-me watcher; enables the button at full opacity.
     */
    public void markChanged () {
        hasUnsavedChanges = true;
        save_btn.setEnabled(true);
        save_btn.setAlpha(1f);
    }
}
