/*
 * Shows the screen for a trip whose payment did not go through, and lets the driver retry, pay by
 * QR, or switch the trip to payment type 1. onCreate reads the trip from the TRIP_REQ_DETAILS
 * extra. A parcel trip of type 1 outside flow "PR" gets a slider wired straight to
 * completePayment; any other type-1 trip starts PaymentActivity; all remaining cases are built by
 * setupPaymentViews. Retry state lives in session strings: new_qr_payment_method and
 * old_qr_payment_method hold QR method ids, retry_counts holds per-method limits and
 * used_retry_counts holds per-method attempts, and the fields usedRetryCount and retryCountLimit
 * cache the latest reading. A slide either polls QR status through retryQrPayment, which feeds the
 * reported method id into completePayment, or calls completePayment directly, and submitPayment
 * sends the request. Error code 190007 with retry enabled raises the stored attempt count and
 * locks the slider once the count reaches the limit.
 */
package com.melrara.driver.activity.trip;

import app.util.ToolbarStyler;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.DashBoardActivity;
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

import session.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import callback.ApiCallback;
import callback.ImageCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calls showToast and shiftStatusManager without declaring them, so both come from BaseActivity or
 * one of its ancestors.
 */
public class PaymentFailedActivity extends BaseActivity {
    /**
     * Slide control that triggers a retry or a completion; setupPaymentViews replaces its
     * listener, and once the retry limit is reached it is locked, dimmed to 0.3 alpha and given a
     * touch listener that swallows every event.
     */
    @BindView(R.id.payment_complete_btn)
    SlideToActView payment_complete_btn;
    /**
     * Entry to the QR flow; setupPaymentViews makes it INVISIBLE, which keeps its layout space,
     * when QR attempts equal a non-zero limit, and onCreate shows the goto_qr_lay card only while
     * this button is still visible.
     */
    @BindView(R.id.payment_qr_btn)
    LinearLayout payment_qr_btn;
    /**
     * Filled by setupPaymentViews: 0.00 for trip-end payment types 2 and 8, otherwise the total
     * fare with two decimals.
     */
    @BindView(R.id.trip_payment_final_fare)
    TextView trip_payment_final_fare;
    /**
     * Shared by loadQrCode and submitPayment callbacks; each show replaces the reference, and
     * every dismiss assumes a matching show already ran.
     */
    private ProgressDialog loadingDialog;
    /**
     * Deserialized from the TRIP_REQ_DETAILS extra; the switch-to-cash handler mutates it to type
     * 1 before passing the same object to the next screen.
     */
    private TripDetailsSummaryResponse tripDetails;
    private AnalyticsTracker analytics;
    /**
     * Created lazily by retryQrPayment and reused while it exists; onDestroy dismisses it if it is
     * still showing.
     */
    private ProgressDialog processingDialog;
    private TripEndResponse tripEndResponse;
    private int pendingRetry = 0;
    private Handler handler = new Handler();
    /**
     * A parcel trip of type 1 whose booking flow equals this value does not take the parcel-only
     * path in onCreate and falls through to the general handling.
     */
    private String parcelBookingFlow = "PR";
    /**
     * The activity itself, kept so anonymous callbacks can pass a Context to SessionManager and
     * isQrPaymentMethod without qualifying this.
     */
    Context appContext = this;

    /**
     * Attempts used and allowed for whichever method was last checked. They are recomputed from
     * session JSON in several places and set to 0 when parsing throws. A limit of 0 never locks
     * the slider: every lock path first requires a non-zero limit.
     */
    private int usedRetryCount = 0, retryCountLimit = 0;
    /**
     * Assigned only in setupPaymentViews; the error callbacks in retryQrPayment and submitPayment
     * style it and change its visibility later.
     */
    private MaterialButton switchToCashButton;


