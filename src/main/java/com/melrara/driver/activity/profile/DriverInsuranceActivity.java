/*
 * Shows a driver's insurance policy switch, loads its current state from the server and lets the
 * driver opt in or out after a confirmation dialog. onCreate binds the views, requests the status
 * and wires the listeners. A reply of OPT_IN or OPT_OUT is painted onto the switch, label,
 * background and terms checkbox by setInsuranceActive. A toggle click checks the terms checkbox,
 * the cached block flag and the opt-in or opt-out permission, then either reverts the switch or
 * opens showConfirmDialog, whose positive button calls updateInsuranceStatus. A Success reply
 * reloads the status with resolved set, which adds a snackbar, and a restart reply from either
 * request clears the session and returns to LaunchActivity.
 */
package com.melrara.driver.activity.profile;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.callback.ResponseCallback;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.api.ApiRequest;
import com.melrara.driver.repository.cache.CacheStore;

public class DriverInsuranceActivity extends BaseActivity {

    /**
     * Set to this in onCreate; the network callbacks cast it back to Activity so they can check
     * isDestroyed before touching the dialog or the views.
     */
    private Context context;

    @BindView(R.id.go_back_profile_main)
    ImageView go_back_profile_main;

    /**
     * Four coverage lines whose trailing amount is coloured and bolded in setupViews; the first
     * two end with one amount string, the last two with another.
     */
    @BindView(R.id.tv_ins1)
    TextView tv_ins1;

    @BindView(R.id.tv_ins2)
    TextView tv_ins2;

    @BindView(R.id.tv_ins3)
    TextView tv_ins3;

    @BindView(R.id.tv_ins4)
    TextView tv_ins4;


    /**
     * Its checked value is set both by the driver's taps and by setInsuranceActive after each
     * status load or rejected change.
     */
    @BindView(R.id.insuranceToggle)
    SwitchCompat insuranceToggle;

    @BindView(R.id.insuranceToggleText)
    TextView insuranceToggleText;

    @BindView(R.id.insuranceToggleBackground)
    ConstraintLayout insuranceToggleBackground;

    /**
     * Must be ticked before an opt-in is offered, and is locked ticked while the policy is active.
     */
    @BindView(R.id.insuranceTCCheckBox)
    CheckBox insuranceTCCheckBox;

    @BindView(R.id.insuranceTCTextView)
    TextView insuranceTCTextView;

