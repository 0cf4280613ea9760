/*
 * Start screen that shows the app version, loads the UI languages offered for the driver's area
 * and links to an outside ride page. onCreate stores the version, chooses coordinates from the
 * last known location or a fallback, and calls loadLanguages, which fills the language list from
 * the self-registration response. Each onResume broadcasts a widget stop and asks for overlay
 * permission if it is missing. It then checks for a recorded fake-GPS flag and shows a dialog at
 * most once per activity instance.
 */
package com.melrara.driver.activity;

import app.util.AppState;
import app.util.FontUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.byod.R;

import country.CountryCodeUtils;

import session.SessionManager;

import language.LanguagesAdapter;

import callback.ApiCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AppConfig;

import location.LocationProvider;

import geo.LocationData;

import app.service.SelfRegisterRepository;

public class LaunchActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate and used by the network callbacks and by onResume.
     */
    private Context context;
    private TextView versionText;
    private RecyclerView languagesList;
    /**
     * Set when a fake-GPS dialog is shown and not reset here, so later resumes of the same
     * instance skip the check.
     */
    private boolean fakeGpsDialogVisible = false;

    /**
     * Runs only when AppConfig.isLoggingEnabled and AppState.isDriverOnline are both true and no
     * dialog has been shown. A stored "true" under isFakeGps is rewritten to "false" before the
     * dialog appears, so one flag triggers at most one dialog.
     */
    private void checkFakeGps() {
        Log.i("LaunchActivity", "checkFakeGPS isDialogVisible: "+ fakeGpsDialogVisible);
        if (AppConfig.isLoggingEnabled && AppState.isDriverOnline && !fakeGpsDialogVisible){
            SharedPreferences sharedPreferences = this.getSharedPreferences("fakeGpsLogoutPrefs", Context.MODE_PRIVATE);
            String fakeGpsString = sharedPreferences.getString("isFakeGps", "");
            if (fakeGpsString != null && fakeGpsString.equals("true")) {
                Log.i("LaunchActivity", "fakeGpsString else" + fakeGpsString);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("isFakeGps", "false");
                editor.apply();
                SharedPreferences mPrefs = getSharedPreferences("UnhealthyFakeGPSDialogPrefs", Context.MODE_PRIVATE);
                // Dialog content comes from stored JSON when there is any. If that text fails to
                // parse, the error is printed and an empty object is passed on.
                String json = mPrefs.getString("jsonData", "");
                JSONObject dataJsonObject = new JSONObject();
                if (!json.isEmpty()) {
                    Log.i("LaunchActivity", "checkFakeGPS json if " + json);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        dataJsonObject = jsonObject;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    // Without stored JSON, a default object is built with an empty cdn_link, a
                    // one-item title array and a two-item content array whose second entry is
                    // empty.
                    Log.i("LaunchActivity", "checkFakeGPS json else ");
                    JSONObject dataObj = new JSONObject();
                    try {
                        dataObj.put("cdn_link", "");
                        JSONArray titleArray= new JSONArray();
                        titleArray.put(getResources().getString(R.string.fake_gps_detected));
                        dataObj.put("title", titleArray);
                        JSONArray contArray= new JSONArray();
                        contArray.put(getResources().getString(R.string.fake_gps_detected_description));
                        contArray.put("");
                        dataObj.put("content", contArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dataJsonObject = dataObj;
                }
                fakeGpsDialogVisible = true;
                showFakeGpsDialog(dataJsonObject, this);
            }
        }else {
            Log.i("LaunchActivity", "checkFakeGPS else");
        }

    }

    /**
     * The version is versionName, an underscore, then versionCode, so name 2.1 with code 45 gives
     * "2.1_45". If the package lookup fails, the empty string is stored and returned. Either way
     * the value is saved under APP_VERSION.
     */
    private String saveAppVersion() {
        String version = "";

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName + "_" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // save app version
        SessionManager.putString("APP_VERSION", version, this);
        return version;
    }

    /**
     * Method to provide the intent to load this activity.
     *
     * @param context - Context
     * @return - Intent
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LaunchActivity.class);
    }

    /**
     * Requests languages and countries for the given coordinates from the self-registration
     * service. On success the raw language array is stored under UI_LANGUAGES and parsed into the
     * list adapter. Each callback dismisses the loading dialog.
     */
    private void loadLanguages(double lat, double lng) {
        final ProgressDialog ringProgressDialog = ProgressDialog.show(context, "", "Loading...", true);

        SelfRegisterRepository selfRegisterRepository = new SelfRegisterRepository(context);
        selfRegisterRepository.startSelfRegistration(new ApiCallback<CountryCodeUtils>() {
            @Override
            public void onStart() {
                ringProgressDialog.show();
            }

            @Override
            public void onSuccess(CountryCodeUtils response) {
                ringProgressDialog.dismiss();

                JSONArray languageJsonArray = response.getLanguages();
                SessionManager.putString("UI_LANGUAGES", languageJsonArray.toString(), LaunchActivity.this);

                LanguagesAdapter countryLanguagesAdapter = new LanguagesAdapter(CountryCodeUtils.parseLanguages(languageJsonArray.toString()), context);
                languagesList.setHasFixedSize(true);
                languagesList.setLayoutManager(new LinearLayoutManager(context));
                languagesList.setAdapter(countryLanguagesAdapter);
            }

            @Override
            public void onComplete() {
                ringProgressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                ringProgressDialog.dismiss();
                Toast.makeText(LaunchActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            // On session expiry the stored session is cleared and the activity is recreated, which
            // runs onCreate and this request again.
            @Override
            public void onSessionExpired() {
                ringProgressDialog.dismiss();
                SessionManager.clearSession(context);
                recreate();
            }
        }, lat, lng, new String[]{"RETRIEVE_LANGUAGES", "RETRIEVE_COUNTRIES"});
    }

    /**
     * Acts only from Android M on, and only when drawing over other apps is not yet allowed. It
     * then opens the system settings page for this package with request code 2084. Because
     * onResume calls it, the page opens again on each resume while the permission is missing.
     */
    private void requestOverlayPermission() {
        /**
         * Check permission for application display over other applications.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings
                .canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 2084);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_login_language_cpy);

        context = this;
        versionText = findViewById(R.id.app_version_tv);
        languagesList = findViewById(R.id.lan_rv);

        FontUtils.applyRegularFont(context, new TextView[]{versionText});

        versionText.setText("Version " + saveAppVersion());

        LocationData lastLocation = LocationProvider.getLastLocation(context);

        // A location is used only when its coordinates are not both zero. Otherwise fixed fallback
        // coordinates are sent.
        if (lastLocation != null && (lastLocation.latitude != 0 || lastLocation.longitude != 0)){
            loadLanguages(lastLocation.latitude, lastLocation.longitude);
        }else {
            loadLanguages(6.9271, 79.8612);
        }

        // The whole label is underlined, and tapping it sends a view intent with a fixed address,
        // usually handled by a browser.
        TextView mTextView = (TextView) findViewById(R.id.txt_open_passenger);
        SpannableString mSpannableString = new SpannableString("Or ride with Example Ride");
        mSpannableString.setSpan(new UnderlineSpan(), 0, mSpannableString.length(), 0);
        mTextView.setText(mSpannableString);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.ride.example"));
                startActivity(browserIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        Log.d("LaunchActivity", "onResume");
        // Sent on each resume with stopwidget set to true, to receivers registered for this
        // action.
        Intent intent = new Intent("com.melrara.driver.UPDATE_WIDGET");
        intent.putExtra("stopwidget", true);
        context.sendBroadcast(intent);
        // Runs before checkFakeGps and before super.onResume, so a missing overlay permission
        // opens the settings screen first.
        requestOverlayPermission();
        checkFakeGps();
        super.onResume();
    }


}