    /**
     * The show call passes indeterminate false and cancelable true, and the next two lines then
     * turn cancelling off, so neither back nor a tap outside closes the dialog; only code can
     * dismiss it.
     */
    void showProcessingDialog() {
        processingDialog = ProgressDialog.show(this, "Payment processing",
                "Please wait as the payment is being processed.",false,true);
        processingDialog.setCancelable(false);
        processingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Carries no extras; callers must add TRIP_REQ_DETAILS themselves, as the QR button does,
     * because onCreate casts that extra to the trip.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, PaymentFailedActivity.class);
    }

    /**
     * Order matters: the layout must be set and ButterKnife bound before any branch below touches
     * payment_complete_btn, payment_qr_btn or trip_payment_final_fare.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_failed);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.collect_payment);
        ToolbarStyler.style(this, toolbar, ToolbarStyler.BLACK_BACK_ARROW);
        // Fills the @BindView fields, which stay null until this call.
        ButterKnife.bind(this);
        analytics = new AnalyticsTracker(this);
        Intent intent = getIntent();
        // Only a non-null launch intent is handled. The extra is cast without a check, and its
        // trip-end response is dereferenced at once, so the caller must supply both.
        if (intent != null) {
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
            tripEndResponse = tripDetails.getTripEndResponse();
            Log.d("payment_special",""+tripEndResponse.getTotalFare());
            Log.d("payment_special t",""+tripDetails.getPaymentType());
            ((TextView) findViewById(R.id.total_fare_currency)).setText(getString(R.string.total_amount) + "(" + tripDetails.getParcelCurrency() + ")");

            // Marks status "A" on entry; a successful submitPayment later sets status "F" and
            // status code 0.
            shiftStatusManager.setStatus("A");
            // Hidden first; it is shown at the end only when the trip's method is not a QR method
            // and payment_qr_btn is visible.
            CardView qrgotolay = findViewById(R.id.goto_qr_lay);
            qrgotolay.setVisibility(View.GONE);


            // Parcel trip of type 1 whose booking flow differs from "PR": hide the default pay
            // details, show the parcel notice, and let the slider call completePayment directly
            // with no retry bookkeeping. For example, type 1 in the parcel group with flow "XY"
            // comes here, while flow "PR" goes to the else.
            if (tripDetails.getPaymentType() == 1 && tripDetails.getServiceGroup().equals(AppConfig.SERVICE_GROUP_PARCEL)
                    && !tripDetails.getParcelBookingFlow().equals(parcelBookingFlow)) {

                ((LinearLayout) findViewById(R.id.default_pay_details)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.parcel_dont_take_money)).setVisibility(View.VISIBLE);
                // The empty-string prefix turns the resource text into a plain String for setText.
                payment_complete_btn.setText("" + getString(R.string.manual_retry));
                // This listener is the only one set on this path, because setupPaymentViews is not
                // called here and so never replaces it.
                payment_complete_btn.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
                    @Override
                    public void onSlideComplete(SlideToActView slideToActView) {
                        Log.d("trip_payment", "onSlideComplete1");
                        completePayment(tripDetails.getPaymentType());
                    }
                });
            } else {

                // Other type-1 trips are handed to PaymentActivity with the same trip and this
                // instance finishes; finish only schedules teardown, so the call below still runs.
                if (tripDetails.getPaymentType() == 1){

                    Intent intent1 = PaymentActivity.createPaymentIntent(PaymentFailedActivity.this, tripDetails);
                    intent1.putExtra("TRIP_REQ_DETAILS", tripDetails);
                    startActivity(intent1);
                    finish();

                }


                // Builds the fare text, retry state and all three listeners for every case that
                // reaches the else.
                setupPaymentViews();
            }

            // Runs after setupPaymentViews, so the QR card visibility and the slider label set
            // here override what it chose.
            if (isQrPaymentMethod(appContext, tripDetails.getPaymentType())) {
                TextView paymentAmount = findViewById(R.id.fare_amount_txt);
                // Two decimals in the device locale; for example 1234.5 shows as 1234.50, or as
                // 1234,50 under a comma-decimal locale.
                paymentAmount.setText(String.format(Locale.getDefault(),"%.2f",tripDetails.getTripEndResponse().getTotalFare()));

                LinearLayout paymentQrLayout = findViewById(R.id.payment_method_qr_layout_payment_failed);
                CardView paymentQrCardLayout = findViewById(R.id.payment_method_qr_card_layout_payment_failed);

                paymentQrLayout.setVisibility(View.VISIBLE);
                paymentQrCardLayout.setVisibility(View.VISIBLE);
                qrgotolay.setVisibility(View.GONE);

                payment_complete_btn.setText("" + getString(R.string.manual_retry));
                loadQrCode();
            } else {
                LinearLayout paymentQrLayout = findViewById(R.id.payment_method_qr_layout_payment_failed);
                CardView paymentQrCardLayout = findViewById(R.id.payment_method_qr_card_layout_payment_failed);
                paymentQrLayout.setVisibility(View.GONE);
                paymentQrCardLayout.setVisibility(View.GONE);
                // The card follows the QR button, so once setupPaymentViews hides the button for
                // used-up QR attempts, the card stays hidden too.
                if (payment_qr_btn.getVisibility() == View.VISIBLE) qrgotolay.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Requests a QR image for the driver, trip id and total fare and shows it in
     * img_qr_code_payment_failed, with a blocking Loading dialog while the request runs. A session
     * driver id that does not parse as an int throws NumberFormatException before any request is
     * made.
     */
    private void loadQrCode() {
        final ImageView qrImageView = findViewById(R.id.img_qr_code_payment_failed);
        final AlipayQrRequest alipayQrRequest = new AlipayQrRequest();
        alipayQrRequest.setDriver_id(Integer.parseInt(SessionManager.getDriverId(this)));
        alipayQrRequest.setTrip_id(tripDetails.getTripId());
        // Same total fare as the figure shown in fare_amount_txt, so the QR and the text agree.
        alipayQrRequest.setAmont(tripDetails.getTripEndResponse().getTotalFare());

        new QrService(this).loadAlipayQrImageUnflagged(new ImageCallback() {
            @Override
            public void onLoading() {
                // Kept in the field so onFailure and onImageLoaded can dismiss it; both assume
                // onLoading ran first.
                loadingDialog = ProgressDialog.show(PaymentFailedActivity.this, "",
                        "Loading...", true);
            }

            @Override
            public void onFailure(String errorMsg, boolean showDialog) {
                loadingDialog.dismiss();
                showToast(errorMsg, 1);
                // Clears the view so no earlier image stays visible after a failed load.
                qrImageView.setImageBitmap(null);
            }

            @Override
            public void onImageLoaded(Bitmap bitmap, ImageView targetImageView, boolean enableZoom) {

                loadingDialog.dismiss();
                // Draws into the view the callback hands back rather than into the captured
                // qrImageView.
                targetImageView.setImageBitmap(bitmap);
            }
        }, alipayQrRequest, qrImageView, SessionManager.getToken(PaymentFailedActivity.this));
    }

    /**
     * Fills the fare and checks retries in two ways. Two reads match the QR method ids to decide
     * whether the QR button stays available, and a third read matches the trip's own payment type
     * to decide whether the slider retries or locks. It then wires the QR button, the slider and
     * the switch-to-cash button.
     */
    private void setupPaymentViews() {
        final TextView paymentTxt1 = findViewById(R.id.payment_txt_1);
        final TextView paymentTxt2 = findViewById(R.id.payment_txt_2);

        // Trip-end types 2 and 8 show 0.00; any other type shows the total fare, for example
        // 850.456 as 850.46, using the default locale.
        if (tripEndResponse != null) {
            if(tripEndResponse.getPaymentType() == 2 || tripEndResponse.getPaymentType() == 8){
                trip_payment_final_fare.setText("0.00");
            } else{
                trip_payment_final_fare.setText(String.format("%.2f", tripEndResponse.getTotalFare()));
            }

        }

        // Both ids start at 0 and become -1 once either session id is set, so a missing id then
        // matches no stored method. For example, new "12" with old unset gives 12 and -1. If
        // neither is set, both stay 0 and only entries for method 0 can match.
        try{
            int qr_paymentMethod = 0, qr_paymentMethod_old = 0;
            String qrpaymentMethod = SessionManager.getString("new_qr_payment_method", this);
            String qrpaymentMethodold = SessionManager.getString("old_qr_payment_method", this);

            if ((qrpaymentMethod != null && !qrpaymentMethod.isEmpty()) || (qrpaymentMethodold != null && !qrpaymentMethodold.isEmpty())) {
                qr_paymentMethod = -1;
                qr_paymentMethod_old = -1;
                if (qrpaymentMethod != null && !qrpaymentMethod.isEmpty()) qr_paymentMethod = Integer.parseInt(qrpaymentMethod);
                if (qrpaymentMethodold != null && !qrpaymentMethodold.isEmpty()) qr_paymentMethod_old = Integer.parseInt(qrpaymentMethodold);
            }

            // Expects an array of objects with used_payment_method and used_retry_count. Every
            // match overwrites the field, so when duplicates exist the last matching entry wins.
            String usedRetryCounts = SessionManager.getString("used_retry_counts", this);
            if (usedRetryCounts != null && !usedRetryCounts.isEmpty()){
                //parse the usedRetryCounts JSON array
                JSONArray jsonArray = new JSONArray(usedRetryCounts);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    System.out.println("used Payment Method: " + tripDetails.getPaymentType());
                    // Matches either QR id, so attempts counted under the old QR method still
                    // apply to the new one.
                    if (qr_paymentMethod == jsonObject.getInt("used_payment_method") || qr_paymentMethod_old == jsonObject.getInt("used_payment_method")){
                        int paymentMethod = jsonObject.getInt("used_payment_method");
                        usedRetryCount = jsonObject.getInt("used_retry_count");
                        Log.i("PaymentFailedActivity", "usedRetryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit + " paymentMethod: " + paymentMethod);
                    }
                }
                Log.i("PaymentFailedActivity", "usedRetryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
            }

            // Expects an array of objects with payment_method and retry_count, read in the same
            // last-match-wins way as the attempts above.
            String retryCounts = SessionManager.getString("retry_counts", this);
            if (retryCounts != null && !retryCounts.isEmpty()){
                //parse the retryCounts JSON array
                JSONArray jsonArray = new JSONArray(retryCounts);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    System.out.println("Payment Method: " + tripDetails.getPaymentType());
                    if (qr_paymentMethod == jsonObject.getInt("payment_method") || qr_paymentMethod_old == jsonObject.getInt("payment_method")){
                        int paymentMethod = jsonObject.getInt("payment_method");
                        retryCountLimit = jsonObject.getInt("retry_count");
                        Log.i("PaymentFailedActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit + " paymentMethod: " + paymentMethod);
                    }
                }
            }
            Log.i("PaymentFailedActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);

        } catch (Exception e) {
            usedRetryCount = 0;
            retryCountLimit = 0;
        }
        // Hides the QR entry points only when attempts exactly equal a non-zero limit; for
        // example, 3 used of a limit of 3 hides them, and 2 of 3 leaves them.
        if (retryCountLimit != 0 && usedRetryCount == retryCountLimit){
            CardView qrgotolay = findViewById(R.id.goto_qr_lay);
            qrgotolay.setVisibility(View.GONE);

            payment_qr_btn.setVisibility(View.INVISIBLE);
        }

        //goto qr payment
        payment_qr_btn.setOnClickListener(new View.OnClickListener() {
            // Re-reads the QR attempt counts from the session at tap time, because error callbacks
            // may have rewritten used_retry_counts since setup. It then opens LankaQRActivity or
            // reopens this screen, always passing the trip and finishing this instance.
            @Override
            public void onClick(View v) {

                try {
                    // Zeroed first so values left over from the slider check cannot carry into
                    // this decision.
                    usedRetryCount = 0;
                    retryCountLimit = 0;
                    int qr_paymentMethod = 0, qr_paymentMethod_old = 0;
                    String qrpaymentMethod = SessionManager.getString("new_qr_payment_method", PaymentFailedActivity.this);
                    String qrpaymentMethodold = SessionManager.getString("old_qr_payment_method", PaymentFailedActivity.this);

                    if ((qrpaymentMethod != null && !qrpaymentMethod.isEmpty()) || (qrpaymentMethodold != null && !qrpaymentMethodold.isEmpty())) {
                        qr_paymentMethod = -1;
                        qr_paymentMethod_old = -1;
                        if (qrpaymentMethod != null && !qrpaymentMethod.isEmpty()) qr_paymentMethod = Integer.parseInt(qrpaymentMethod);
                        if (qrpaymentMethodold != null && !qrpaymentMethodold.isEmpty()) qr_paymentMethod_old = Integer.parseInt(qrpaymentMethodold);
                    }

                    String usedRetryCounts = SessionManager.getString("used_retry_counts", PaymentFailedActivity.this);
                    if (usedRetryCounts != null && !usedRetryCounts.isEmpty()){
                        //parse the usedRetryCounts JSON array
                        JSONArray jsonArray = new JSONArray(usedRetryCounts);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            System.out.println("used Payment Method: " + tripDetails.getPaymentType());
                            if (qr_paymentMethod == jsonObject.getInt("used_payment_method") || qr_paymentMethod_old == jsonObject.getInt("used_payment_method")){
                                int paymentMethod = jsonObject.getInt("used_payment_method");
                                usedRetryCount = jsonObject.getInt("used_retry_count");
                                Log.i("PaymentFailedActivity", "usedRetryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit + " paymentMethod: " + paymentMethod);
                            }
                        }
                        Log.i("PaymentFailedActivity", "usedRetryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
                    }

                    String retryCounts = SessionManager.getString("retry_counts", PaymentFailedActivity.this);
                    if (retryCounts != null && !retryCounts.isEmpty()){
                        //parse the retryCounts JSON array
                        JSONArray jsonArray = new JSONArray(retryCounts);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            System.out.println("Payment Method: " + tripDetails.getPaymentType());
                            if (qr_paymentMethod == jsonObject.getInt("payment_method") || qr_paymentMethod_old == jsonObject.getInt("payment_method")){
                                int paymentMethod = jsonObject.getInt("payment_method");
                                retryCountLimit = jsonObject.getInt("retry_count");
                                Log.i("PaymentFailedActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit + " paymentMethod: " + paymentMethod);
                            }
                        }
                    }
                    Log.i("PaymentFailedActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);

                } catch (Exception e) {
                    usedRetryCount = 0;
                    retryCountLimit = 0;
                }

                Intent qrPayIntent;
                // Limit 0, or attempts not equal to the limit, opens the QR screen; for example, 1
                // of 3 opens LankaQRActivity, while 3 of 3 starts a fresh PaymentFailedActivity.
                if (retryCountLimit == 0 || (retryCountLimit != 0 && usedRetryCount != retryCountLimit)){
                    qrPayIntent = LankaQRActivity.createIntent(PaymentFailedActivity.this);
                }else {
                    qrPayIntent = PaymentFailedActivity.newIntent(PaymentFailedActivity.this);
                }
                qrPayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                qrPayIntent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                startActivity(qrPayIntent);
                finish();
            }
        });

        // Initial label: a full amount of 0 gives complete_payment, types 1, 2 and 3 give
        // manual_retry, and any other type gives complete_payment. The retry check below may
        // overwrite it with manual_retry.
        if ((tripEndResponse != null) && (tripEndResponse.getFullAmount() == 0)) {
            payment_complete_btn.setText(getResources().getString(R.string.complete_payment));
        } else {
            if (tripDetails.getPaymentType() == 1) {
                payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
            }else if (tripDetails.getPaymentType() == 2) {
                payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
            }else if (tripDetails.getPaymentType() == 3) {
                payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
            } else {
                payment_complete_btn.setText(getResources().getString(R.string.complete_payment));
            }

        }

        switchToCashButton = findViewById(R.id.btn_switch_to_cash);
        // Third read, this time matched against the trip's own payment type instead of the QR ids;
        // both fields are zeroed first, so a type without entries ends with a limit of 0.
        try {
            usedRetryCount = 0;
            retryCountLimit = 0;
            String usedRetryCounts = SessionManager.getString("used_retry_counts", appContext);
            if (usedRetryCounts != null && !usedRetryCounts.isEmpty()){
                //parse the usedRetryCounts JSON array
                JSONArray jsonArray = new JSONArray(usedRetryCounts);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    System.out.println("used Payment Method: " + tripDetails.getPaymentType());
                    if (tripDetails.getPaymentType() == jsonObject.getInt("used_payment_method")){
                        int paymentMethod = jsonObject.getInt("used_payment_method");
                        usedRetryCount = jsonObject.getInt("used_retry_count");
                        Log.i("PaymentFailedActivity", "usedRetryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit + " paymentMethod: " + paymentMethod);
                    }
                }
                Log.i("PaymentFailedActivity", "usedRetryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
            }

            String retryCounts = SessionManager.getString("retry_counts", appContext);
            if (retryCounts != null && !retryCounts.isEmpty()){
                //parse the retryCounts JSON array
                JSONArray jsonArray = new JSONArray(retryCounts);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    System.out.println("Payment Method: " + tripDetails.getPaymentType());
                    if (tripDetails.getPaymentType() == jsonObject.getInt("payment_method") ){
                        int paymentMethod = jsonObject.getInt("payment_method");
                        retryCountLimit = jsonObject.getInt("retry_count");
                        Log.i("PaymentFailedActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit + " paymentMethod: " + paymentMethod);
                    }
                }
            }
            Log.i("PaymentFailedActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);

        } catch (Exception e) {
            usedRetryCount = 0;
            retryCountLimit = 0;
        }
        Log.i("PaymentFailedActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
        // Limit 0, or attempts below the limit, shows the error panel, the manual retry label and
        // the switch-to-cash button. Otherwise, for example 2 used of a limit of 2, the slider is
        // blocked and dimmed, the texts say the limit is exceeded, and switch-to-cash is restyled
        // dark blue with white text.
        if (retryCountLimit == 0){
            payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
            switchToCashButton.setVisibility(View.VISIBLE);
            payment_complete_btn.resetSlider();

            findViewById(R.id.default_pay_details).setVisibility(View.GONE);
            findViewById(R.id.error_details).setVisibility(View.VISIBLE);
        }else if (usedRetryCount < retryCountLimit){
            payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
            switchToCashButton.setVisibility(View.VISIBLE);
            payment_complete_btn.resetSlider();

            findViewById(R.id.default_pay_details).setVisibility(View.GONE);
            findViewById(R.id.error_details).setVisibility(View.VISIBLE);
        }else{
            // The listener returns true for every event, consuming all touches so the slider
            // cannot be dragged, and the lock and dimming are applied on top.
            payment_complete_btn.setOnTouchListener((v, event) -> true);
            paymentTxt1.setText(R.string.retry_limit_exceeded);
            paymentTxt2.setText(R.string.please_switch);
            payment_complete_btn.resetSlider();
            payment_complete_btn.setLocked(true);
            payment_complete_btn.setAlpha(0.3f);
            switchToCashButton.setBackgroundColor(getResources().getColor(R.color.dark_blue));
            switchToCashButton.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_blue)));
            switchToCashButton.setTextColor(getResources().getColor(R.color.white));
        }

        // QR trips poll the QR status unless a non-zero limit is already reached; the check uses
        // >=, so attempts above the limit are blocked too. Other types log an analytics event and
        // complete with the trip's own type.
        payment_complete_btn.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                Log.d("trip_payment", "onSlideComplete2");
                if (isQrPaymentMethod(appContext, tripDetails.getPaymentType())){
                    Log.d("trip_payment", "onSlideComplete retryCountLimit " + retryCountLimit + " retryCountQR " + usedRetryCount);
                    if (retryCountLimit != 0 && usedRetryCount >= retryCountLimit) return;
                    retryQrPayment();
                }else{
                    Log.i("trip_payment", "onSlideComplete2");
                    analytics.trackEvent("COMPLETE_PAYMENT_SWIPED");
                    completePayment(tripDetails.getPaymentType());
                }
            }
        });

        // Rewrites the trip and its trip-end response to payment type 1 before handing the same
        // object to PaymentActivity, so the next screen receives type 1.
        switchToCashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.trackEvent("SWITCHED_TO_CASH");

                tripDetails.setPaymentType(1);
                // The trip-end response is updated only when present, so a trip without one keeps
                // just the top-level change.
                if (tripDetails.getTripEndResponse() != null) {
                    tripDetails.getTripEndResponse().setPaymentType(1);
                }

                Intent switchToCashIntent = PaymentActivity.createPaymentIntent(PaymentFailedActivity.this, tripDetails);
                switchToCashIntent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                startActivity(switchToCashIntent);
                finish();
            }
        });
    }

    /**
     * Asks QrService whether the trip's QR payment went through. On success it completes the
     * payment with the method id the service reports. On error it runs the same attempt
     * bookkeeping as submitPayment's onError, keyed by the trip's payment type.
     */
    private void retryQrPayment() {
        // Covers both the first call and a dialog dismissed by an earlier result, so repeated
        // slides never put up a second dialog over a visible one.
        if(processingDialog == null){
            showProcessingDialog();
        } else if (!processingDialog.isShowing()){
            showProcessingDialog();
        }
        int tripId = tripDetails.getTripId();

        QrService qrService = new QrService(this);
        qrService.checkQrPaymentStatus(new ApiCallback<QRAllActivity.PaymentResult>() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onInvalidSession() {

            }

            @Override
            public void onRefreshToken() {

            }

            @Override
            public void onSuccess(QRAllActivity.PaymentResult paymentResult) {
                // processingDialog is non-null here because it was created before the request; the
                // isShowing check skips a dialog that is already gone.
                if (processingDialog.isShowing()) {
                    processingDialog.dismiss();
                }
                // The reported paymentMethodId becomes only the request's method id;
                // completePayment still picks its branch and points deduction from the trip's own
                // type.
                completePayment(paymentResult.paymentMethodId);
            }

            @Override
            public void onError(String errorString) {
                Log.i("PaymentFailedActivity", "onError: " + errorString);
                if (processingDialog.isShowing()) {
                    processingDialog.dismiss();
                }
                final TextView paymentTxt1 = findViewById(R.id.payment_txt_1);
                final TextView paymentTxt2 = findViewById(R.id.payment_txt_2);

                // Counting needs the stored string to be "true" in any letter case;
                // Boolean.parseBoolean returns false for null or any other text.
                String prefIsRetry = SessionManager.getString("payment_fail_retry_enabled", appContext);
                boolean isRetry = Boolean.parseBoolean(prefIsRetry);

                // Only the text 190007 with retry enabled counts an attempt. Any other error just
                // resets the slider, with a toast for parcel type-1 trips and the error panel for
                // everything else.
                if (errorString != null && !errorString.isEmpty() && errorString.equals(String.valueOf(190007)) && isRetry){

                    // The fields are not zeroed before this read, so if no entry matches the
                    // trip's type they keep whatever value an earlier read left.
                    try {
                        String usedRetryCounts = SessionManager.getString("used_retry_counts", appContext);
                        if (usedRetryCounts != null && !usedRetryCounts.isEmpty()){
                            //parse the usedRetryCounts JSON array
                            JSONArray jsonArray = new JSONArray(usedRetryCounts);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                System.out.println("used Payment Method: " + tripDetails.getPaymentType());
                                if (tripDetails.getPaymentType() == jsonObject.getInt("used_payment_method")){
                                    int paymentMethod = jsonObject.getInt("used_payment_method");
                                    usedRetryCount = jsonObject.getInt("used_retry_count");
                                    Log.i("PaymentFailedActivity", "usedRetryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit + " paymentMethod: " + paymentMethod);
                                }
                            }
                            Log.i("PaymentFailedActivity", "usedRetryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
                        }
                        String retryCounts = SessionManager.getString("retry_counts", appContext);
                        if (retryCounts != null && !retryCounts.isEmpty()){
                            //parse the retryCounts JSON array
                            JSONArray jsonArray = new JSONArray(retryCounts);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                System.out.println("Payment Method: " + tripDetails.getPaymentType());
                                if (tripDetails.getPaymentType() == jsonObject.getInt("payment_method")){
                                    int paymentMethod = jsonObject.getInt("payment_method");
                                    retryCountLimit = jsonObject.getInt("retry_count");
                                    Log.i("PaymentFailedActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit + " paymentMethod: " + paymentMethod);
                                }
                            }
                            Log.i("PaymentFailedActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
                        }
                    } catch (Exception e) {
                        usedRetryCount = 0;
                        retryCountLimit = 0;
                    }
                    Log.i("PaymentFailedActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
                    // With a limit of 0 nothing is counted or stored; the driver simply gets the
                    // retry view again.
                    if (retryCountLimit == 0){
                        payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
                        switchToCashButton.setVisibility(View.VISIBLE);
                        payment_complete_btn.resetSlider();

                        findViewById(R.id.default_pay_details).setVisibility(View.GONE);
                        findViewById(R.id.error_details).setVisibility(View.VISIBLE);
                    }else if (usedRetryCount < retryCountLimit){
                            // Counts this attempt. For example, with a limit of 3, 1 becomes 2 and
                            // the slider stays usable, while 2 becomes 3 and takes the lock branch
                            // below.
                            usedRetryCount = usedRetryCount + 1;
                            // Rewrites used_retry_counts, keeping every entry and updating each
                            // one for the trip's type, or appending one if none exists. For
                            // example, an empty store becomes one object with the trip's type and
                            // a count of 1. A failed write only prints a stack trace, and the
                            // in-memory count still rises.
                            try {
                                String usedRetryCounts = SessionManager.getString("used_retry_counts", appContext);
                                JSONArray jsonArray;
                                if (usedRetryCounts != null && !usedRetryCounts.isEmpty()){
                                    //parse the usedRetryCounts JSON array
                                    jsonArray = new JSONArray(usedRetryCounts);

                                }else{
                                    jsonArray = new JSONArray();
                                }
                                List<JSONObject> jsonObjects = new ArrayList<>();

                                boolean isNewPaymentType = true;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    int _paymentType = jsonObject.getInt("used_payment_method");
                                    if (tripDetails.getPaymentType() == _paymentType) {
                                        jsonObject.put("used_retry_count", usedRetryCount);
                                        isNewPaymentType = false;
                                    }
                                    jsonObjects.add(jsonObject);
                                }

                                if (isNewPaymentType) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("used_payment_method", tripDetails.getPaymentType());
                                    jsonObject.put("used_retry_count", usedRetryCount);
                                    jsonObjects.add(jsonObject);
                                }

                                SessionManager.putString("used_retry_counts", new JSONArray(jsonObjects).toString(), appContext);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Parcel type-1 trips only get a toast and a reset here and are never
                            // locked, even when the count reaches the limit.
                            if (tripDetails.getPaymentType() == 1 && tripDetails.getServiceGroup().equals(AppConfig.SERVICE_GROUP_PARCEL)) {
                                showToast(errorString, 1);
                                payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
                                payment_complete_btn.resetSlider();
                            }else{
                                // Exact equality means this attempt was the one that reached the
                                // limit, so the lock is applied and the retry-exceeded
                                // notification is sent once.
                                if (usedRetryCount == retryCountLimit){
                                    payment_complete_btn.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            return true;
                                        }
                                    });
                                    paymentTxt1.setText(R.string.retry_limit_exceeded);
                                    paymentTxt2.setText(R.string.please_switch);
                                    payment_complete_btn.resetSlider();
                                    payment_complete_btn.setLocked(true);
                                    payment_complete_btn.setAlpha(0.3f);
                                    switchToCashButton.setBackgroundColor(getResources().getColor(R.color.dark_blue));
                                    switchToCashButton.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_blue)));
                                    switchToCashButton.setTextColor(getResources().getColor(R.color.white));
                                    sendRetryExceededNotification();
                                }else{
                                    payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
                                    switchToCashButton.setVisibility(View.VISIBLE);
                                    payment_complete_btn.resetSlider();

                                    findViewById(R.id.default_pay_details).setVisibility(View.GONE);
                                    findViewById(R.id.error_details).setVisibility(View.VISIBLE);
                                    payment_complete_btn.resetSlider();
                                }
                            }
                    }else{
                        // Reached when the count was already at or over the limit before this
                        // error; the slider is locked again and the notification is sent again.
                        payment_complete_btn.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        paymentTxt1.setText(R.string.retry_limit_exceeded);
                        paymentTxt2.setText(R.string.please_switch);
                        payment_complete_btn.resetSlider();
                        payment_complete_btn.setLocked(true);
                        payment_complete_btn.setAlpha(0.3f);
                        switchToCashButton.setBackgroundColor(getResources().getColor(R.color.dark_blue));
                        switchToCashButton.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_blue)));
                        switchToCashButton.setTextColor(getResources().getColor(R.color.white));
                        sendRetryExceededNotification();
                    }
                }else if (tripDetails.getPaymentType() == 1 && tripDetails.getServiceGroup().equals(AppConfig.SERVICE_GROUP_PARCEL))  {
                    showToast(errorString, 1);
                    payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
                    payment_complete_btn.resetSlider();
                }else{
                    payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
                    switchToCashButton.setVisibility(View.VISIBLE);
                    payment_complete_btn.resetSlider();

                    findViewById(R.id.default_pay_details).setVisibility(View.GONE);
                    findViewById(R.id.error_details).setVisibility(View.VISIBLE);
                    payment_complete_btn.resetSlider();
                }
            }

        }, SessionManager.getToken(this), Integer.parseInt(SessionManager.getDriverId(this)), tripId);
    }

    /**
     * Sends trip id, payment type, token and driver id through PaymentDomain without waiting.
     * Every callback only logs, so the screen never changes because of this request.
     */
    private void sendRetryExceededNotification() {
        Log.i("PaymentFailedActivity", "retryExceededPushNotification: ");
        PaymentDomain paymentDomain = new PaymentDomain(this);
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onLoading() {
                Log.i("PaymentFailedActivity", "onLoading: ");
            }

            @Override
            public void onInvalidSession() {
                Log.i("PaymentFailedActivity", "onInvalidSession: ");
            }

            @Override
            public void onRefreshToken() {
                Log.i("PaymentFailedActivity", "onRefreshToken: ");
            }

            @Override
            public void onSuccess(Object response) {
                Log.i("PaymentFailedActivity", "onSuccess: ");
            }

            @Override
            public void onError(String errorString) {
                Log.i("PaymentFailedActivity", "onError: " + errorString);
            }
        };
        // The driver id is passed as the raw session string here, unlike the int parse used for
        // the QR calls.
        paymentDomain.pushRetryNotification(apiCallback, tripDetails.getTripId(), tripDetails.getPaymentType(), SessionManager.getToken(this), SessionManager.getDriverId(this));
    }

    /**
     * Dismisses a processing dialog that is still up, so it is not left attached to a destroyed
     * window; loadingDialog is not handled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (processingDialog!= null && processingDialog.isShowing()){
            processingDialog.dismiss();
        }
    }

    /**
     * Works out the passenger discount, then builds a CompletePaymentRequest for types 1, 2, 3, 8
     * or a QR method; every branch fills the same fields. The paymentType argument is used only as
     * the method id, while the branch choice and points deduction use the trip's own type.
     */
    private void completePayment(int paymentType) {
        double discount = 0.0;
        Log.d("trip_payment", "in checkPaymentTypeAndCompletePayment - Discount Type : " +
                tripDetails.getTripEndResponse().getDiscountType());


        // Discount type 1 is a percentage of the full amount, type 2 a fixed amount, and anything
        // else gives no discount. For example, a full amount of 1000 with a discount of 15 gives
        // 1000 × 0.15 = 150 under type 1 and 15 under type 2; the 100.0 divisor forces
        // floating-point division.
        switch (tripDetails.getTripEndResponse().getDiscountType()) {
            case 1:

                discount = (tripDetails.getTripEndResponse().getFullAmount()) *
                        ((tripDetails.getTripEndResponse().getDiscountAmount()) / 100.0);

                Log.d("trip_payment", "Percentage Deducted : " + discount);

                break;
            case 2:

                discount = tripDetails.getTripEndResponse().getDiscountAmount();

                Log.d("trip_payment", "Amount Deducted : " + discount);

                break;
            default:
                discount = 0.0;
                break;
        }
        // For trip types 1 and 3, a positive points amount is added to the discount; for example,
        // a 150 discount plus 200 points gives 350.
        if ((tripDetails.getPaymentType() == 3 ||  tripDetails.getPaymentType() == 1) && tripDetails.getPointsPaymentAmt() > 0){
            discount += tripDetails.getPointsPaymentAmt();
            Log.d("trip_payment", "DEDUCTING POINTS - NEW TOTAL = " + discount);
        }
        // Log text marks type 1 as cash.
        if (tripDetails.getPaymentType() == 1) {
            Log.d("trip_payment", "PAYMENT TYPE - CASH");

            Log.d("trip_payment", "tripEndResponse.getTotalFare() == 0");
            Log.d("endtrip", "" + tripDetails.getTripId());
            CompletePaymentRequest apiRequest = new CompletePaymentRequest();
            apiRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            // The fare sent is the full amount, not the total fare shown on screen, and the
            // discount is capped against that same figure.
            apiRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            // Filter charges and night-fare applicability are always sent as 0, while the night
            // fare value itself is copied from the trip-end response.
            apiRequest.setFilterCharges(0);
            apiRequest.setMethodId(paymentType);
            apiRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            apiRequest.setNightFareApplicable(0);

            // Caps the discount at the full amount so the passenger discount never exceeds the
            // fare; for example, a full amount of 300 with a discount of 350 sends 300.
            if (discount >= ((tripDetails.getTripEndResponse().getFullAmount()))) {
                discount = (tripDetails.getTripEndResponse().getFullAmount());
            }
            apiRequest.setPassengerDiscount(discount);
            apiRequest.setTripId(tripDetails.getTripId());
            apiRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            apiRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            apiRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            submitPayment(apiRequest);

        } else if (tripDetails.getPaymentType() == 2) {
            Log.d("trip_payment", "PAYMENT TYPE - CARD");

            // Same fields and the same cap as the type-1 branch; only the log label differs.
            CompletePaymentRequest apiRequest = new CompletePaymentRequest();
            apiRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            apiRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            apiRequest.setFilterCharges(0);
            apiRequest.setMethodId(paymentType);
            apiRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            apiRequest.setNightFareApplicable(0);

            if (discount >= ((tripDetails.getTripEndResponse().getFullAmount()))) {
                discount = (tripDetails.getTripEndResponse().getFullAmount());
            }
            apiRequest.setPassengerDiscount(discount);
            apiRequest.setTripId(tripDetails.getTripId());
            apiRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            apiRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            apiRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            submitPayment(apiRequest);
        } else if (tripDetails.getPaymentType() == 3) {
            Log.d("trip_payment", "PAYMENT TYPE - POINTS");
            // Same request as the other branches; the points amount was already added to the
            // discount above for this type.
            CompletePaymentRequest apiRequest = new CompletePaymentRequest();
            apiRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            apiRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            apiRequest.setFilterCharges(0);
            apiRequest.setMethodId(paymentType);
            apiRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            apiRequest.setNightFareApplicable(0);

            if (discount >= ((tripDetails.getTripEndResponse().getFullAmount()))) {
                discount = (tripDetails.getTripEndResponse().getFullAmount());
            }
            apiRequest.setPassengerDiscount(discount);
            apiRequest.setTripId(tripDetails.getTripId());
            apiRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            apiRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            apiRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            submitPayment(apiRequest);
        } else if (tripDetails.getPaymentType() == 8) {
            Log.d("trip_payment", "PAYMENT TYPE - FuelCard");
            // Same request layout; type 8 is one of the two trip-end types that setupPaymentViews
            // shows as 0.00.
            CompletePaymentRequest apiRequest = new CompletePaymentRequest();
            apiRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            apiRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            apiRequest.setFilterCharges(0);
            apiRequest.setMethodId(paymentType);
            apiRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            apiRequest.setNightFareApplicable(0);

            if (discount >= ((tripDetails.getTripEndResponse().getFullAmount()))) {
                discount = (tripDetails.getTripEndResponse().getFullAmount());
            }
            apiRequest.setPassengerDiscount(discount);
            apiRequest.setTripId(tripDetails.getTripId());
            apiRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            apiRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            apiRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            submitPayment(apiRequest);
        } else if (isQrPaymentMethod(appContext, tripDetails.getPaymentType())) {
            // QR ids are checked after the fixed types, so a QR id equal to 1, 2, 3 or 8 takes the
            // earlier branch instead.
            Log.d("trip_payment", "PAYMENT TYPE - QR");
            CompletePaymentRequest apiRequest = new CompletePaymentRequest();
            apiRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            apiRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            apiRequest.setFilterCharges(0);
            apiRequest.setMethodId(paymentType);
            apiRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            apiRequest.setNightFareApplicable(0);

            if (discount >= ((tripDetails.getTripEndResponse().getFullAmount()))) {
                discount = (tripDetails.getTripEndResponse().getFullAmount());
            }
            apiRequest.setPassengerDiscount(discount);
            apiRequest.setTripId(tripDetails.getTripId());
            apiRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            apiRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            apiRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            submitPayment(apiRequest);

        } else{
            // Any unmatched type only shows a toast with its number; no request is sent.
            showToast("Invalid Payment Type.  Its " + tripDetails.getPaymentType(), 1);
        }
    }

    /**
     * Sends the request through PaymentDomain.completePayment. On success it clears the used
     * attempts, sets status code 0 and status "F", starts a token check, and moves to the
     * dashboard when bookedBy is 2 or to passenger rating with the trip otherwise. On error it
     * repeats the 190007 attempt bookkeeping also used by retryQrPayment.
     */
    private void submitPayment(CompletePaymentRequest paymentRequest) {
        Log.d("trip_payment", "FARE " + paymentRequest.getFare() +
                " Passenger discount : " + paymentRequest.getPassengerDiscount());
        final TextView paymentTxt1 = findViewById(R.id.payment_txt_1);
        final TextView paymentTxt2 = findViewById(R.id.payment_txt_2);

        PaymentDomain paymentDomain = new PaymentDomain(this);

        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onStart() {
                // The other callbacks dismiss this dialog and rely on onStart having opened it
                // first.
                loadingDialog = ProgressDialog.show(PaymentFailedActivity.this, "",
                        "Loading...", true);
            }

            @Override
            public void onInvalidSession() {
                loadingDialog.dismiss();
            }

            @Override
            public void onRefreshToken() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                loadingDialog.dismiss();
                // Stores an empty array, so the used attempts of every method restart from zero
                // after any successful payment.
                SessionManager.putString("used_retry_counts", new JSONArray().toString(), PaymentFailedActivity.this);
                shiftStatusManager.setStatusCode(0);
                shiftStatusManager.setStatus("F");
                // The token check runs without waiting, and navigation below happens at once. If
                // it reports onRefreshToken, a refresh is sent with the stored device id, the
                // Firebase instance token and device type "1", and its results are only logged.
                new AuthRepository(PaymentFailedActivity.this).checkToken(new ApiCallback() {
                    @Override
                    public void onLoading() {

                    }

                    @Override
                    public void onInvalidSession() {

                    }

                    @Override
                    public void onRefreshToken() {
                        TokenRefreshModel tokenRefreshModel = new TokenRefreshModel();
                        tokenRefreshModel.setDevice(SessionManager.getString("DeviceId", PaymentFailedActivity.this));
                        tokenRefreshModel.setDevice_token(FirebaseInstanceId.getInstance().getToken());
                        tokenRefreshModel.setDevice_type("1");

                        new AuthRepository(PaymentFailedActivity.this).refreshToken(new ApiCallback() {
                            @Override
                            public void onLoading() {

                            }

                            @Override
                            public void onInvalidSession() {

                            }

                            @Override
                            public void onRefreshToken() {

                            }

                            @Override
                            public void onSuccess(Object response) {

                            }

                            @Override
                            public void onError(String errorString) {
                                Log.i("PaymentFailedActivity", "onError: " + errorString);
                            }
                        }, tokenRefreshModel, SessionManager.getToken(PaymentFailedActivity.this), ResponseHandler.getAppVersion(PaymentFailedActivity.this));
                    }

                    @Override
                    public void onSuccess(Object response) {

                    }

                    @Override
                    public void onError(String errorString) {
                        Log.i("PaymentFailedActivity", "onError: " + errorString);
                    }
                }, SessionManager.getToken(PaymentFailedActivity.this));
                // When bookedBy is 2 the dashboard opens without the trip; for any other value the
                // rating screen gets the trip in TRIP_REQ_DETAILS.
                if (tripDetails.getBookedBy() == 2) {
                    Log.d("PAYMENT_RP", "BookedBy() == 2");
                    Intent intent = new Intent(PaymentFailedActivity.this, DashBoardActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Log.d("PAYMENT_RP", "BookedBy() NOT 2");
                    Intent intent = new Intent(PaymentFailedActivity.this, TripPassengerRatingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(String errorString) {
                Log.i("PaymentFailedActivity", "onError: " + errorString);
                // After the dialog closes, the same branches run as in retryQrPayment's onError:
                // count on 190007 with retry enabled, otherwise reset the slider.
                loadingDialog.dismiss();

                String prefIsRetry = SessionManager.getString("payment_fail_retry_enabled", appContext);
                boolean isRetry = Boolean.parseBoolean(prefIsRetry);

                if (errorString != null && !errorString.isEmpty() && errorString.equals(String.valueOf(190007)) && isRetry){
                    try {
                        // As in the QR path, the fields are not zeroed first, so an unmatched
                        // payment type keeps earlier values.
                        String usedRetryCounts = SessionManager.getString("used_retry_counts", appContext);
                        if (usedRetryCounts != null && !usedRetryCounts.isEmpty()){
                            //parse the usedRetryCounts JSON array
                            JSONArray jsonArray = new JSONArray(usedRetryCounts);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                System.out.println("used Payment Method: " + tripDetails.getPaymentType());
                                if (tripDetails.getPaymentType() == jsonObject.getInt("used_payment_method")){
                                    int paymentMethod = jsonObject.getInt("used_payment_method");
                                    usedRetryCount = jsonObject.getInt("used_retry_count");
                                    Log.i("PaymentFailedActivity", "usedRetryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit + " paymentMethod: " + paymentMethod);
                                }
                            }
                            Log.i("PaymentFailedActivity", "usedRetryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
                        }
                        String retryCounts = SessionManager.getString("retry_counts", appContext);
                        if (retryCounts != null && !retryCounts.isEmpty()){
                            //parse the retryCounts JSON array
                            JSONArray jsonArray = new JSONArray(retryCounts);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                System.out.println("Payment Method: " + tripDetails.getPaymentType());
                                if (tripDetails.getPaymentType() == jsonObject.getInt("payment_method")){
                                    int paymentMethod = jsonObject.getInt("payment_method");
                                    retryCountLimit = jsonObject.getInt("retry_count");
                                    Log.i("PaymentFailedActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit + " paymentMethod: " + paymentMethod);
                                }
                            }
                            Log.i("PaymentFailedActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
                        }
                    } catch (Exception e) {
                        usedRetryCount = 0;
                        retryCountLimit = 0;
                    }
                    Log.i("PaymentFailedActivity", "retryCountQR: " + usedRetryCount + " retryCountLimit: " + retryCountLimit);
                    // A limit of 0 shows the retry view and stores nothing.
                    if (retryCountLimit == 0){
                        payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
                        switchToCashButton.setVisibility(View.VISIBLE);
                        payment_complete_btn.resetSlider();

                        findViewById(R.id.default_pay_details).setVisibility(View.GONE);
                        findViewById(R.id.error_details).setVisibility(View.VISIBLE);
                    }else if (usedRetryCount < retryCountLimit){
                            // Counts this attempt before writing it back; for example, with a
                            // limit of 2, a count of 1 becomes 2 and triggers the lock below.
                            usedRetryCount = usedRetryCount + 1;
                            try {
                                // Same read-update-or-append rewrite of used_retry_counts as in
                                // the QR error path, keyed by the trip's payment type.
                                String usedRetryCounts = SessionManager.getString("used_retry_counts", appContext);
                                JSONArray jsonArray;
                                if (usedRetryCounts != null && !usedRetryCounts.isEmpty()){
                                    //parse the usedRetryCounts JSON array
                                    jsonArray = new JSONArray(usedRetryCounts);

                                }else{
                                    jsonArray = new JSONArray();
                                }
                                List<JSONObject> jsonObjects = new ArrayList<>();

                                boolean isNewPaymentType = true;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    int _paymentType = jsonObject.getInt("used_payment_method");
                                    if (tripDetails.getPaymentType() == _paymentType) {
                                        jsonObject.put("used_retry_count", usedRetryCount);
                                        isNewPaymentType = false;
                                    }
                                    jsonObjects.add(jsonObject);
                                }

                                if (isNewPaymentType) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("used_payment_method", tripDetails.getPaymentType());
                                    jsonObject.put("used_retry_count", usedRetryCount);
                                    jsonObjects.add(jsonObject);
                                }

                                SessionManager.putString("used_retry_counts", new JSONArray(jsonObjects).toString(), appContext);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Parcel type-1 trips never lock here and only see a toast and a reset
                            // slider.
                            if (tripDetails.getPaymentType() == 1 && tripDetails.getServiceGroup().equals(AppConfig.SERVICE_GROUP_PARCEL)) {
                                showToast(errorString, 1);
                                payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
                                payment_complete_btn.resetSlider();
                            }else{
                                // Equality means this attempt reached the limit, so the lock and a
                                // single notification happen on this call.
                                if (usedRetryCount == retryCountLimit){
                                    payment_complete_btn.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            return true;
                                        }
                                    });
                                    paymentTxt1.setText(R.string.retry_limit_exceeded);
                                    paymentTxt2.setText(R.string.please_switch);
                                    payment_complete_btn.resetSlider();
                                    payment_complete_btn.setLocked(true);
                                    payment_complete_btn.setAlpha(0.3f);
                                    switchToCashButton.setBackgroundColor(getResources().getColor(R.color.dark_blue));
                                    switchToCashButton.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_blue)));
                                    switchToCashButton.setTextColor(getResources().getColor(R.color.white));
                                    sendRetryExceededNotification();
                                }else{
                                    payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
                                    switchToCashButton.setVisibility(View.VISIBLE);
                                    payment_complete_btn.resetSlider();

                                    findViewById(R.id.default_pay_details).setVisibility(View.GONE);
                                    findViewById(R.id.error_details).setVisibility(View.VISIBLE);
                                    payment_complete_btn.resetSlider();
                                }
                            }
                    }else{
                        // Already at or over the limit before this error, so the slider is locked
                        // again and another notification is sent.
                        payment_complete_btn.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        paymentTxt1.setText(R.string.retry_limit_exceeded);
                        paymentTxt2.setText(R.string.please_switch);
                        payment_complete_btn.resetSlider();
                        payment_complete_btn.setLocked(true);
                        payment_complete_btn.setAlpha(0.3f);
                        switchToCashButton.setBackgroundColor(getResources().getColor(R.color.dark_blue));
                        switchToCashButton.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_blue)));
                        switchToCashButton.setTextColor(getResources().getColor(R.color.white));
                        sendRetryExceededNotification();
                    }
                }else if (tripDetails.getPaymentType() == 1 && tripDetails.getServiceGroup().equals(AppConfig.SERVICE_GROUP_PARCEL))  {
                    showToast(errorString, 1);
                    payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
                    payment_complete_btn.resetSlider();
                }else{
                    payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
                    switchToCashButton.setVisibility(View.VISIBLE);
                    payment_complete_btn.resetSlider();

                    findViewById(R.id.default_pay_details).setVisibility(View.GONE);
                    findViewById(R.id.error_details).setVisibility(View.VISIBLE);
                    payment_complete_btn.resetSlider();
                }
            }
        };

        // The token and driver id are read from the session at call time and passed as strings.
        paymentDomain.completePayment(apiCallback, paymentRequest, SessionManager.getToken(this),
                SessionManager.getDriverId(this));
    }

    /**
     * Returns true only when paymentMethodType equals the stored new or old QR id. An unset id
     * becomes -1 so it matches nothing, and with neither id set the result is false. For example,
     * with new "12" and old unset, 12 gives true and 1 gives false. A non-numeric stored id throws
     * NumberFormatException.
     */
    public boolean isQrPaymentMethod(Context appContext, int paymentMethodType){
        String qrpaymentMethod = SessionManager.getString("new_qr_payment_method", appContext);
        String qrpaymentMethodOld = SessionManager.getString("old_qr_payment_method", appContext);
        boolean flag = false;
        if ((qrpaymentMethod != null && !qrpaymentMethod.isEmpty()) || (qrpaymentMethodOld != null && !qrpaymentMethodOld.isEmpty())) {
            int qr_paymentMethod = -1;
            int qr_paymentMethod_old = -1;
            if (qrpaymentMethod != null && !qrpaymentMethod.isEmpty()) qr_paymentMethod = Integer.parseInt(qrpaymentMethod);
            if (qrpaymentMethodOld != null && !qrpaymentMethodOld.isEmpty()) qr_paymentMethod_old = Integer.parseInt(qrpaymentMethodOld);
            if (paymentMethodType == qr_paymentMethod || paymentMethodType == qr_paymentMethod_old){
                flag = true;
            }
        }
        return flag;
    }
}
