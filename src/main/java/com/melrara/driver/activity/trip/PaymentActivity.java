/*
 * Runs the end-of-trip payment screen: it reads the trip summary passed under the
 * "TRIP_REQ_DETAILS" extra, lays out the fare, tags and QR panels by payment type, and reports the
 * payment to the server. A swipe on the slider either completes the payment directly or, for QR
 * methods, first asks QrService for the QR payment status and then completes it with the method id
 * that comes back. completePaymentForMethod works out the passenger discount and builds a
 * CompletePaymentRequest, and submitCompletePayment sends it through PaymentDomain. On success it
 * goes on to the splash or rating screen; on errors it goes to PaymentFailedActivity. QR retry
 * limits and used attempts live in the session as JSON arrays, and the QR button and the QR error
 * handler both read them through shared counter fields.
 */
package com.melrara.driver.activity.trip;

import app.util.ToolbarStyler;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.driver.adapter.FareTagAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.qr.LankaQRActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.AlipayQrRequest;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;
import com.melrara.driver.repository.api.request.CompletePaymentRequest;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.TripEndResponse;

import analytics.AnalyticsTracker;
import app.analytics.AppConfig;

import app.service.AuthRepository;
import app.service.PaymentDomain;
import app.service.QrService;
import app.service.ResponseHandler;

import session.ActiveTripStore;
import session.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import callback.ApiCallback;
import callback.ImageCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the trip as read from the intent in onCreate. Every click, swipe and callback handler
 * reads tripSummary, so onCreate must set it before any listener can fire.
 */
public class PaymentActivity extends BaseActivity {

    /**
     * Bound by ButterKnife. Its label and slide listener are set either in initPaymentUi or in the
     * flash-delivery branch of onCreate.
     */
    @BindView(R.id.payment_complete_btn)
    SlideToActView payment_complete_btn;
    /**
     * Clicking it sends the trip to the QR screen, or to the failure screen once the QR retry
     * limit is used up.
     */
    @BindView(R.id.payment_qr_btn)
    LinearLayout payment_qr_btn;
    /**
     * Looked up with findViewById in initPaymentUi rather than bound, so it stays null until
     * initPaymentUi has run.
     */
    private MaterialButton switchToCashButton;

    @BindView(R.id.trip_payment_final_fare)
    TextView trip_payment_final_fare;
    /**
     * Passed on as the extra of every screen this activity starts, so payment-type changes made
     * here travel with it.
     */
    private TripDetailsSummaryResponse tripSummary;
    /**
     * Holds the same object that tripSummary.getTripEndResponse() returns, so setPaymentType on
     * either reference changes what both see.
     */
    private TripEndResponse tripEndResponse;
    /**
     * Shared by loadAlipayQrCode and submitCompletePayment. Each onStart replaces it, and the
     * other callbacks dismiss it without a null check, so they rely on onStart having run first.
     */
    private ProgressDialog loadingDialog;
    /**
     * Created by showPaymentProcessingDialog during confirmQrPayment. It is dismissed in the QR
     * status callbacks and again in onDestroy.
     */
    private ProgressDialog paymentProcessingDialog;
    private Handler handler = new Handler();
    private int pendingRetryCount = 0;
    /**
     * Attempts already used for the current QR method, read from the "used_retry_counts" session
     * array. It is reset to 0 whenever reading fails.
     */
    private int usedRetryCount = 0;
    /**
     * Retry limit for the current QR method, read from the "retry_counts" session array. A value
     * of 0 means no limit was found, and the QR button then always opens the QR screen.
     */
    private int retryCountLimit = 0;
    /**
     * The flash-delivery layout in onCreate applies only when the trip's parcel booking flow
     * differs from this code.
     */
    private String parcelFlowCode = "PR";
    /**
     * Its visibility is set many times in onCreate, initPaymentUi and populatePaymentTags, and the
     * last call wins, so the order of those calls decides whether the QR shortcut shows.
     */
    CardView gotoQrLayout;

    /**
     * Created in onCreate. The swipe and switch-to-cash handlers log their events through it.
     */
    private AnalyticsTracker analyticsTracker;



