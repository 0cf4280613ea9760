/*
 * Shows the launch screen with register, login, help and privacy-policy entry points, and moves a
 * driver with a stored session straight on. onCreate binds the views through ButterKnife, applies
 * one asset font to them and shows the app version. It then checks the stored "Security_token" and
 * "Id" session values; if either is non-empty it starts the splash screen and sends a
 * terms-and-conditions request whose callback picks the next screen. The click listeners read the
 * same session values again when clicked, so login routes by the session at that moment.
 * Long-pressing the heart image opens a dialog with the version name and code.
 */
package com.melrara.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.login.HelpNewActivity;
import com.melrara.driver.activity.login.TermsConditionsLoginActivity;
import com.melrara.driver.activity.login.UsernameLoginActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTC;
import analytics.AnalyticsTracker;
import app.service.AuthRepository;
import session.SessionManager;
import callback.ApiCallback;
import logging.AppLogger;


public class LaunchActivityOld extends BaseActivity2 {
    /**
     * Static, so it is shared by every instance and replaced on each onCreate; the register click
     * logs to whichever tracker was created last.
     */
    private static AnalyticsTracker eventTracker;
    @BindView(R.id.launch_register_btn) MaterialButton launchRegisterBtn;
    @BindView(R.id.launch_login_btn) MaterialButton launchLoginBtn;
    @BindView(R.id.launch_driver_tv) TextView launchDriverTv;
    @BindView(R.id.launch_tc1_tv) TextView launchTc1Tv;
    @BindView(R.id.launch_tc2_tv) TextView launchTc2Tv;
    @BindView(R.id.launch_tc3_tv) TextView launchTc3Tv;
    @BindView(R.id.launch_help_btn) TextView launchHelpBtn;
    @BindView(R.id.btn_privacy_policy) TextView btn_privacy_policy;
    @BindView(R.id.launch_app_version_txt) TextView appVersionTxt;
    @BindView(R.id.heart_longpress) ImageView heartLongpress;

    private Typeface typeface;
    private AnalyticsTracker screenTracker;