    /**
     * Builds the explicit intent other screens use to open this activity; no extras are attached.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, DriverInsuranceActivity.class);
    }

    /**
     * Shows the message in a custom top banner that hides itself after 3000 ms or when its close
     * icon is tapped; a null message keeps the text the layout defines.
     */
    private void showSnackbar(String message) {
        Sneaker sneaker = Sneaker.with(this);
        // Inflated against the banner's view without attaching, so the root's layout params
        // resolve for that parent before sneakCustom adds it.
        View mConfigItems = LayoutInflater.from(this).inflate(R.layout.insurance_status_update_snackbar, sneaker.getView(), false);
        final ImageView imgClose = (ImageView) mConfigItems.findViewById(R.id.imgClose);
        final TextView tvSnackbarInfo = (TextView) mConfigItems.findViewById(R.id.tvInsSnackbarInfo);
        if (message != null) {
            tvSnackbarInfo.setText(message);
        }
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sneaker.hide();
            }
        });
        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(mConfigItems);
    }

    /**
     * Sends OPT_IN or OPT_OUT for the cached driver id and token. Only a reply equal to the string
     * Success triggers a reload with resolved true, which repaints the switch from the server and
     * shows the matching snackbar. An error is shown as a long toast and leaves the switch as it
     * was.
     */
    private void updateInsuranceStatus(String status) {
        // The blocking dialog is shown before the request, and each terminal callback dismisses it
        // unless the activity has been destroyed.
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        ApiRequest apiRequest = new ApiRequest(this);
        apiRequest.updateInsuranceStatus(new ResponseCallback() {
            @Override public void onStart() {
                progressDialog.show();
            }

            @Override public void onComplete() {
                // Once the activity is destroyed its dialog and views must not be touched, so
                // every callback returns early in that case.
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            // Ends the session: disconnects MQTT, wipes the cache and starts LaunchActivity, then
            // finishes this activity so it is not left behind it.
            @Override public void onRestart() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MqttManager.disconnect(DriverInsuranceActivity.this);
                CacheStore.clear(DriverInsuranceActivity.this);
                startActivity(LaunchActivity.createIntent(DriverInsuranceActivity.this));
                finish();
            }

            @Override public void onError(String message) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(DriverInsuranceActivity.this, message, Toast.LENGTH_LONG).show();
            }

            @Override public void onSuccess(Object response) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("DRIVER_INSURANCE", "Status " + response.toString());
                // Any other reply only dismisses the dialog; the switch keeps the state the click
                // handler left it in.
                if (response.equals("Success")) {
                    loadInsuranceStatus(true);
                }
            }
        }, status, Integer.parseInt(CacheStore.getDriverId(this)), CacheStore.getAuthToken(this));
    }

    /**
     * Wires the toggle, terms checkbox, back icon and terms link, and styles the four coverage
     * lines; it must run after ButterKnife.bind so the fields are set.
     */
    private void setupViews() {
        Log.d("INSURANCE", "Driver Status " + Boolean.parseBoolean(CacheStore.getValue("driver_block", this)));
        // SwitchCompat flips its checked state before click listeners run, so isChecked here is
        // the state the driver just asked for: true means an opt-in attempt, false an opt-out
        // attempt.
        insuranceToggle.setOnClickListener((view) -> {
            // Read on every click, so a block flag updated in the cache is honoured; parseBoolean
            // gives true only for the text true in any letter case, and false for null or anything
            // else.
            boolean driver_block = Boolean.parseBoolean(CacheStore.getValue("driver_block", this));
            Log.d("INSURANCE", "Driver Status " + driver_block);
            Log.d("INSURANCE", "Insurance Toggle Status " + insuranceToggle.isChecked());
            if (insuranceToggle.isChecked()) {
                Log.d("INSURANCE ", "Insurance Toggle Status - No ");
                if (insuranceTCCheckBox.isChecked()) {
                    Log.d("INSURANCE", "Insurance T&C Checked - Yes ");
                    // A blocked driver is reverted to inactive without any message.
                    if (!driver_block) {
                        Log.d("INSURANCE", "Driver Status - ACTIVE");
                        String optInPermission = CacheStore.getValue("driver_insurance_opt_in", this);
                        // Only the exact text ON allows opting in; otherwise the driver sees a
                        // toast and the switch is reverted.
                        if (optInPermission.equals("ON")) {
                            Log.d("INSURANCE", "Insurance OPT IN Permission - Yes ");
                            // Keep the switch off until the change is confirmed in the dialog
                            insuranceToggle.setChecked(false);
                            showConfirmDialog(getResources().getString(R.string.activate_policy), getResources().getString(R.string.activate_policy_dialog_message), getResources().getString(R.string.activate));
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.opt_in_disabled_message), Toast.LENGTH_LONG).show();
                            setInsuranceActive(false);
                        }
                    } else {
                        setInsuranceActive(false);
                    }
                } else {
                    Log.d("INSURANCE", "Insurance T&C Checked - No ");
                    Toast.makeText(this, getResources().getString(R.string.insurance_tc_accept_message), Toast.LENGTH_SHORT).show();
                    setInsuranceActive(false);
                }
            } else {
                Log.d("INSURANCE", "Insurance Toggle Status - Yes ");
                // Opting out needs its own cached permission; without ON the switch is forced back
                // to active and a toast explains why.
                String optOutPermission = CacheStore.getValue("driver_insurance_opt_out", this);
                if (optOutPermission.equals("ON")) {
                    Log.d("INSURANCE", "Insurance OPT OUT Permission - Yes ");
                    // Keep the switch on until the change is confirmed in the dialog
                    insuranceToggle.setChecked(true);
                    showConfirmDialog(getResources().getString(R.string.deactivate_policy), getResources().getString(R.string.deactivate_policy_dialog_message), getResources().getString(R.string.deactivate));
                } else {
                    setInsuranceActive(true);
                    Toast.makeText(this, getResources().getString(R.string.opt_out_disabled_message), Toast.LENGTH_SHORT).show();
                    Log.d("INSURANCE", "Insurance OPT OUT Permission - No ");
                }
            }
        });

        // Each prefix gets a trailing space, and the span offsets below count it. For example a
        // 10-character prefix becomes 11 characters, so with a 5-character amount the colour and
        // bold cover indices 11 to 16.
        String coverage6_1 = getResources().getString(R.string.insurance_plan_coverage6_1) + " ";
        String coverage6_2 = getResources().getString(R.string.insurance_plan_coverage6_2) + " ";
        String coverage6_3 = getResources().getString(R.string.insurance_plan_coverage6_3) + " ";
        String coverage6_4 = getResources().getString(R.string.insurance_plan_coverage6_4) + " ";
        String coverage_amount = getResources().getString(R.string.insurance_plan_coverage6_5);
        String coverage_amount2 = getResources().getString(R.string.insurance_plan_coverage6_6);

        // BufferType.SPANNABLE makes getText return a Spannable, which the cast on the next line
        // depends on; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        tv_ins1.setText(coverage6_1 + coverage_amount, TextView.BufferType.SPANNABLE);
        Spannable spannable1 = (Spannable) tv_ins1.getText();
        spannable1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.finance_s_grey_3)), coverage6_1.length(), coverage6_1.length() + coverage_amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable1.setSpan(new StyleSpan(Typeface.BOLD), coverage6_1.length(), coverage6_1.length() + coverage_amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_ins2.setText(coverage6_2 + coverage_amount, TextView.BufferType.SPANNABLE);
        Spannable spannable2 = (Spannable) tv_ins2.getText();
        spannable2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.finance_s_grey_3)), coverage6_2.length(), coverage6_2.length() + coverage_amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable2.setSpan(new StyleSpan(Typeface.BOLD), coverage6_2.length(), coverage6_2.length() + coverage_amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_ins3.setText(coverage6_3 + coverage_amount2, TextView.BufferType.SPANNABLE);
        Spannable spannable3 = (Spannable) tv_ins3.getText();
        spannable3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.finance_s_grey_3)), coverage6_3.length(), coverage6_3.length() + coverage_amount2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable3.setSpan(new StyleSpan(Typeface.BOLD), coverage6_3.length(), coverage6_3.length() + coverage_amount2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_ins4.setText(coverage6_4 + coverage_amount2, TextView.BufferType.SPANNABLE);
        Spannable spannable4 = (Spannable) tv_ins4.getText();
        spannable4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.finance_s_grey_3)), coverage6_4.length(), coverage6_4.length() + coverage_amount2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable4.setSpan(new StyleSpan(Typeface.BOLD), coverage6_4.length(), coverage6_4.length() + coverage_amount2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The tint is applied only when ticking on API 23 or later, because the two-argument
        // getColor exists only from then; unticking leaves the current tint in place.
        insuranceTCCheckBox.setOnClickListener((view) -> {
            if (insuranceTCCheckBox.isChecked() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                insuranceTCCheckBox.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.finance_s_grey_3, null)));
            }
        });

        // Starts a new ProfileMainActivity without finishing this one, so this screen stays on the
        // back stack beneath it.
        go_back_profile_main.setOnClickListener((view) -> {
            Intent profileIntent = new Intent(context, ProfileMainActivity.class);
            startActivity(profileIntent);
        });

        insuranceTCTextView.setOnClickListener((view) -> {
            Intent insuranceTCIntent = new Intent(context, InsuranceTermsAndConditionsActivity.class);
            startActivity(insuranceTCIntent);
        });
    }

    /**
     * context must be set and views bound before loadInsuranceStatus, since its dialog uses
     * context and its success path calls setInsuranceActive on the bound views.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_insurance);
        context = this;
        ButterKnife.bind(this);

        // Passing false loads the state without a snackbar; only the reload after a successful
        // update passes true.
        loadInsuranceStatus(false);
        setupViews();
    }

    /**
     * Fetches the current status: OPT_IN paints the policy active and OPT_OUT inactive, and with
     * resolved true each also shows its snackbar. Any other reply leaves the views unchanged, and
     * an error only dismisses the dialog, with no toast.
     */
    private void loadInsuranceStatus(boolean resolved) {
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        ApiRequest apiRequest = new ApiRequest(this);
        apiRequest.getInsuranceStatus(new ResponseCallback() {
            @Override public void onStart() {
                progressDialog.show();
            }

            @Override public void onComplete() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override public void onRestart() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MqttManager.disconnect(DriverInsuranceActivity.this);
                CacheStore.clear(DriverInsuranceActivity.this);
                startActivity(LaunchActivity.createIntent(DriverInsuranceActivity.this));
                finish();
            }

            @Override public void onError(String message) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override public void onSuccess(Object response) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("DRIVER_INSURANCE", "Status " + response.toString());
                if (response.equals("OPT_IN")) {
                    setInsuranceActive(true);
                    if (resolved) {
                        showSnackbar(getResources().getString(R.string.activated_success_message));
                    }
                } else if (response.equals("OPT_OUT")) {
                    setInsuranceActive(false);
                    if (resolved) {
                        showSnackbar(getResources().getString(R.string.deactivated_success_message));
                    }
                }
            }
        }, Integer.parseInt(CacheStore.getDriverId(this)), CacheStore.getAuthToken(this));
    }

    /**
     * Keeps the switch, label, colour, background and terms checkbox consistent. Active ticks the
     * checkbox and disables it, so the terms cannot be withdrawn while covered; inactive clears
     * and re-enables it, so the driver must accept again before the next opt-in. The click handler
     * also calls it to undo a rejected flip.
     */
    public void setInsuranceActive(boolean active) {
        if (active) {
            insuranceToggle.setChecked(true);
            insuranceToggleText.setText(getResources().getString(R.string.policy_activated));
            insuranceToggleText.setTextColor(getResources().getColor(R.color.new_profile_green_2));
            insuranceToggleBackground.setBackground(getResources().getDrawable(R.drawable.insurance_toggle_active_background));
            insuranceTCCheckBox.setChecked(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                insuranceTCCheckBox.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.finance_s_grey_3, null)));
            }
            insuranceTCCheckBox.setEnabled(false);
        } else {
            insuranceToggle.setChecked(false);
            insuranceToggleText.setText(getResources().getString(R.string.policy_deactivated));
            insuranceToggleText.setTextColor(getResources().getColor(R.color.chat_tag_text_grey));
            insuranceToggleBackground.setBackground(getResources().getDrawable(R.drawable.insurance_toggle_background));
            insuranceTCCheckBox.setChecked(false);
            insuranceTCCheckBox.setEnabled(true);
        }
    }

    /**
     * Opens a confirmation whose cancel button only closes the dialog, leaving the switch at the
     * state the click handler restored.
     */
    public void showConfirmDialog(String title, String msg, String action) {

        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setTitle(title).setMessage(msg).setNegativeButton(getResources().getString(R.string.insurance_dialog_cancel), null).setPositiveButton(action, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // The request is chosen by comparing the button label with the activate string: an
                // equal label sends OPT_IN and any other sends OPT_OUT, so callers must pass
                // exactly that resource text to opt in.
                if (action.equals(getResources().getString(R.string.activate))) {
                    updateInsuranceStatus("OPT_IN");
                } else {
                    updateInsuranceStatus("OPT_OUT");
                }
            }
        }).show();
    }


}