    /**
     * Returns true when paymentMethodType equals either QR method id stored in the session. An unset or empty id
     * becomes -1, and when both are unset the result is false. A non-numeric stored value makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static boolean isQrPaymentMethod(Context context, int paymentMethodType) {

        String new_qr_payment_method = SessionManager.getString("new_qr_payment_method", context);
        String old_qr_payment_method= SessionManager.getString("old_qr_payment_method", context);
        // Parsing is skipped only when both ids are missing. If either is present, the missing one
        // stays at -1 so it cannot match a real type.
        if ((new_qr_payment_method != null && !new_qr_payment_method.isEmpty()) || (old_qr_payment_method != null && !old_qr_payment_method.isEmpty())) {
            int newMethod = -1;
            if (new_qr_payment_method != null && !new_qr_payment_method.isEmpty()) {
                newMethod = Integer.parseInt(new_qr_payment_method);
            }
            int oldMethod = -1;
            if (old_qr_payment_method != null && !old_qr_payment_method.isEmpty()) {
                oldMethod = Integer.parseInt(old_qr_payment_method);
            }
            // Example: a stored new id of "5" and an empty old id give newMethod 5 and oldMethod
            // -1, so type 5 returns true and type 3 returns false.
            return paymentMethodType == newMethod || paymentMethodType == oldMethod;
        
        }

        return false;
    }

    /**
     * Picks the screen that should collect payment for the given trip: LankaQRActivity when the
     * trip's method is a QR method and the full amount reaches the QR minimum, otherwise
     * PaymentActivity. The returned intent carries no extras, so the caller must add
     * "TRIP_REQ_DETAILS" itself, as the switch-to-cash handler does.
     */
    public static Intent createPaymentIntent(Context context, TripDetailsSummaryResponse tripReq) {

        Intent intent;
        if (isQrPaymentMethod(context, tripReq.getPaymentType())) {
            // An empty stored minimum falls back to 10.00. For example, a stored "50" with a full
            // amount of 49.99 picks PaymentActivity, and 50.00 picks the QR screen. A non-numeric
            // stored value makes parseDouble throw.
            double qrMinimumAmount = !SessionManager.getString("qr_minimum_amount", context).equals("") ? Double.parseDouble(SessionManager.getString("qr_minimum_amount", context)) : 10.00;

            if (tripReq.getTripEndResponse().getFullAmount() >= qrMinimumAmount) {
                intent = new Intent(context, LankaQRActivity.class);
            } else
                intent = new Intent(context, PaymentActivity.class);
        } else
            intent = new Intent(context, PaymentActivity.class);

        return intent;
    }