    /**
     * Left empty and never calls super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Sends the stored driver id with the TERMS_AND_CONDITIONS code to the auth repository and
     * routes on the reply. Only onSuccess and onSessionExpired act; every other outcome is ignored
     * and leaves the user on the current screen.
     */
    private void loadTermsAndConditions()
    {
        //load T&C
        AuthRepository loginRepository = new AuthRepository(this);
        DriverAuthTC termsAD = new DriverAuthTC();
        // onCreate calls this when the token or the id is non-empty, so the id sent here can be
        // empty if only a token is stored.
        termsAD.setDriver_id(SessionManager.getValue("Id",LaunchActivityOld.this));
        termsAD.setCode("TERMS_AND_CONDITIONS");

        loginRepository.acceptTerms(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onTimeout(String message) {

            }

            @Override
            public void onSuccess(Object object) {
                AppLogger.debug("LaunchActivity",object.toString());

                // The reply is matched by its text: any string form that contains "204" goes to
                // the splash screen. Anything else is treated as terms still to accept, saved, and
                // followed by the terms screen.
                if(object.toString().contains("204"))
                {
                    startActivity(SplashActivity.createIntent(LaunchActivityOld.this));
                }
                else {
                    // The raw reply text is stored under "tc_message" before the terms screen is
                    // started.
                    SessionManager.setValue("tc_message",object.toString(),LaunchActivityOld.this);
                    startActivity(TermsConditionsLoginActivity.createIntent(LaunchActivityOld.this)); //TC screen
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onWarning(String message) {

            }

            @Override
            public void onInfo(String message) {

            }

            @Override
            public void onSessionExpired() {
                // Clears the stored session and starts the intent from getLaunchIntent, which
                // targets LaunchActivity rather than this class.
                SessionManager.clearSession(LaunchActivityOld.this);
                startActivity(getLaunchIntent(LaunchActivityOld.this));
            }
        }, termsAD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        ButterKnife.bind(this);
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        eventTracker = new AnalyticsTracker(this);
        screenTracker = new AnalyticsTracker(this);

        // Loads the font once and shares the same Typeface across the nine text views below;
        // createFromAsset throws if the asset path is not found.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");
        launchDriverTv.setTypeface(typeface);
        launchTc1Tv.setTypeface(typeface);
        launchTc2Tv.setTypeface(typeface);
        launchTc3Tv.setTypeface(typeface);
        launchLoginBtn.setTypeface(typeface);
        launchRegisterBtn.setTypeface(typeface);
        launchHelpBtn.setTypeface(typeface);
        btn_privacy_policy.setTypeface(typeface);
        appVersionTxt.setTypeface(typeface);
        // getAppVersion joins name and code with an underscore, so name 2.1 and code 45 show as
        // "Version 2.1_45"; if the lookup fails, only "Version " is shown.
        String appVersion = "Version "+getAppVersion();
        appVersionTxt.setText(appVersion);


        String security_token_old = SessionManager.getValue("Security_token",LaunchActivityOld.this);
        String id_old = SessionManager.getValue("Id",LaunchActivityOld.this);
        // Either stored value being non-empty counts as signed in; both must be empty to stay on
        // this screen. equalsIgnoreCase is called on the returned values, so getValue has to
        // return a non-null string for missing keys.
        if(!security_token_old.equalsIgnoreCase("") || !id_old.equalsIgnoreCase("")) {
            AppLogger.debug("LaunchActivity","token available");
            // The splash screen is started first, and the terms request then runs; its success
            // callback starts another screen when the reply arrives.
            startActivity(SplashActivity.createIntent(LaunchActivityOld.this));
            loadTermsAndConditions();
        }else
        {
            AppLogger.debug("LaunchActivity",security_token_old+ " empty "+ id_old);
        }
        launchRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click logs two events, one on the shared static tracker and one on this
                // instance's tracker, then opens LaunchActivity.
                eventTracker.trackEvent("SELF_REGISTER_LAUNCH");
                screenTracker.trackEvent("LAUNCH_SCREEN_REGISTER");
                Intent registerIntent = new Intent(LaunchActivityOld.this, LaunchActivity.class);
                startActivity(registerIntent);
            }
        });
        launchLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                screenTracker.trackEvent("LAUNCH_SCREEN_LOGIN");

                // Re-read at click time rather than reusing the values from onCreate, so a session
                // stored or cleared since then decides the route.
                String security_token_old = SessionManager.getValue("Security_token",LaunchActivityOld.this);
                String id_old = SessionManager.getValue("Id",LaunchActivityOld.this);

                // Both values empty sends the user to username login; if either is present, the
                // terms screen opens directly.
                if(security_token_old.isEmpty() && id_old.isEmpty()) {
                    startActivity(UsernameLoginActivity.createIntent(LaunchActivityOld.this));
                }else{
                    //go to terms and conditions page
                    Intent intent = new Intent(LaunchActivityOld.this, TermsConditionsLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        launchHelpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HelpNewActivity.createIntent(LaunchActivityOld.this));
            }
        });

        btn_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the page in whatever app handles ACTION_VIEW for a web address; if no app
                // can, startActivity throws ActivityNotFoundException.
                Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://driverapp.example/privacy-policy"));
                startActivity(privacyPolicyIntent);
            }
        });

        heartLongpress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(LaunchActivityOld.this);
                // Inflated with a null parent because the dialog provides the container through
                // setView.
                View dialog_layout = inflater.inflate(R.layout.phone_number_large, null);
                TextView dial = dialog_layout.findViewById(R.id.txt_number);

                String version = "";
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // Unlike getAppVersion, name and code are split by a newline so the dialog
                    // shows them on two lines; if the lookup fails, the text stays empty.
                    version = pInfo.versionName+"\n"+pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                dial.setText(version);

                AlertDialog.Builder _build = new AlertDialog.Builder(LaunchActivityOld.this);
                _build.setView(dialog_layout);

                AlertDialog call = _build.create();
                call.show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Builds an intent for LaunchActivity; this class uses it after a session expires.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, LaunchActivity.class);
    }

    /**
     * Returns "name_code" from the package manager, or an empty string if this package's own info
     * cannot be found.
     */
    private String getAppVersion() {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName+"_"+pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
