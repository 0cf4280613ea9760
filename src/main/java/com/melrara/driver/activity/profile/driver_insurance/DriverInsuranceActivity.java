/*
 * Lets a driver view and switch their insurance policy on or off. On start it fetches the current
 * status from InsuranceDomain and paints the switch, its label, background and the terms checkbox
 * through setPolicyActivated. A tap on the switch is checked against the accepted terms and three
 * session flags, then leads to either a refusal toast or a confirm dialog. Confirming sends OPT_IN
 * or OPT_OUT, and a "Success" reply triggers a fresh fetch that repaints the screen and shows a
 * snackbar. A callback reporting an expired session logs the driver out and returns to
 * LaunchActivity.
 */
package com.melrara.driver.activity.profile.driver_insurance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.profile.InsuranceTermsAndConditionsActivity;
import com.melrara.driver.activity.profile.ProfileMainActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import session.SessionManager;

import callback.ApiCallback;

import app.service.InsuranceDomain;

public class DriverInsuranceActivity extends BaseActivity {

    @BindView(R.id.insuranceToggle)
    SwitchCompat insuranceToggle;
    @BindView(R.id.insuranceToggleText)
    TextView insuranceToggleText;
    @BindView(R.id.insuranceToggleBackground)
    ConstraintLayout insuranceToggleBackground;
    @BindView(R.id.insuranceTCCheckBox)
    CheckBox insuranceTCCheckBox;
    @BindView(R.id.insuranceTCTextView)
    TextView insuranceTCTextView;
    @BindView(R.id.tv_ins1)
    TextView tv_ins1;
    @BindView(R.id.tv_ins2)
    TextView tv_ins2;
    @BindView(R.id.tv_ins3)
    TextView tv_ins3;
    @BindView(R.id.tv_ins4)
    TextView tv_ins4;
    @BindView(R.id.go_back_profile_main)
    ImageView go_back_profile_main;

    /**
     * Set to this in onCreate before any request, since the progress dialogs and the destroyed
     * checks in the callbacks go through it.
     */
    private Context context;

    /**
     * An explicit intent with no extras; onCreate reads everything it needs from SessionManager.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DriverInsuranceActivity.class);
        return intent;
    }

    /**
     * Starts the profile screen on top without finishing this one.
     */
    private void openProfileMain(View view) {
        startActivity(new Intent(context, ProfileMainActivity.class));
    }

    private void openInsuranceTerms(View view) {
        startActivity(new Intent(context, InsuranceTermsAndConditionsActivity.class));
    }

    /**
     * Cancel only restores anything for the deactivate dialog (isActivate true): the switch was
     * already put back on, and setPolicyActivated(true) restores the label, background and locked
     * checkbox. For the activate dialog the switch already sits off, so nothing is needed.
     */
    private void onPolicyDialogCancel(boolean isActivate, DialogInterface dialogInterface, int which) {
        if (isActivate)
            setPolicyActivated(true);
    }

    /**
     * The request type is chosen by comparing the confirm button's text with R.string.activate, so
     * the activate dialog must pass exactly that string as dialogTitle; any other text sends
     * OPT_OUT.
     */
    private void onPolicyDialogConfirm(String dialogTitle, DialogInterface dialogInterface, int which) {
        if (dialogTitle.equals(getResources().getString(R.string.activate)))
            updateInsuranceStatus("OPT_IN");
        else updateInsuranceStatus("OPT_OUT");
    }

    private static void dismissSneaker(Sneaker sneaker, View view) {
        sneaker.hide();
    }

    private void setupViews() {
        // The three flags are read once here and captured by the switch listener, so later session
        // changes are not seen until the activity is created again. equals is called on the two
        // opt values, so those keys must return non-null.
        boolean isDriverBlocked = Boolean.parseBoolean(SessionManager.getValue("driver_block", this));
        boolean isOptedIn = (SessionManager.getValue("driver_insurance_opt_in", this).equals("ON"));
        boolean isOptedOut = (SessionManager.getValue("driver_insurance_opt_out", this).equals("ON"));

        insuranceToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onToggleChanged(isDriverBlocked, isOptedIn, isOptedOut, buttonView, isChecked));

        // Each of the four lines is a lead-in plus a trailing phrase: lines one and two share
        // blackText1, lines three and four share blackText2, and the appended space separates the
        // two parts.
        String s1 = this.getResources().getString(R.string.insurance_plan_coverage6_1) + " ", blackText1 = this.getResources().getString(R.string.insurance_plan_coverage6_5);
        String s2 = this.getResources().getString(R.string.insurance_plan_coverage6_2) + " ";

        String s3 = this.getResources().getString(R.string.insurance_plan_coverage6_3) + " ", blackText2 = this.getResources().getString(R.string.insurance_plan_coverage6_6);
        String s4 = this.getResources().getString(R.string.insurance_plan_coverage6_4) + " ";