    /**
     * Fills in the fare and decides whether the QR shortcut shows, through a chain of checks in
     * which each later check overrides earlier ones. It then sets the slider label and wires the
     * QR button, the slider and switch-to-cash. onCreate calls it only outside the flash-delivery
     * case, after tripSummary and gotoQrLayout are set.
     */
    private void initPaymentUi() {
        if (tripEndResponse != null) {
            Log.d("endtrip initPaymentUI", "" + tripEndResponse.getTotalFare());
            Log.d("endtrip initPaymentUI t", "" + tripSummary.getPaymentType());
            // Payment type 8 with no points amount shows a zero fare and no QR shortcut. Every
            // other case shows the total fare.
            if (tripEndResponse.getPaymentType() == 8 && tripSummary.getPointsPaymentAmt() == 0.0) {
                trip_payment_final_fare.setText("0.00");
                gotoQrLayout.setVisibility(View.GONE);
            } else {
                double tripPayment = tripEndResponse.getTotalFare();
                double amtReduction = tripEndResponse.getDiscountAmount();
                double total = tripEndResponse.getFullAmount();
                // Uses the default locale with two decimals: a total fare of 1234.5 prints as
                // "1234.50", or with a comma separator in locales that use one.
                trip_payment_final_fare.setText(String.format("%.2f", tripPayment));
                gotoQrLayout.setVisibility(View.VISIBLE);
            }

        } else {
            Log.d("payment_special", "tripEndResponse == null");
        }

        // A zero full amount hides the QR shortcut even if the branch above made it visible.
        if(tripEndResponse != null) {
            if (tripEndResponse.getFullAmount() == 0){
                gotoQrLayout.setVisibility(View.GONE);
            }
        }

        // For QR methods the minimum amount overrides the earlier checks. With no stored minimum,
        // a full amount of 9.99 hides the shortcut and 10.00 shows it.
        if (isQrPaymentMethod(this, tripSummary.getPaymentType())){
            double qrMinimumAmount = !SessionManager.getString("qr_minimum_amount", PaymentActivity.this).equals("") ? Double.parseDouble(SessionManager.getString("qr_minimum_amount", PaymentActivity.this)) : 10.00;

            Log.d("payment_qr", qrMinimumAmount + "");

            if (tripSummary.getTripEndResponse().getFullAmount() < qrMinimumAmount)
                gotoQrLayout.setVisibility(View.GONE);
            else
                gotoQrLayout.setVisibility(View.VISIBLE);
        }

        Log.d("PaymentActivity", "isPartialPayment " + tripSummary.getTripEndResponse().isPartialPayment());
        // Partial payments never offer the QR shortcut. Because this check runs after all the
        // others, it has the last word.
        if (tripSummary.getTripEndResponse().isPartialPayment()) {
            gotoQrLayout.setVisibility(View.GONE);
        }

        // Before routing, the handler resets the shared counters and resolves both QR method ids
        // from the session. It then reads the used count and the limit for whichever id matches.
        payment_qr_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Declared outside the try so that the routing below can still use it. It stays 0
                // when neither id is stored, or when parsing throws before it is assigned.
                int newPaymentMethod = 0;
                try {
                    usedRetryCount = 0;
                    retryCountLimit = 0;
                    int oldPaymentMethod = 0;

                    String newPaymentMethodStr = SessionManager.getString("new_qr_payment_method", PaymentActivity.this);
                    String oldPaymentMethodStr = SessionManager.getString("old_qr_payment_method", PaymentActivity.this);
                    // When neither id is stored, both ids stay 0, so only session entries recorded
                    // for method 0 would match below.
                    if ((newPaymentMethodStr != null && !newPaymentMethodStr.isEmpty()) || (oldPaymentMethodStr != null && !oldPaymentMethodStr.isEmpty())) { // deny to null string or empty string
                        if (newPaymentMethodStr != null && !newPaymentMethodStr.isEmpty()) {
                            newPaymentMethod = Integer.parseInt(newPaymentMethodStr);
                        } else {
                            newPaymentMethod = -1;
                        }
                        oldPaymentMethod = -1;
                        if (oldPaymentMethodStr != null && !oldPaymentMethodStr.isEmpty()) {
                            oldPaymentMethod = Integer.parseInt(oldPaymentMethodStr);
                        }
                    }

                    // Each entry holds used_payment_method and used_retry_count. An entry for
                    // either QR id matches, and if several match, the last one wins.
                    String usedRetryCountQr = SessionManager.getString("used_retry_counts", PaymentActivity.this);
                    if (usedRetryCountQr != null && !usedRetryCountQr.isEmpty()) {
                        JSONArray jsonArray = new JSONArray(usedRetryCountQr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject paymentMethodObject = jsonArray.getJSONObject(i);
                            System.out.println("used Payment Method: " + tripSummary.getPaymentType());

                            if (newPaymentMethod == paymentMethodObject.getInt("used_payment_method") || oldPaymentMethod == paymentMethodObject.getInt("used_payment_method")) {
                                int paymentMethod = paymentMethodObject.getInt("used_payment_method");
                                usedRetryCount = paymentMethodObject.getInt("used_retry_count");
                                Log.i("PaymentActivity", "usedRetryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit + " paymentMethod: " + paymentMethod);
                            }
                        }
                        Log.i("PaymentActivity", "usedRetryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
                    }

                    // Each entry holds payment_method and retry_count, matched against either QR
                    // id in the same way as the used counts.
                    String retryCountQr = SessionManager.getString("retry_counts", PaymentActivity.this);
                    if (retryCountQr != null && !retryCountQr.isEmpty()) {
                        JSONArray jsonArray = new JSONArray(retryCountQr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject paymentMethodObject = jsonArray.getJSONObject(i);
                            System.out.println("Payment Method: " + tripSummary.getPaymentType());

                            if (newPaymentMethod == paymentMethodObject.getInt("payment_method") || oldPaymentMethod == paymentMethodObject.getInt("payment_method")) {
                                int paymentMethod = paymentMethodObject.getInt("payment_method");
                                retryCountLimit = paymentMethodObject.getInt("retry_count");
                                Log.i("PaymentActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit + " paymentMethod: " + paymentMethod);
                            }
                        }
                    }

                    Log.i("PaymentActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
                } catch (Exception e) {
                    // Any JSON or number-format error drops both counters to 0, which sends the
                    // driver to the QR screen.
                    usedRetryCount = 0;
                    retryCountLimit = 0;
                }
                Intent intent;
                // Only exact equality with a non-zero limit counts as exhausted. With limit 3 and
                // used 3 the trip goes to the failure screen; with used 2 it goes to
                // LankaQRActivity.
                if (retryCountLimit != 0 && usedRetryCount == retryCountLimit) {
                    // Sets the new QR id on both the summary and its end response so the failure
                    // screen receives a consistent payment type.
                    tripSummary.setPaymentType(newPaymentMethod);
                    if (tripSummary.getTripEndResponse() != null) {
                        tripSummary.getTripEndResponse().setPaymentType(newPaymentMethod);
                    }
                    intent = PaymentFailedActivity.newIntent(PaymentActivity.this);
                } else {
                    intent = LankaQRActivity.createIntent(PaymentActivity.this);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("TRIP_REQ_DETAILS", tripSummary);
                startActivity(intent);
                // Finishing here removes this screen, so the next screen works from the summary it
                // received.
                PaymentActivity.this.finish();
            }
        });

        // The zero-amount check comes first, so a free trip shows the complete-payment label even
        // when paid in cash. Only type 1 gets the collect-cash label.
        if (tripEndResponse != null && tripEndResponse.getFullAmount() == 0) {
            payment_complete_btn.setText(getResources().getString(R.string.complete_payment));
        } else if (tripSummary.getPaymentType() == 1) { //Cash
            payment_complete_btn.setText(getResources().getString(R.string.collect_cash));
        } else if (tripSummary.getPaymentType() == 2) {
            payment_complete_btn.setText(getResources().getString(R.string.complete_payment));
        } else if (tripSummary.getPaymentType() == 3) { //Points
            payment_complete_btn.setText(getResources().getString(R.string.complete_payment));
        } else {
            payment_complete_btn.setText(getResources().getString(R.string.complete_payment));
        }

        // QR methods confirm with the server before completing. All other types complete straight
        // away with the trip's own payment type as the method id.
        payment_complete_btn.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                Log.d("PaymentActivity", "onSlideComplete2");

                analyticsTracker.logEvent("COMPLETE_PAYMENT_SWIPED");

                if (isQrPaymentMethod(PaymentActivity.this, tripSummary.getPaymentType())) {
                    confirmQrPayment();
                } else {
                    Log.d("trip_payment", "onSlideComplete");
                    completePaymentForMethod(tripSummary.getPaymentType());
                }
            }
        });

