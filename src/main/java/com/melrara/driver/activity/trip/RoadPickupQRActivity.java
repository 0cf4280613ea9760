/*
 * Runs the road-pickup screen. It reads the trip details passed in the launching intent, fetches
 * and shows a QR image, lets the driver attach a customer phone number, and starts or cancels the
 * trip through TripService. The trip details field is set in onCreate and read by the start,
 * cancel and phone flows, so those flows depend on onCreate having found the intent extra. The
 * customer number is kept in SessionManager under "cus_phone_number": the dialog pre-fills from it
 * and writes it on confirm, the label mirrors it when the dialog closes, and start, cancel and
 * cancellation clear it. Sliding the start control sends a forced-offline shift update and then
 * starts the trip, and a session expiry in the trip or shift callbacks disconnects MQTT, clears
 * the session and returns to the launch screen.
 */
package com.melrara.driver.activity.trip;

import analytics.AnalyticsTracker;

import app.service.DriverShiftDomain;
import app.service.QrService;
import app.service.TripService;
import app.util.DialogUtil;
import app.util.ToolbarStyler;

import session.SessionManager;

import callback.ApiCallback;
import callback.ImageCallback;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.request.RpAddPhone;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;

public class RoadPickupQRActivity extends BaseActivity {

    /**
     * Deserialized from the "TRIP_REQ_DETAILS" extra in onCreate. It stays null if that extra is
     * absent, and the start, cancel and phone flows read its trip id, so it must be set before any
     * of them runs.
     */
    private TripDetailsSummaryResponse tripDetails;
    /**
     * Main-layout label that shows the saved customer number. It is refreshed from the session
     * whenever the phone dialog is dismissed.
     */
    private TextView phoneNumberText;

    /**
     * Both trackers are created in onCreate, and each start or cancel event is sent through both
     * of them.
     */
    private AnalyticsTracker analyticsTracker;
    private AnalyticsTracker eventLogger;