        tv_ins1.setText(s1 + blackText1, TextView.BufferType.SPANNABLE);
        // The cast works because the text was set with BufferType.SPANNABLE.
        Spannable spn1 = (Spannable) tv_ins1.getText();
        // Grey colour and bold cover only the trailing phrase, from the end of s1 to the end of
        // the full text. If s1 is 10 characters with its space and blackText1 is 6, both spans
        // cover indices 10 up to 16.
        spn1.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.finance_s_grey_3)), s1.length(), (s1 + blackText1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn1.setSpan(new StyleSpan(Typeface.BOLD), s1.length(), (s1 + blackText1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_ins2.setText(s2 + blackText1, TextView.BufferType.SPANNABLE);
        Spannable spn2 = (Spannable) tv_ins2.getText();
        spn2.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.finance_s_grey_3)), s2.length(), (s2 + blackText1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn2.setSpan(new StyleSpan(Typeface.BOLD), s2.length(), (s2 + blackText1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_ins3.setText(s3 + blackText2, TextView.BufferType.SPANNABLE);
        Spannable spn3 = (Spannable) tv_ins3.getText();
        spn3.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.finance_s_grey_3)), s3.length(), (s3 + blackText2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn3.setSpan(new StyleSpan(Typeface.BOLD), s3.length(), (s3 + blackText2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_ins4.setText(s4 + blackText2, TextView.BufferType.SPANNABLE);
        Spannable spn4 = (Spannable) tv_ins4.getText();
        spn4.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.finance_s_grey_3)), s4.length(), (s4 + blackText2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn4.setSpan(new StyleSpan(Typeface.BOLD), s4.length(), (s4 + blackText2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The checkbox click only changes the tint here; whether it is ticked is read later by
        // onToggleChanged.
        insuranceTCCheckBox.setOnClickListener(this::tintTermsCheckBox);
        go_back_profile_main.setOnClickListener(this::openProfileMain);
        insuranceTCTextView.setOnClickListener(this::openInsuranceTerms);
    }

    /**
     * Shows a custom bar built from insurance_status_update_snackbar with a close icon; a null
     * infoText keeps the layout's own text.
     */
    private void showSnackbar(String infoText) {
        Sneaker sneaker = Sneaker.with(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.insurance_status_update_snackbar, sneaker.getView(), false);

        View close = (ImageView) view.findViewById(R.id.imgClose);
        TextView info = (TextView) view.findViewById(R.id.tvInsSnackbarInfo);
        if (infoText != null)
            info.setText(infoText);

        close.setOnClickListener(v -> {
            dismissSneaker(sneaker, v);
        });
        // The bar hides itself after 3000 ms unless the close icon hides it first.
        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(view);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void updateInsuranceStatus(String status) {
        // The dialog is shown before the call and dismissed in every callback except
        // onRequestStart. Each callback first returns if the activity is already destroyed, so no
        // view or dialog is touched after teardown.
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        // The driver id is parsed with Integer.parseInt while the call is built, so a non-numeric
        // stored id throws before any request starts.
        new InsuranceDomain(this).updateInsuranceStatus(new ApiCallback() {
            @Override
            public void onRequestStart() {
                progressDialog.show();
            }

            @Override
            public void onSessionExpired() {
                if (((Activity) context).isDestroyed()) return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // An expired session disconnects MQTT, clears the stored session and sends the
                // driver to the launch screen, finishing this one.
                MqttManager.disconnect(DriverInsuranceActivity.this);
                SessionManager.clearSession(DriverInsuranceActivity.this);
                startActivity(LaunchActivity.createIntent(DriverInsuranceActivity.this));
                finish();
            }

            @Override
            public void onSuccess(Object response) {
                if (((Activity) context).isDestroyed()) return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Log.d("DRIVER_INSURANCE", "Status " + response.toString());
                // Only the exact reply "Success" refreshes the status; passing true makes that
                // refresh announce the result in a snackbar. Any other reply only closes the
                // dialog.
                if (response.equals("Success"))
                    syncInsuranceStatus(true);
            }

            @Override
            public void onError(String error) {
                if (((Activity) context).isDestroyed()) return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure() {
                if (((Activity) context).isDestroyed()) return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }, status, Integer.parseInt(SessionManager.getDriverId(this)), SessionManager.getToken(this));
    }

    /**
     * Fetches the stored policy state and mirrors it on screen. isAction is false for the silent
     * load in onCreate and true after a successful change, when a confirmation snackbar is wanted.
     */
    private void syncInsuranceStatus(boolean isAction) {
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        new InsuranceDomain(this).fetchInsuranceStatus(new ApiCallback() {
            @Override
            public void onRequestStart() {
                progressDialog.show();
            }

            @Override
            public void onSessionExpired() {
                if (((Activity) context).isDestroyed()) return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // Same logout sequence as in updateInsuranceStatus.
                MqttManager.disconnect(DriverInsuranceActivity.this);
                SessionManager.clearSession(DriverInsuranceActivity.this);
                startActivity(LaunchActivity.createIntent(DriverInsuranceActivity.this));
                finish();
            }

            @Override
            public void onSuccess(Object response) {
                if (((Activity) context).isDestroyed()) return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                Log.d("DRIVER_INSURANCE", "Status " + response.toString());
                // OPT_IN paints the active state and OPT_OUT the inactive one; any other reply
                // leaves the screen as it was.
                if (response.equals("OPT_IN")) {
                    setPolicyActivated(true);
                    if (isAction)
                        showSnackbar(getResources().getString(R.string.activated_success_message));
                } else if (response.equals("OPT_OUT")) {
                    setPolicyActivated(false);
                    if (isAction)
                        showSnackbar(getResources().getString(R.string.deactivated_success_message));
                }
            }

            @Override
            public void onError(String error) {
                if (((Activity) context).isDestroyed()) return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure() {
                if (((Activity) context).isDestroyed()) return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }, Integer.parseInt(SessionManager.getDriverId(this)), SessionManager.getToken(this));
    }

    /**
     * Reacts only to changes made while the switch is pressed, so changes made by code outside a
     * touch, such as repaints from network callbacks, are ignored. Without the terms ticked every
     * tap is undone with a toast. Turning on needs the driver not blocked and the opt-in flag ON;
     * turning off needs the opt-out flag ON. When a change is allowed the switch is put back and a
     * dialog asks for confirmation; otherwise a toast explains and the old state is repainted.
     */
    private void onToggleChanged(boolean isDriverBlocked, boolean isOptedIn, boolean isOptedOut, CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            if (insuranceTCCheckBox.isChecked()) {
                if (isChecked) {
                    if (!isDriverBlocked) {
                        if (isOptedIn) {
                            // The switch stays off until the server confirms; isActivate false
                            // tells the dialog that cancel can leave it off.
                            insuranceToggle.setChecked(false);
                            showPolicyDialog(getResources().getString(R.string.activate_policy), getResources().getString(R.string.activate_policy_dialog_message), this.getResources().getString(R.string.activate), false);
                        } else {
                            showToast(this.getResources().getString(R.string.opt_in_disabled_message));
                            setPolicyActivated(false);
                        }
                    } else {
                        showToast(this.getResources().getString(R.string.not_elegible_for_opt_in));
                        setPolicyActivated(false);
                    }

                } else {

                    if (isOptedOut) {
                        // Likewise held on until the server confirms; isActivate true makes cancel
                        // repaint the full active state.
                        insuranceToggle.setChecked(true);
                        showPolicyDialog(this.getResources().getString(R.string.deactivate_policy), this.getResources().getString(R.string.deactivate_policy_dialog_message), this.getResources().getString(R.string.deactivate), true);
                    } else {
                        setPolicyActivated(true);
                        showToast(this.getResources().getString(R.string.opt_out_disabled_message));
                    }
                }
            } else {
                showToast(this.getResources().getString(R.string.insurance_tc_accept_message));
                setPolicyActivated(false);
            }
        }
    }

    /**
     * The tint uses the getColor overload that takes a theme, present from API 23 (M), so older
     * devices keep the default tint. Unticking does not reset the tint.
     */
    private void tintTermsCheckBox(View view) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && insuranceTCCheckBox.isChecked()) {
            insuranceTCCheckBox.setButtonTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.finance_s_grey_3, null)));
        }
    }

    /**
     * title and body fill the dialog, and dialogTitle labels the confirm button and, through
     * onPolicyDialogConfirm, picks the request. isActivate controls what cancel restores.
     */
    public void showPolicyDialog(String title, String body, String dialogTitle, boolean isActivate) {
        new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(body)
                .setNegativeButton(this.getResources().getString(R.string.insurance_dialog_cancel), (dialogInterface, which) -> onPolicyDialogCancel(isActivate, dialogInterface, which))
                .setPositiveButton(dialogTitle, (dialogInterface, which) -> onPolicyDialogConfirm(dialogTitle, dialogInterface, which))
                .show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context is set before syncInsuranceStatus because its progress dialog is built from it,
        // and the views are bound before either call touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_insurance);
        context = this;
        ButterKnife.bind(this);

        syncInsuranceStatus(false);
        setupViews();
    }

    /**
     * true shows the active look and ticks, tints and disables the terms checkbox, so it cannot be
     * unticked while active. false shows the inactive look and unticks and re-enables the
     * checkbox, so the terms must be accepted again before the next activation.
     */
    public void setPolicyActivated(boolean bool) {
        if (bool) {
            insuranceToggle.setChecked(true);
            insuranceToggleText.setText(this.getResources().getString(R.string.policy_activated));
            insuranceToggleText.setTextColor(this.getResources().getColor(R.color.new_profile_green_2));
            insuranceToggleBackground.setBackground(this.getResources().getDrawable(R.drawable.insurance_toggle_active_background));
            insuranceTCCheckBox.setChecked(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                insuranceTCCheckBox.setButtonTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.finance_s_grey_3, null)));
            insuranceTCCheckBox.setEnabled(false);
        } else {
            insuranceToggle.setChecked(false);
            insuranceToggleText.setText(this.getResources().getString(R.string.policy_deactivated));
            insuranceToggleText.setTextColor(this.getResources().getColor(R.color.chat_tag_text_grey));
            insuranceToggleBackground.setBackground(this.getResources().getDrawable(R.drawable.insurance_toggle_background));
            insuranceTCCheckBox.setChecked(false);
            insuranceTCCheckBox.setEnabled(true);
        }
    }


}
