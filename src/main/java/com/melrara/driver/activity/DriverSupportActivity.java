/*
 * Lets a driver request cancellation of the current trip by choosing a reason, then a sub-reason,
 * from two dropdowns and pressing send. onCreate stores the intent's trip id in
 * shiftStatusManager. With no trip it shows a blocking dialog that leads to the splash screen;
 * otherwise loadReasons fetches the reasons for the trip's service group. Picking a reason fills
 * the sub-reason dropdown from that reason's children, and each pick records a name, id and code
 * in the selected fields. The send button packs those fields into a DriverSupportReqGo for
 * submitCancelRequest. Success, any of the listed error codes, or an unauthorized reply all leave
 * this screen.
 */
package com.melrara.driver.activity;

import analytics.AnalyticsTracker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.service.DriverSupportDomain;
import app.util.DialogUtil;
import app.util.ToolbarStyler;

import butterknife.BindView;
import butterknife.ButterKnife;

import callback.ApiCallback;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.driverSupport.DriverSupportReqGo;
import com.melrara.driver.repository.api.request.driverSupport.Reason;
import com.melrara.driver.repository.api.request.driverSupport.SubReason;
import com.melrara.driver.repository.api.response.driverSupport.DSGoReason;
import com.melrara.driver.repository.api.response.driverSupport.DSGoSubReason;

import java.util.ArrayList;

import session.SessionManager;

@SuppressWarnings("Convert2Lambda")
public class DriverSupportActivity extends BaseActivity {
    @BindView(R.id.btn_send)
    MaterialButton btnSend;
    @BindView(R.id.btn_cancel)
    MaterialButton btnCancel;
    @BindView(R.id.cancel_support_filled_exposed_dropdown)
    AutoCompleteTextView reasonsDropdown;
    @BindView(R.id.cancel_reason_filled_exposed_dropdown)
    AutoCompleteTextView subReasonsDropdown;

    /**
     * Created in each request's onStart and dismissed by the other callbacks that close it.
     */
    private ProgressDialog progressDialog;

    /**
     * An empty name means nothing is picked yet. The send button checks both names against ""
     * before it builds a request.
     */
    private String selectedReason = "";
    private String selectedReasonCode = "";
    private int selectedReasonId = 0;

    /**
     * The sub-reason name and code are reset whenever a different reason is picked.
     */
    private String selectedSubReason = "";
    private String selectedSubReasonCode = "";
    private int selectedSubReasonId = 0;

    /**
     * These arrays run parallel to the response lists: index i holds the name of element i. A
     * dropdown position can therefore index both the array and the list.
     */
    private String[] reasonNames;
    private String[] subReasonNames;

    /**
     * The trip id travels as the "tripId" int extra. onCreate reads it with a default of 0, which
     * it treats as having no trip.
     */
    public static Intent createIntent(Context context, int tripId) {
        Intent intent = new Intent(context, DriverSupportActivity.class);
        intent.putExtra("tripId", tripId);
        return intent;
    }