        // Switches the trip to cash (type 1) on both objects and relaunches the payment flow
        // through createPaymentIntent with the updated summary, then finishes this instance.
        switchToCashButton = findViewById(R.id.btn_switch_to_cash);
        switchToCashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsTracker.logEvent("SWITCHED_TO_CASH");
                Log.d("trip_payment", "onSlideComplete");
                tripSummary.setPaymentType(1);
                if (tripSummary.getTripEndResponse() != null) {
                    tripSummary.getTripEndResponse().setPaymentType(1);
                }

                Intent intent = PaymentActivity.createPaymentIntent(PaymentActivity.this, tripSummary);
                intent.putExtra("TRIP_REQ_DETAILS", tripSummary);
                startActivity(intent);
                finish();

            }
        });
    }

    /**
     * Shows the processing dialog, then asks QrService for the trip's QR payment status using the
     * stored access token and driver id. Success completes the payment with the method id the
     * server reports; unauthorized and network errors leave the driver on this screen; other
     * errors may update the retry counts and then open the failure screen.
     */
    private void confirmQrPayment() {
        // The dialog is shown only if none exists or the existing one is hidden, so a repeated
        // swipe does not stack a second dialog.
        if (paymentProcessingDialog == null)
            showPaymentProcessingDialog();
        else if (!paymentProcessingDialog.isShowing())
            showPaymentProcessingDialog();

        int tripId = tripSummary.getTripId();
        QrService qrService = new QrService(PaymentActivity.this);
        qrService.checkQrPaymentStatus(new ApiCallback<QRAllActivity.PaymentResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(QRAllActivity.PaymentResult paymentResult) {
                int paymentMethod = paymentResult.paymentMethodId;
                if (paymentProcessingDialog != null && paymentProcessingDialog.isShowing())
                    paymentProcessingDialog.dismiss();
                // The server-reported id only becomes the request's methodId.
                // completePaymentForMethod still chooses its branch from tripSummary's payment
                // type.
                completePaymentForMethod(paymentMethod);
            }

            @Override
            public void onUnauthorized() {
                if (paymentProcessingDialog != null && paymentProcessingDialog.isShowing())
                    paymentProcessingDialog.dismiss();
                // Resetting the slider lets the driver swipe again without leaving the screen. The
                // network-error case below does the same.
                payment_complete_btn.resetSlider();
            }

            @Override
            public void onError(String message) {
                Log.i("PaymentActivity", "onError: " + message);
                if (paymentProcessingDialog != null && paymentProcessingDialog.isShowing())
                    paymentProcessingDialog.dismiss();
                // Boolean.parseBoolean returns true only for "true", ignoring case, so a missing
                // or any other stored value disables retry counting.
                boolean paymentFailRetry = Boolean.parseBoolean(SessionManager.getString("payment_fail_retry_enabled", PaymentActivity.this));
                if (message != null && !message.isEmpty()) {
                    // Only this error code with retry enabled touches the counters. Every other
                    // error goes straight to the failure screen below.
                    if (message.equals(String.valueOf(190007)) && paymentFailRetry) {
                        try {
                            String usedRetryCountQr = SessionManager.getString("used_retry_counts", PaymentActivity.this);
                            if (usedRetryCountQr != null && !usedRetryCountQr.isEmpty()) {
                                JSONArray jsonArray = new JSONArray(usedRetryCountQr);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject paymentMethodObject = jsonArray.getJSONObject(i);
                                    System.out.println("used Payment Method: " + tripSummary.getPaymentType());

                                    // Unlike the QR button handler, this lookup matches entries
                                    // against the trip's current payment type rather than the
                                    // stored QR ids.
                                    if (tripSummary.getPaymentType() == paymentMethodObject.getInt("used_payment_method")) {
                                        int paymentMethod = paymentMethodObject.getInt("used_payment_method");
                                        usedRetryCount = paymentMethodObject.getInt("used_retry_count");
                                        Log.i("PaymentActivity", "usedRetryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit + " paymentMethod: " + paymentMethod);
                                    }
                                }
                                Log.i("PaymentActivity", "usedRetryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
                            }

                            String retryCountQr = SessionManager.getString("retry_counts", PaymentActivity.this);
                            if (retryCountQr != null && !retryCountQr.isEmpty()) {
                                JSONArray jsonArray = new JSONArray(retryCountQr);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject paymentMethodObject = jsonArray.getJSONObject(i);
                                    System.out.println("Payment Method: " + tripSummary.getPaymentType());

                                    if (tripSummary.getPaymentType() == paymentMethodObject.getInt("payment_method")) {
                                        int paymentMethod = paymentMethodObject.getInt("payment_method");
                                        retryCountLimit = paymentMethodObject.getInt("retry_count");
                                        Log.i("PaymentActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit + " paymentMethod: " + paymentMethod);
                                    }
                                }
                                Log.i("PaymentActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
                            }
                        } catch (Exception e) {
                            usedRetryCount = 0;
                            retryCountLimit = 0;
                        }
                        Log.i("PaymentActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
                        // A retry is recorded only while below the limit. With limit 3 and 1 used,
                        // the stored count becomes 2. At the limit, or with no limit found,
                        // nothing is written.
                        if (usedRetryCount < retryCountLimit) {
                            usedRetryCount++;
                            try {
                                String usedRetryCountQr = SessionManager.getString("used_retry_counts", PaymentActivity.this);
                                // Rebuilds the used-count array: matching entries get the new
                                // count, and an entry is appended when the type has none yet.
                                JSONArray jsonArray = (usedRetryCountQr != null && !usedRetryCountQr.isEmpty()) ? new JSONArray(usedRetryCountQr) : new JSONArray();
                                List<JSONObject> updatedList = new ArrayList<>();
                                boolean exists = false;

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject paymentMethodObject = jsonArray.getJSONObject(i);
                                    int usedPaymentMethod = paymentMethodObject.getInt("used_payment_method");

                                    if (tripSummary.getPaymentType() == usedPaymentMethod) {
                                        // Update the used retry count if the payment method exists
                                        paymentMethodObject.put("used_retry_count", usedRetryCount);
                                        exists = true;
                                    }
                                    updatedList.add(paymentMethodObject);
                                }

                                if (!exists) {
                                    // Add a new object if the payment method was not found
                                    JSONObject newPaymentMethodObject = new JSONObject();
                                    newPaymentMethodObject.put("used_payment_method", tripSummary.getPaymentType());
                                    newPaymentMethodObject.put("used_retry_count", usedRetryCount);
                                    updatedList.add(newPaymentMethodObject);
                                }

                                // The list of JSONObjects is wrapped back into a JSONArray and
                                // saved as its string form, replacing the previous session value.
                                JSONArray updatedJsonArray = new JSONArray(updatedList);
                                SessionManager.putString("used_retry_counts", updatedJsonArray.toString(), PaymentActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Every error outcome ends on the failure screen with the current summary, whether
                // or not a retry was recorded.
                Intent intent = PaymentFailedActivity.newIntent(PaymentActivity.this);
                intent.putExtra("TRIP_REQ_DETAILS", tripSummary);
                startActivity(intent);
                PaymentActivity.this.finish();
            }

            @Override
            public void onNetworkError() {
                if (paymentProcessingDialog != null && paymentProcessingDialog.isShowing())
                    paymentProcessingDialog.dismiss();
                payment_complete_btn.resetSlider();
            }
        }, SessionManager.getAccessToken(this), Integer.parseInt(SessionManager.getDriverId(this)), tripId);
    }

    /**
     * Requests the Alipay QR image for this trip's total fare, not its full amount, and draws it
     * into img_qr_code_payment. The loading dialog covers the request. onCreate calls this only
     * for QR methods.
     */
    private void loadAlipayQrCode() {
        ImageView qrImage = findViewById(R.id.img_qr_code_payment);
        AlipayQrRequest qrRequest = new AlipayQrRequest();
        qrRequest.setDriver_id(Integer.parseInt(SessionManager.getDriverId(PaymentActivity.this)));
        qrRequest.setTrip_id(tripSummary.getTripId());
        qrRequest.setAmont(tripSummary.getTripEndResponse().getTotalFare());


        QrService qrService = new QrService(this);
        qrService.loadAlipayQrImageUnflagged(new ImageCallback() {
            @Override
            public void onStart() {
                loadingDialog = ProgressDialog.show(PaymentActivity.this, "", "Loading...", true);
            }

            @Override
            public void onError(String str, boolean status) {
                // On failure the message is shown as a toast and any previous image is cleared, so
                // a stale code is not left on screen.
                loadingDialog.dismiss();
                showToast(str, 1);
                qrImage.setImageBitmap(null);
            }

            @Override
            public void onImageLoaded(Bitmap bitmap, ImageView imageView, boolean status) {
                loadingDialog.dismiss();
                // The bitmap goes into the view handed back by the callback, which is the qrImage
                // passed in the request.
                imageView.setImageBitmap(bitmap);
            }
        }, qrRequest, qrImage, SessionManager.getAccessToken(this));
    }

    /**
     * Sets up the layout and toolbar, then binds views before any of them is used. It reads the
     * trip from the intent and chooses between the flash-delivery layout and the normal payment
     * layout. QR methods get their panel last, so its visibility settings override the earlier
     * ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.collect_payment);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.DEFAULT);

        ButterKnife.bind(this);
        analyticsTracker = new AnalyticsTracker(this);

        gotoQrLayout = findViewById(R.id.goto_qr_lay);
        Intent intent = getIntent();
        if (intent != null) {
            // The "TRIP_REQ_DETAILS" extra is required: if it is missing, tripSummary is null and
            // the next line throws.
            tripSummary = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
            tripEndResponse = tripSummary.getTripEndResponse();
            ((TextView)findViewById(R.id.total_fare_currency)).setText(getString(R.string.total_amount) + "(" + tripSummary.getParcelCurrency() + ")");

            // Marks the shift state "A" on entry. A successful payment later moves it to "F".
            shiftStatusManager.setState("A");
            gotoQrLayout.setVisibility(View.GONE);

            TextView fareAmountTxt = findViewById(R.id.fare_amount_txt);
            fareAmountTxt.setText(String.format(Locale.getDefault(), "%.2f", tripSummary.getTripEndResponse().getTotalFare()));
            // The flash-delivery case needs a cash payment, the flash service group and a booking
            // flow other than parcelFlowCode. It hides the fare details and tags and shows a
            // notice. initPaymentUi is skipped, so the QR button and switch-to-cash are not wired,
            // and the slider completes the payment without a QR check.
            if ((tripSummary.getPaymentType() == 1) && (tripSummary.getServiceGroup().equals(AppConfig.flashCategory)) && !tripSummary.getParcelBookingFlow().equals(parcelFlowCode)) {
                //Flash Delivery
                LinearLayout lLayout = findViewById(R.id.default_pay_details);
                lLayout.setVisibility(View.GONE);
                TextView dont_take_money = findViewById(R.id.parcel_dont_take_money);
                dont_take_money.setVisibility(View.VISIBLE);
                payment_complete_btn.setText("" + getString(R.string.credit_continue));
                GridView gridView = findViewById(R.id.grid_view);
                gridView.setVisibility(View.GONE);

                //Click listener for complete trip button
                payment_complete_btn.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
                    @Override
                    public void onSlideComplete(SlideToActView slideToActView) {
                        Log.d("PaymentActivity", "onSlideComplete1");
                        completePaymentForMethod(tripSummary.getPaymentType());
                    }
                });

            } else {
                // The QR shortcut shows here only for cash, and initPaymentUi may then hide or
                // show it again.
                populatePaymentTags(tripSummary);
                gotoQrLayout.setVisibility(View.GONE);
                if (tripSummary.getPaymentType() == 1)
                    gotoQrLayout.setVisibility(View.VISIBLE);
                initPaymentUi();
            }

            // For QR methods the final fare card and the QR shortcut are hidden, and the QR panel,
            // failed-payment card and switch-to-cash button are shown. The slider becomes a
            // confirm action, and the QR image is loaded.
            if (isQrPaymentMethod(PaymentActivity.this, tripSummary.getPaymentType())) {
                CardView cardView = findViewById(R.id.final_fare_lay);
                cardView.setVisibility(View.GONE);

                gotoQrLayout.setVisibility(View.GONE);
                LinearLayout qrLlPaymentMethod = findViewById(R.id.payment_method_qr_layout);
                CardView qrCardPaymentFailed = findViewById(R.id.payment_method_qr_card_layout_payment_failed);
                qrCardPaymentFailed.setVisibility(View.VISIBLE);
                qrLlPaymentMethod.setVisibility(View.VISIBLE);
                switchToCashButton.setVisibility(View.VISIBLE);
                payment_complete_btn.setText("" + getString(R.string.p_confirm));
                loadAlipayQrCode();
            }
        }
    }

    /**
     * Works out the passenger discount and sends a CompletePaymentRequest for types 1, 2, 3, 8 or
     * a QR method. Example: full amount 500 with a 10 percent discount gives 50; a cash trip with
     * 30 in points raises it to 80. The discount is capped at the full amount, so a reduction of
     * 80 on a full amount of 60 sends 60.
     */
    private void completePaymentForMethod(int paymentMethodId) {
        Log.d("trip_payment", "in checkPaymentTypeAndCompletePayment - Discount Type : " + tripSummary.getDiscountType());
        double discountPct = 0.0;
        double amtReduction = 0.0;
        Log.d("endtrip", "discount type " + tripSummary.getTripEndResponse().getDiscountType());
        Log.d("endtrip", "discount amount " + tripSummary.getTripEndResponse().getDiscountAmount());


        // Discount type 1 is a percentage of the full amount and type 2 is a fixed amount. Type 0
        // and any unlisted type leave the reduction at 0.
        switch (tripSummary.getTripEndResponse().getDiscountType()) {
            case 0:
                amtReduction = 0;
                break;
            case 1:
                discountPct = tripSummary.getTripEndResponse().getDiscountAmount();
                amtReduction = tripSummary.getTripEndResponse().getFullAmount() * (discountPct / 100.0);
                Log.d("trip_payment", "Percentage Deducted : " + amtReduction);
                break;
            case 2:
                amtReduction = tripSummary.getTripEndResponse().getDiscountAmount();
                Log.d("trip_payment", "Amount Deducted : " + amtReduction);
        }


        // points paid are added to the discount for points and cash payments
        if (tripSummary.getPaymentType() == 3 || tripSummary.getPaymentType() == 1) {
            if ((tripSummary.getPointsPaymentAmt() > 0.0)) {
                amtReduction += tripSummary.getPointsPaymentAmt();
                Log.d("endtrip", "discount getPointsPaymentAmt " + tripSummary.getPointsPaymentAmt());
                Log.d("trip_payment", "DEDUCTING POINTS - NEW TOTAL = " + amtReduction);
            }
        }

        if (tripSummary.getPaymentType() == 1) {
            //CASH
            Log.d("trip_payment", "PAYMENT TYPE - CASH");
            Log.d("trip_payment", "tripEndResponse.getTotalFare() == 0");

            Log.d("endtrip", "" + tripSummary.getTripId());

            // Every branch builds the same request from the end response, with filter charges and
            // night-fare-applicable fixed at 0. The branches differ only in their logging.
            CompletePaymentRequest request = new CompletePaymentRequest();
            request.setDistance(tripSummary.getTripEndResponse().getDistance());
            request.setFare(tripSummary.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(paymentMethodId);
            request.setNightFare(tripSummary.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            // Caps the discount at the full amount so the passenger discount never exceeds the
            // fare.
            double discountAmt = amtReduction >= tripSummary.getTripEndResponse().getFullAmount() ? tripSummary.getTripEndResponse().getFullAmount() : amtReduction;

            request.setPassengerDiscount(discountAmt);
            request.setTripId(tripSummary.getTripId());
            request.setWaitingTime(tripSummary.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripSummary.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripSummary.getTripEndResponse().getSurchage());

            Log.d("endtrip", "discount " + discountAmt);

            submitCompletePayment(request);
        } else if (tripSummary.getPaymentType() == 2) {
            //CARD
            Log.d("trip_payment", "PAYMENT TYPE - CARD");


            CompletePaymentRequest request = new CompletePaymentRequest();
            request.setDistance(tripSummary.getTripEndResponse().getDistance());
            request.setFare(tripSummary.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(paymentMethodId);
            request.setNightFare(tripSummary.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            double discountAmt = amtReduction >= tripSummary.getTripEndResponse().getFullAmount() ? tripSummary.getTripEndResponse().getFullAmount() : amtReduction;

            request.setPassengerDiscount(discountAmt);
            request.setTripId(tripSummary.getTripId());
            request.setWaitingTime(tripSummary.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripSummary.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripSummary.getTripEndResponse().getSurchage());

            Log.d("endtrip", "discount " + discountAmt);

            submitCompletePayment(request);
        } else if (tripSummary.getPaymentType() == 3) {
            //POINTS
            Log.d("endtrip", "PAYMENT TYPE - POINTS");
            Log.d("endtrip", "discount after_discount " + tripEndResponse.getTotalFare());

            Log.d("endtrip", "discount after_discount " + amtReduction);

            Log.d("endtrip", "discount type " + tripSummary.getTripEndResponse().getDiscountType());
            Log.d("endtrip", "discount amount " + (amtReduction >= tripSummary.getTripEndResponse().getFullAmount() ? tripSummary.getTripEndResponse().getFullAmount() : amtReduction));

            Log.d("endtrip", "discount after_discount " + amtReduction);
            Log.d("endtrip", "discount after_discount " + tripSummary.getTripEndResponse().getFullAmount());


            CompletePaymentRequest request = new CompletePaymentRequest();
            request.setDistance(tripSummary.getTripEndResponse().getDistance());
            request.setFare(tripSummary.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(paymentMethodId);
            request.setNightFare(tripSummary.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            double discountAmt = amtReduction >= tripSummary.getTripEndResponse().getFullAmount() ? tripSummary.getTripEndResponse().getFullAmount() : amtReduction;

            request.setPassengerDiscount(discountAmt);
            request.setTripId(tripSummary.getTripId());
            request.setWaitingTime(tripSummary.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripSummary.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripSummary.getTripEndResponse().getSurchage());

            submitCompletePayment(request);
        } else if (tripSummary.getPaymentType() == 8) {
            //Fuel Card
            Log.d("trip_payment", "PAYMENT TYPE - FuelCard");


            CompletePaymentRequest request = new CompletePaymentRequest();
            request.setDistance(tripSummary.getTripEndResponse().getDistance());
            request.setFare(tripSummary.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(paymentMethodId);
            request.setNightFare(tripSummary.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            double discountAmt = amtReduction >= tripSummary.getTripEndResponse().getFullAmount() ? tripSummary.getTripEndResponse().getFullAmount() : amtReduction;

            request.setPassengerDiscount(discountAmt);
            request.setTripId(tripSummary.getTripId());
            request.setWaitingTime(tripSummary.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripSummary.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripSummary.getTripEndResponse().getSurchage());

            submitCompletePayment(request);
        } else if (isQrPaymentMethod(PaymentActivity.this, tripSummary.getPaymentType())) {
            //QR
            Log.d("trip_payment", "PAYMENT TYPE - QR");

            CompletePaymentRequest request = new CompletePaymentRequest();
            request.setDistance(tripSummary.getTripEndResponse().getDistance());
            request.setFare(tripSummary.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(paymentMethodId);
            request.setNightFare(tripSummary.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            double discountAmt = amtReduction >= tripSummary.getTripEndResponse().getFullAmount() ? tripSummary.getTripEndResponse().getFullAmount() : amtReduction;

            request.setPassengerDiscount(discountAmt);
            request.setTripId(tripSummary.getTripId());
            request.setWaitingTime(tripSummary.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripSummary.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripSummary.getTripEndResponse().getSurchage());

            submitCompletePayment(request);
        } else {
            // An unknown type only shows a toast; no request is sent.
            showToast("Invalid Payment Type.  Its " + tripSummary.getPaymentType(), 1);
        }
    }

    //submit complete payment
    private void submitCompletePayment(CompletePaymentRequest request) {
        Log.d("trip_payment", "FARE " + request.getFare() + " Passenger discount : " + request.getPassengerDiscount());
        PaymentDomain paymentDomain = new PaymentDomain(this);
        paymentDomain.completePayment(new ApiCallback() {
            @Override
            public void onNetworkError() {
                loadingDialog.dismiss();
            }

            @Override
            public void onStart() {
                loadingDialog = ProgressDialog.show(PaymentActivity.this, "", "Loading...", true);
            }

            @Override
            public void onSessionExpired() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Object o) {
                loadingDialog.dismiss();
                // Clears all used QR retry counts once a payment succeeds, so the next trip's QR
                // attempts start from zero.
                JSONArray updatedJsonArray = new JSONArray();
                SessionManager.putString("used_retry_counts", updatedJsonArray.toString(), PaymentActivity.this);
                // Removes the trip from the active-trip store and resets the shift status and
                // state.
                ActiveTripStore.removeTrip(tripSummary.getTripId() + "", PaymentActivity.this);
                shiftStatusManager.setStatus(0);
                shiftStatusManager.setState("F");

                // The token check runs asynchronously, and the navigation below does not wait for
                // it. On session expiry it requests a refresh using the stored device id, the
                // Firebase token and device type "1". Both results are only logged.
                AuthRepository authRepository = new AuthRepository(PaymentActivity.this);
                authRepository.checkToken(new ApiCallback() {
                    @Override
                    public void onNetworkError() {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSessionExpired() {
                        // Get a new token
                        TokenRefreshModel refreshModel = new TokenRefreshModel();
                        refreshModel.setDevice(SessionManager.getString("DeviceId", PaymentActivity.this));
                        refreshModel.setDevice_token(FirebaseInstanceId.getInstance().getToken());
                        refreshModel.setDevice_type("1");
                        AuthRepository refreshTokenRepository = new AuthRepository(PaymentActivity.this);
                        refreshTokenRepository.refreshToken(new ApiCallback() {
                            @Override
                            public void onNetworkError() {

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSessionExpired() {

                            }

                            @Override
                            public void onSuccess(Object o) {

                            }

                            @Override
                            public void onError(String message) {
                                Log.i("PaymentActivity", "onError: " + message);
                            }
                        }, refreshModel, SessionManager.getAccessToken(PaymentActivity.this), ResponseHandler.getAppVersion(PaymentActivity.this));
                    }

                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(String message) {
                        Log.i("PaymentActivity", "onError: " + message);
                    }
                }, SessionManager.getAccessToken(PaymentActivity.this));

                // Trips with booked-by 2 return to the splash screen unless TripRequestingActivity
                // reports a visible request. In that case this screen stays open with a toast. All
                // other trips go on to passenger rating.
                if (tripSummary.getBookedBy() == 2) {
                    Log.d("PAYMENT_RP", "BookedBy() == 2");

                    if (!TripRequestingActivity.isRequestVisible) {
                        Intent intent = SplashActivity.createIntent(PaymentActivity.this);
                        PaymentActivity.this.startActivity(intent);
                        finish();
                    } else {
                        showToast("Getting Hire", 1);
                    }

                } else {
                    Log.d("PAYMENT_RP", "BookedBy() NOT 2");
                    Intent intent = new Intent(PaymentActivity.this, TripPassengerRatingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("TRIP_REQ_DETAILS", tripSummary);
                    startActivity(intent);
                    PaymentActivity.this.finish();

                }
            }

            @Override
            public void onError(String str) {
                loadingDialog.dismiss();
                showToast(str, 1);
                Intent intent = PaymentFailedActivity.newIntent(PaymentActivity.this);
                intent.putExtra("TRIP_REQ_DETAILS", tripSummary);
                startActivity(intent);
                PaymentActivity.this.finish();
            }
        }, request, SessionManager.getAccessToken(this), SessionManager.getDriverId(this));
    }

    /**
     * Builds the fare tag labels for the grid. Example: a card trip with a surcharge of 20 and no
     * promo or boost gives Peak and Credit. A 100 percent percentage discount adds Corp instead of
     * Credit and hides the QR shortcut. Promo reads the summary's discount amount, while Corp
     * reads the end response's.
     */
    private void populatePaymentTags(TripDetailsSummaryResponse tripSummary) {
        ArrayList<String> tagsList = new ArrayList<>();
        GridView gridView = findViewById(R.id.grid_view);
        if (tripSummary.getDiscountAmount() > 0)
            tagsList.add("Promo");
        if (tripSummary.getTripEndResponse().getSurchage() > 0)
            tagsList.add("Peak");
        if (tripSummary.getBoostAmount() > 0)
            tagsList.add("Boost");
        if (tripSummary.getTripEndResponse().getDiscountType() == 1 && tripSummary.getTripEndResponse().getDiscountAmount() == 100) {
            tagsList.add("Corp");
            gotoQrLayout.setVisibility(View.GONE);
        } else if (tripSummary.getPaymentType() == 2 || tripSummary.getPaymentType() == 8) {
            tagsList.add("Credit");
        }
        if (tripSummary.getPaymentType() == 3) {
            tagsList.add("Point");
        }
        FareTagAdapter tagAdapter = new FareTagAdapter(this, tagsList);
        gridView.setAdapter(tagAdapter);
    }

    void showPaymentProcessingDialog() {
        // The dialog is made non-cancelable right after it is shown, so back presses and outside
        // touches cannot close it; only the QR status callbacks or onDestroy dismiss it.
        paymentProcessingDialog = ProgressDialog.show(PaymentActivity.this, "Payment processing", "Please wait as the payment is being processed.", false, true);
        paymentProcessingDialog.setCancelable(false);
        paymentProcessingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing processing dialog so it does not outlive this activity's
        // window.
        if (paymentProcessingDialog != null && paymentProcessingDialog.isShowing()) {
            paymentProcessingDialog.dismiss();
        }
    }
}