    /**
     * Starts the trip on the server with the trip id, the driver id stored under "Id", a bearer
     * token and the model id. On success it hands the trip details to SplashActivity and finishes,
     * so Back does not return here. On error the screen stays open so the driver can slide again.
     */
    private void startRoadPickup() {
        // ProgressDialog.show already displays the dialog, and onStart shows the same instance
        // again. Every outcome except onComplete dismisses it.
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        new TripService(this).startTrip(new ApiCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();
                // Clears the customer number so that the next road pickup's dialog does not
                // pre-fill this customer's number.
                SessionManager.save("cus_phone_number", "",
                        RoadPickupQRActivity.this);
                Intent intent = SplashActivity.createIntent(RoadPickupQRActivity.this);
                // Passes the trip on under the same extra key that onCreate reads it from.
                intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(RoadPickupQRActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                // Session expiry tears down the MQTT link and the stored session before the launch
                // screen opens. finish() then removes this screen from the back stack.
                MqttManager.disconnect(RoadPickupQRActivity.this);
                SessionManager.clear(RoadPickupQRActivity.this);
                startActivity(LaunchActivity.createIntent(RoadPickupQRActivity.this));
                finish();
            }
        }, tripDetails.getTripId(), SessionManager.get("Id", this),
                "Bearer " + SessionManager.get("Security_token", this), tripDetails.getModel_Id());
    }

    /**
     * skipBtn only changes the caption of the close button. Both captions dismiss the dialog
     * without saving anything.
     */
    private void showPhoneNumberDialog(boolean skipBtn) {

        Dialog dialog = createPhoneDialog(this);
        dialog.show();
        // Clearing these window flags lets the EditText take focus and receive the IME. The
        // soft-input mode then opens the keyboard as soon as the dialog appears.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Button okay = dialog.findViewById(R.id.btn_okay);
        Button close = dialog.findViewById(R.id.btn_close);
        final EditText phoneNumberEt = dialog.findViewById(R.id.phoneEdt);
        // Pre-fills the field with the last confirmed number exactly as it was typed, including
        // any leading zero, because the save step below stores the unstripped text.
        if (!SessionManager.get("cus_phone_number", this).equals("")) {
            phoneNumberEt.setText(SessionManager.get("cus_phone_number", this));
        }


        if (skipBtn)
            close.setText(getResources().getString(R.string.driver_demo_skip));
        else
            close.setText(getResources().getString(R.string.driver_demo_close));

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String tripID = "" + tripDetails.getTripId();
                Log.wtf("ROADPICKUP  ", tripID);

                // Accepts any non-empty input longer than 8 characters. For example, "0712345678"
                // (10 characters) passes, while "12345678" (8 characters) falls through to the
                // error branch.
                if (!phoneNumberEt.getText().toString().equals("") &&
                        phoneNumberEt.getText().length() > 8 &&
                        tripID != null) {

                    // Drop a leading zero from the entered number
                    String customer_phonNumber = (phoneNumberEt.getText().toString().substring(0, 1)
                            .equals("0")) ?
                            phoneNumberEt.getText().toString().substring(1, phoneNumberEt.getText().length())
                            : phoneNumberEt.getText().toString();

                    // After stripping, "0712345678" is sent as "712345678", and input without a
                    // leading zero is sent unchanged. The request runs asynchronously, and the
                    // dialog closes without waiting for its result.
                    addPhoneNumber(customer_phonNumber, tripDetails.getTripId());

                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneNumberEt.getWindowToken(), 0);
                    // Saves the text as entered rather than the stripped number, so both the
                    // pre-fill and the label show what the driver typed.
                    SessionManager.save("cus_phone_number",
                            phoneNumberEt.getText().toString(), RoadPickupQRActivity.this);
                    dialog.dismiss();

                } else {
                    // A trip id of 0 is treated as missing and reported before the length check
                    // runs.
                    if (tripDetails.getTripId() == 0 || tripID == null) {

                        Toast toast = Toast.makeText(RoadPickupQRActivity.this,
                                "Invalid TripID", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    } else if (phoneNumberEt.getText().length() < 9) {

                        // For input shorter than 9 characters the length message is shown. Empty
                        // input also shows the empty-field message first.
                        if (phoneNumberEt.getText().toString().isEmpty()) {

                            Toast toast = Toast.makeText(RoadPickupQRActivity.this,
                                    "Phone Number Empty", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }


                        Toast toast = Toast.makeText(RoadPickupQRActivity.this,
                                "Has to have more than 9 digits", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
        });

        // The label changes only here and only when a number has been saved. Closing the dialog
        // without confirming leaves the label at its previous value, or empty on first use.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!SessionManager.get("cus_phone_number",
                        RoadPickupQRActivity.this).equals("")) {
                    phoneNumberText.setText(SessionManager.get("cus_phone_number",
                            RoadPickupQRActivity.this));
                }
            }
        });

        // Hides the keyboard and dismisses without saving. The dismiss listener above still runs
        // and re-reads whatever number was saved earlier.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phoneNumberEt.getWindowToken(), 0);

                dialog.dismiss();

            }
        });
    }

    /**
     * Fetches the trip details again using the device token and device id. Only after that fetch
     * succeeds does it post the phone number, using the trip id and a bearer token.
     */
    private void addPhoneNumber(String phoneNumber, int tripId) {
        new TripService(this).fetchTripDetails(new ApiCallback<TripDetailsSummaryResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(TripDetailsSummaryResponse data) {
                // The phone number is posted only when the freshly fetched trip is this road pickup;
                // otherwise the number is dropped and the driver gets no message.
                if (data.getTripId() == tripId) {
                    Log.i("ROADPICKUP", "is " + tripId);

                    // The request body carries only the phone number. The trip is identified by
                    // the tripId argument passed alongside it.
                    RpAddPhone rpAddPhone = new RpAddPhone();
                    rpAddPhone.setPhone(phoneNumber);

                    new TripService(RoadPickupQRActivity.this).addPhone(new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Object data) {
                            // Confirms to the driver with an alert dialog that the server accepted
                            // the number.
                            DialogUtil.showAlertMessage(RoadPickupQRActivity.this, "", "Number Added!");

                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(RoadPickupQRActivity.this, error, Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSessionExpired() {
                            // Session expiry during the post is handled the same way as in the
                            // other trip calls.
                            MqttManager.disconnect(RoadPickupQRActivity.this);
                            SessionManager.clear(RoadPickupQRActivity.this);
                            startActivity(LaunchActivity.createIntent(RoadPickupQRActivity.this));
                            finish();
                        }
                    }, rpAddPhone, tripId, "Bearer " + SessionManager.get("Security_token", RoadPickupQRActivity.this));


                }

            }

            @Override
            public void onError(String error) {
                // When the re-fetch fails, only its error is shown and the number is not posted.
                Toast.makeText(RoadPickupQRActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {


            }

            @Override
            public void onSessionExpired() {

                // Session expiry during the fetch is handled the same way as in the other trip
                // calls.
                MqttManager.disconnect(RoadPickupQRActivity.this);
                SessionManager.clear(RoadPickupQRActivity.this);
                startActivity(LaunchActivity.createIntent(RoadPickupQRActivity.this));
                finish();
            }
        }, SessionManager.getTokenValue(this), SessionManager.getDeviceId(this),
                tripId);

    }

    /**
     * Cancels the pickup on the server with the driver id, trip id and bearer token. On success it
     * shows the server's response text and returns to SplashActivity without trip details, unlike
     * a successful start.
     */
    private void cancelRoadPickup() {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        new TripService(this).cancelRoadPickup(new ApiCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();
                SessionManager.save("cus_phone_number", "",
                        RoadPickupQRActivity.this);
                // The success payload's toString() is shown directly as the toast message.
                Toast.makeText(RoadPickupQRActivity.this, data.toString(), Toast.LENGTH_SHORT).show();
                startActivity(SplashActivity.createIntent(RoadPickupQRActivity.this));
                finish();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(RoadPickupQRActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(RoadPickupQRActivity.this);
                SessionManager.clear(RoadPickupQRActivity.this);
                startActivity(LaunchActivity.createIntent(RoadPickupQRActivity.this));
                finish();
            }
        }, SessionManager.get("Id", this), tripDetails.getTripId(),
                "Bearer " + SessionManager.get("Security_token", this));
    }

    /**
     * Handles a trip cancellation arriving with a code and message. It clears the saved number,
     * opens the splash screen, clears the trip state and passes the code and message to
     * shiftStatusManager before finishing.
     */
    @Override
    public void onCancellationReceived(int code, String message) {
        SessionManager.save("cus_phone_number", "",
                RoadPickupQRActivity.this);
        openSplashScreen();
        onTripCleared();
        shiftStatusManager.handleCancellation(code, message);
        finish();

        // finish() only schedules teardown, so this broadcast still goes out. The "stopwidget"
        // extra set to true tells the floating widget service to stop.
        Intent stopwidget = new Intent(MelraRaFloatingViewService.ACTION_UPDATE_WIDGET);
        stopwidget.putExtra("stopwidget", true);
        sendBroadcast(stopwidget);
    }

    /**
     * Builds the launch intent for this screen. FLAG_ACTIVITY_NEW_TASK allows starting it from a
     * context that is not an activity, and the extra key must match the one onCreate reads.
     */
    public static Intent getStartIntent(Context context, TripDetailsSummaryResponse tripDetails) {
        Intent intent = new Intent(context, RoadPickupQRActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_pickup_qr);

        Toolbar toolbar = findViewById(R.id.id_toolbar_rp);
        toolbar.setTitle(getString(R.string.m_roadtrip));
        ToolbarStyler.applyStyle(this, toolbar, ToolbarStyler.defaultStyle);


        MaterialButton cancelRpBtn = findViewById(R.id.cancel_rp_btn);

        // The trackers are created before the listeners that use them are attached.
        analyticsTracker = new AnalyticsTracker(this);
        eventLogger = new AnalyticsTracker(this);

        cancelRpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                analyticsTracker.trackEvent("ROAD_PICKUP_CANCELLED");
                eventLogger.trackEvent("ROAD_PICKUP_CANCELLED");

                cancelRoadPickup();
            }
        });

        Intent intent = getIntent();

        if (intent != null) {
            // Null if the launching intent carried no trip extra. The listeners below still get
            // attached.
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
            ImageView qrCode = findViewById(R.id.img_qr_roadpickup_code);

            phoneNumberText = findViewById(R.id.txt_road_pickup_mobile_number);

            // The QR request starts as soon as the views are found. It needs only the device token
            // and device id, not the trip.
            loadQrCode(qrCode);

            LinearLayout rpPhoneLayout = findViewById(R.id.lay_enter_phone_number);
            rpPhoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the dialog from the row passes false, so the dialog's second button
                    // reads as close rather than skip.
                    showPhoneNumberDialog(false);
                }

            });


            final SlideToActView slideToActView = findViewById(R.id.btn_qr_roadpickup_start);
            slideToActView.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {

                @Override
                public void onSlideComplete(SlideToActView completedView) {

                    // The shift update always asks for a forced offline state. Only the IN/OUT
                    // value varies.
                    DriverShiftRequest body = new DriverShiftRequest();
                    body.setForce_offline(true);

                    // A cached shift status of 1 maps to "IN", and any other value maps to "OUT".
                    // For example, 0 or 2 both send "OUT".
                    int shiftState = ShiftStatusCache.getInstance(RoadPickupQRActivity.this).getShiftStatus();
                    Log.i("RoadPickupQRActivity", "shift_state " + shiftState);
                    String state;
                    if (shiftState == 1) {
                        state = "IN";
                    } else {
                        state = "OUT";
                    }

                    // The shift update and the trip start below are issued back to back.
                    // startRoadPickup does not wait for loadCallback to report.
                    new DriverShiftDomain(RoadPickupQRActivity.this)
                            .updateDriverShift(loadCallback, body, state);

                    analyticsTracker.trackEvent("ROAD_PICKUP_STARTED");
                    eventLogger.trackEvent("ROAD_PICKUP_STARTED");

                    startRoadPickup();
                    // Resets the slider so it can be slid again if the start request fails and the
                    // screen stays open.
                    slideToActView.resetSlider();
                }
            });

        }
    }

    /**
     * Shows a progress dialog while QrService fetches the image with the device token and id. The
     * bitmap is set on the view passed back in the callback, and on failure the image is cleared
     * and the message is toasted.
     */
    private void loadQrCode(ImageView imageView) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        new QrService(this).loadQrImageByCode(new ImageCallback() {

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onImageLoaded(Bitmap bitmap, ImageView targetView, boolean isSuccess) {
                progressDialog.dismiss();
                targetView.setImageBitmap(bitmap);

            }

            @Override
            public void onFailure(String message, boolean isCritical) {
                progressDialog.dismiss();
                Log.wtf("ROADPICKUP  " , message);
                Toast.makeText(RoadPickupQRActivity.this, message, Toast.LENGTH_SHORT).show();
                imageView.setImageBitmap(null);
            }
        }, SessionManager.getTokenValue(this), SessionManager.getDeviceId(this),
                imageView);
    }

    /**
     * Callback for the shift update, kept as a field. It creates its own progress dialog in
     * onStart, and each terminal method dismisses that dialog only if it is still showing, so a
     * call to onSuccess followed by onComplete does not dismiss twice.
     */
    private ApiCallback<String> loadCallback = new ApiCallback<String>() {
        private ProgressDialog progressDialog;

        @Override
        public void onStart() {
            if (RoadPickupQRActivity.this != null) {
                progressDialog = ProgressDialog.show(RoadPickupQRActivity.this, "", "Loading...", true);
            } else {
                Log.e("RoadPickupQRActivity", "Context is null. Unable to show ProgressDialog.");
            }
        }

        @Override
        public void onSuccess(String response) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onComplete() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onError(String error) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


            showToast(error, 2);
        }

        @Override
        public void onSessionExpired() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showToast("SessionExpired", 2);

            // Session expiry during the shift update is handled the same way as in the trip calls.
            MqttManager.disconnect(RoadPickupQRActivity.this);
            SessionManager.clear(RoadPickupQRActivity.this);
            startActivity(LaunchActivity.createIntent(RoadPickupQRActivity.this));
            finish();
        }
    };

    /**
     * Inflates the add_customer layout into a dialog with the NewDialog_Missed style and returns
     * it unshown. setCancelable(false) blocks Back and outside taps, so only the dialog's own
     * buttons close it.
     */
    public Dialog createPhoneDialog(Context context) {
        View view = View.inflate(context, R.layout.add_customer, null);
        Dialog dialog = new Dialog(context, R.style.NewDialog_Missed);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        return dialog;
    }
}