    /**
     * Nothing can be picked in either dropdown until this request succeeds and installs the first
     * adapter and its listener.
     */
    private void loadReasons() {
        DriverSupportDomain driverSupportDomain = new DriverSupportDomain(this);
        driverSupportDomain.getSupportReasons(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                progressDialog.dismiss();

                // The untyped callback delivers an Object, so it is cast to the reason list. Names
                // are then collected in list order so that adapter positions match list indices.
                ArrayList<DSGoReason> dSGoReason = (ArrayList<DSGoReason>) o;
                if (!dSGoReason.isEmpty()) {
                    Log.d("NEW_SUPPORT", "onSuccess: " + dSGoReason.get(0).getName());
                }
                Log.d("NEW_SUPPORT", "Array Size: " + dSGoReason.size());

                ArrayList<String> reasons = new ArrayList<>();
                for (DSGoReason obj : dSGoReason) {
                    reasons.add(obj.getName());
                }
                reasonNames = reasons.toArray(new String[reasons.size()]);
                ArrayAdapter<String> reasonsAdapter = new ArrayAdapter<String>(DriverSupportActivity.this, R.layout.dropdown_menu_popup_item, reasonNames);
                reasonsDropdown.setAdapter(reasonsAdapter);
                reasonsDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Changing the reason clears the sub-reason text, name and code. The send
                        // check then fails until a sub-reason from the new list is chosen.
                        subReasonsDropdown.setText("");
                        selectedSubReason = "";
                        selectedSubReasonCode = "";

                        Log.d("NEW_SUPPORT", "REASON SELECTED POS " + position);
                        // Example: tapping position 2 takes the third name, plus the id and code
                        // of the third DSGoReason.
                        selectedReason = reasonNames[position];
                        selectedReasonId = dSGoReason.get(position).getId();
                        selectedReasonCode = dSGoReason.get(position).getCode();

                        ArrayList<String> subReasons = new ArrayList<>();
                        // The chosen reason's sub-reasons are copied into a list held by the inner
                        // listener, in the same order as subReasonNames. A sub-reason position
                        // therefore maps to both.
                        final ArrayList<DSGoSubReason> dSGoSubReasons = new ArrayList<>();
                        Log.d("NEW_SUPPORT", "SUBS LIST SIZE " + dSGoReason.get(position).getSubReason().size());
                        for (DSGoSubReason obj1 : dSGoReason.get(position).getSubReason()) {
                            dSGoSubReasons.add(obj1);
                            subReasons.add(obj1.getName());
                        }

                        subReasonNames = subReasons.toArray(new String[subReasons.size()]);
                        ArrayAdapter<String> subReasonsAdapter = new ArrayAdapter<String>(DriverSupportActivity.this, R.layout.dropdown_menu_popup_item, subReasonNames);
                        subReasonsDropdown.setAdapter(subReasonsAdapter);

                        // This listener is replaced on every reason pick, so it always reads the
                        // sub-reasons of the latest reason.
                        subReasonsDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Log.d("NEW_SUPPORT", "SUB REASON SELECTED POS " + position);
                                selectedSubReason = subReasonNames[position];
                                selectedSubReasonId = dSGoSubReasons.get(position).getId();
                                selectedSubReasonCode = dSGoSubReasons.get(position).getCode();
                            }
                        });
                    }
                });

            }

            @Override
            public void onError(String message) {
                // After a failed load the dropdowns have no adapters, so pressing send keeps
                // showing the "please select" prompt.
                progressDialog.dismiss();
            }

            @Override
            public void onStart() {
                progressDialog = ProgressDialog.show(DriverSupportActivity.this, "", "Loading...", true);
            }

            // Disconnects MQTT, clears the session and opens the launch screen. Finishing this
            // activity keeps back navigation from returning to it.
            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                MqttManager.disconnect(DriverSupportActivity.this);
                SessionManager.clearSession(DriverSupportActivity.this);
                startActivity(LaunchActivity.createIntent(DriverSupportActivity.this));
                finish();
            }

            @Override
            public void onFinish() {

            }
        }, shiftStatusManager.getTripDetails().getServiceGroup());
    }

    /**
     * Sends the cancel request. On success it clears the stored trip id and returns to the splash
     * screen.
     */
    private void submitCancelRequest(DriverSupportReqGo driverSupportReqGo) {
        DriverSupportDomain driverSupportDomain = new DriverSupportDomain(this);
        driverSupportDomain.cancelTrip(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                progressDialog.dismiss();
                DialogUtil.showToast(DriverSupportActivity.this, "Success");
                Log.d("NEW_SUPPORT", "DriverSupportDomain onSuccess");
                // With the trip id at 0, the send button's check rejects any further attempt with
                // "No Trip To Cancel".
                shiftStatusManager.setTripId(0);
                startActivity(SplashActivity.createIntent(DriverSupportActivity.this));
                finish();
            }

            @Override
            public void onError(String message) {
                // Server error codes arrive as the message string. Each of the five listed codes
                // shows its own long toast and returns to the splash screen. Any other message is
                // shown as a short toast, and the driver stays here and can send again.
                progressDialog.dismiss();
                // Cancel request error codes
                if (message.equalsIgnoreCase("170001")) {
                    Toast.makeText(DriverSupportActivity.this, "Driver has exceeded maximum allowed cancel count", Toast.LENGTH_LONG).show();
                    startActivity(SplashActivity.createIntent(DriverSupportActivity.this));
                    finish();
                } else if (message.equalsIgnoreCase("170002")) {
                    Toast.makeText(DriverSupportActivity.this, "The service is disabled", Toast.LENGTH_LONG).show();
                    startActivity(SplashActivity.createIntent(DriverSupportActivity.this));
                    finish();
                } else if (message.equalsIgnoreCase("100026")) {
                    Toast.makeText(DriverSupportActivity.this, "Trip cancel request already sent. Please wait for the reply", Toast.LENGTH_LONG).show();
                    startActivity(SplashActivity.createIntent(DriverSupportActivity.this));
                    finish();
                } else if (message.equalsIgnoreCase("170007")) {
                    Toast.makeText(DriverSupportActivity.this, "Cannot cancel. Driver already in a trip", Toast.LENGTH_LONG).show();
                    startActivity(SplashActivity.createIntent(DriverSupportActivity.this));
                    finish();
                } else if (message.equalsIgnoreCase("170009")) {
                    Toast.makeText(DriverSupportActivity.this, "Driver has exceeded maximum allowed cancel time period", Toast.LENGTH_LONG).show();
                    startActivity(SplashActivity.createIntent(DriverSupportActivity.this));
                    finish();
                } else {
                    Log.d("NEW_SUPPORT", "" + message);
                    Toast.makeText(DriverSupportActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {
                progressDialog = ProgressDialog.show(DriverSupportActivity.this, "", "Loading...", true);
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                MqttManager.disconnect(DriverSupportActivity.this);
                SessionManager.clearSession(DriverSupportActivity.this);
                startActivity(LaunchActivity.createIntent(DriverSupportActivity.this));
                finish();
            }

            @Override
            public void onFinish() {

            }
        }, driverSupportReqGo);
    }

    /**
     * Shown instead of loading reasons when no trip id was stored.
     */
    public void showNoTripsDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.driver_sup_no_trips_title);
        builder.setMessage(R.string.driver_sup_no_trips_desc);
        // The null listener is replaced in onShow. Setting the button's click listener after the
        // dialog is shown stops AlertDialog's automatic dismiss, so OK starts SplashActivity
        // without closing the dialog.
        builder.setPositiveButton(R.string.t_ok, null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, SplashActivity.class);
                                startActivity(intent);
                            }
                        }
                );
            }
        });
        // Back presses and outside touches cannot close the dialog, which leaves OK as the only
        // way forward.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_support);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        setSupportActionBar(toolbar);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.STYLE_SUPPORT);

        // Binding runs after setContentView so the annotated views exist. The fields are null
        // before this line.
        ButterKnife.bind(this);

        // Keeps the soft keyboard from opening when a dropdown gains focus, so both act only as
        // pick lists.
        reasonsDropdown.setShowSoftInputOnFocus(false);
        subReasonsDropdown.setShowSoftInputOnFocus(false);

        int tripId = getIntent().getIntExtra("tripId", 0);
        // The send check and the no-trip branch at the end of onCreate both read this stored id.
        shiftStatusManager.setTripId(tripId);

        String etxtSend = " " + getResources().getString(R.string.sendtxt).toUpperCase();
        String etxtCancel = " " + getResources().getString(R.string.cancel).toUpperCase();
        btnSend.setText(etxtSend);
        btnCancel.setText(etxtCancel);
        btnCancel.setVisibility(View.GONE);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker analyticsTracker = new AnalyticsTracker(v.getContext());
                SessionManager.getValue("Id", v.getContext());

                // The guards run in order: the trip id must be above 0, then both the reason and
                // sub-reason names must be non-empty.
                if (shiftStatusManager.getTripId() > 0) {
                    try {
                        if (!selectedReason.equals("") && !selectedSubReason.equals("")) {
                            Reason reason = new Reason();
                            reason.setId(selectedReasonId);
                            reason.setCode(selectedReasonCode);

                            SubReason subReason = new SubReason();
                            subReason.setId(selectedSubReasonId);
                            subReason.setCode(selectedSubReasonCode);

                            Log.d("NEW_SUPPORT", "Reason " + reason.getId() + " " + reason.getCode() + "\nSub Reason " + subReason.getId() + " " + subReason.getCode());

                            DriverSupportReqGo driverSupportReqGo = new DriverSupportReqGo();
                            // The driver id string is parsed here. A non-numeric value throws
                            // NumberFormatException, which the catch below shows as a toast
                            // instead of sending.
                            driverSupportReqGo.setDriverId(Integer.valueOf(SessionManager.getDriverId(DriverSupportActivity.this)));
                            // The trip sent in the request comes from the trip details, not from
                            // the intent extra stored in onCreate.
                            driverSupportReqGo.setTrip(shiftStatusManager.getTripDetails().getTripId());
                            driverSupportReqGo.setReason(reason);
                            driverSupportReqGo.setSubReason(subReason);

                            submitCancelRequest(driverSupportReqGo);

                            // The event is logged as soon as the request is started, before its
                            // result arrives.
                            analyticsTracker.trackEvent("CANCEL_TRIP_REQUEST");
                        } else {
                            DialogUtil.showToast(DriverSupportActivity.this, getResources().getString(R.string.plzselect));
                        }
                    } catch (Exception e) {
                        DialogUtil.showToast(DriverSupportActivity.this, e.toString());
                    }
                } else {
                    DialogUtil.showToast(DriverSupportActivity.this, "No Trip To Cancel");
                }
            }
        });

        // Example: launched without a "tripId" extra, the id is 0, only the no-trip dialog
        // appears, and reasons are never loaded.
        if (shiftStatusManager.getTripId() == 0) {
            showNoTripsDialog(this);
        } else {
            loadReasons();
        }
    }
}
