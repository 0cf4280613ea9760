/*
 * Shows a finished trip's fare and a payment QR code, then confirms the payment with the server
 * once the driver slides to confirm. onCreate reads the trip summary from the launching intent,
 * fills the fare tags and amount, and requests the QR image only when the total fare reaches a
 * configured minimum; the slider stays locked until the image has loaded. Sliding posts
 * retryRunnable, which counts attempts and calls processPaymentWithRetry to check the QR payment
 * status. On success, completePayment builds a CompletePaymentRequest from the trip end data and
 * submitPayment sends it, then clears the active trip, resets driver status and moves to the next
 * screen. The handler, retryAttempt and progressDialog are shared across these calls, and
 * onDestroy drops any queued retry.
 */
package com.melrara.driver.activity.qr;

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

import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.trip.PaymentActivity;
import com.melrara.driver.activity.trip.PaymentFailedActivity;
import com.melrara.driver.activity.trip.QRAllActivity;
import com.melrara.driver.activity.trip.TripPassengerRatingActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.AlipayQrRequest;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;
import com.melrara.driver.repository.api.request.CompletePaymentRequest;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Locale;

import callback.ApiCallback;
import callback.ImageCallback;

import org.json.JSONArray;

import app.service.AuthRepository;
import app.service.PaymentDomain;
import app.service.QrService;
import app.service.ResponseHandler;

import session.SessionManager;
import session.ActiveTripStore;

public class LankaQRActivity extends BaseActivity {

    /**
     * Created in onCreate and used only to record the switch-to-cash event.
     */
    private AnalyticsTracker analyticsTracker;

    private ImageView qrCodeImage;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private LinearLayout balanceErrorLayout;
    private MaterialButton switchToCashButton;

    /**
     * Trip summary read from the TRIP_REQ_DETAILS extra in onCreate; most methods dereference it
     * and its trip end response directly, so the activity must be started with that extra set.
     */
    private TripDetailsSummaryResponse tripDetails;
    private SlideToActView paymentSlider;

    private int qrRetryCount = 0;
    private int qrRetryLimit = 0;

    private CardView paymentFailedLayout;
    /**
     * Alias of the activity, passed as the Context from inside anonymous callbacks where this
     * would name the callback instead.
     */
    Context context = this;


    /**
     * Built during activity construction, so it is bound to the main thread's looper and
     * retryRunnable runs there, where it may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Counts status checks started by retryRunnable; only retryRunnable increments it and nothing
     * resets it, so the attempt limit spans every slide made during this activity's lifetime.
     */
    private int retryAttempt = 0;


    /**
     * Wires views and buttons, loads the trip from the intent, decides whether a QR code may be
     * requested, resets the confirm UI, and finally applies the stored QR payment method to the
     * trip.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanka_q_r);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        ToolbarStyler.setup(this, toolbar, ToolbarStyler.DEFAULT_STYLE);
        ButterKnife.bind(this);
        analyticsTracker = new AnalyticsTracker(this);

        TextView fareAmountTextView = findViewById(R.id.fare_amount_txt);
        qrCodeImage = findViewById(R.id.img_qr_code_payment);
        loadingLayout = findViewById(R.id.lay_qr_loading);
        errorLayout = findViewById(R.id.lay_qr_error);
        balanceErrorLayout = findViewById(R.id.lay_qr_balance_error);

        paymentFailedLayout = findViewById(R.id.payment_failed_lay);

        MaterialButton qrRetryButton = findViewById(R.id.btn_retry_qr_generate);

        // Re-issues the QR request with the same driver, trip and amount; it is reachable from the
        // error layout shown when loading fails.
        qrRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestQrCode();
            }
        });


        switchToCashButton = findViewById(R.id.btn_switch_to_cash);
        switchToCashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsTracker.trackEvent("SWITCHED_TO_CASH");
                // Type 1 is handled as cash in completePayment; it is set on both the summary and
                // its trip end response so later screens see cash whichever object they read.
                tripDetails.setPaymentType(1);
                if (tripDetails.getTripEndResponse() != null)
                    tripDetails.getTripEndResponse().setPaymentType(1);
                //launch payment activity
                Intent intent = PaymentActivity.createPaymentIntent(LankaQRActivity.this, tripDetails);
                // Stores the updated trip under the same key this activity reads, so the payment
                // screen receives the cash type; finish keeps Back from returning to the QR
                // screen.
                intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                startActivity(intent);
                finish();
            }
        });

        paymentSlider = findViewById(R.id.payment_complete_btn_cash);


        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves tripDetails null, and the following calls would throw a
            // NullPointerException.
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");

            showFareTags(tripDetails);

            // Always two decimals in the device locale, e.g. 1250.5 becomes "1250.50"; some
            // locales show a comma instead of a point.
            fareAmountTextView.setText(String.format(Locale.getDefault(), "%.2f", tripDetails.getTripEndResponse().getTotalFare()));

            // Default minimum fare for a QR code; an empty stored qr_minimum_amount keeps 10.00,
            // while a non-numeric value makes parseDouble throw.
            double minAmount = 10.00;

            if (!SessionManager.getString("qr_minimum_amount", this).equals("")) {
                minAmount = Double.parseDouble(SessionManager.getString("qr_minimum_amount", this));
            }
            Log.d("payment_qr", "" + minAmount);

            // The comparison is inclusive: with the default minimum, a fare of 10.00 requests a
            // code and 8.50 does not.
            if (tripDetails.getTripEndResponse().getTotalFare() >= minAmount) {
                //if amount reaches the minimum amount
                requestQrCode();
            } else {
                // INVISIBLE rather than GONE keeps the image's space in the layout; the slider is
                // locked and dimmed because no code can be paid.
                qrCodeImage.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);

                paymentSlider.setLocked(true);
                paymentSlider.setAlpha(0.3f);
            }
        }

        // Removing before posting keeps a repeated slide from queuing a second status check on top
        // of one still waiting in the handler.
        paymentSlider.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                Log.d("LankaQRActivity", "onSlideComplete1");
                handler.removeCallbacks(retryRunnable);
                handler.post(retryRunnable);
            }
        });

        Log.i("LankaQRActivity", "retryCountQR: " + qrRetryCount + " retryCountLimit: " + qrRetryLimit);

        //init UI
        paymentSlider.resetSlider();
        paymentFailedLayout.setVisibility(View.GONE);
        switchToCashButton.setVisibility(View.VISIBLE);
        paymentSlider.setText(getString(R.string.p_confirm) + "");

        // Runs after showFareTags and requestQrCode, so the tags reflect the intent's payment type
        // while completePayment sees the stored one; e.g. a stored "8" routes payment to the type
        // 8 branch. A non-numeric value makes parseInt throw.
        String newQrPaymentMethod = SessionManager.getString("new_qr_payment_method", context);
        if (newQrPaymentMethod != null && !newQrPaymentMethod.isEmpty()) {
            tripDetails.setPaymentType(Integer.parseInt(newQrPaymentMethod));
            if (tripDetails.getTripEndResponse() != null) {
                tripDetails.getTripEndResponse().setPaymentType(Integer.parseInt(newQrPaymentMethod));
            }
        }
    }


    /**
     * Builds the tag labels from trip amounts and payment type; e.g. a discount, a surcharge and
     * type 3 give Promo, Peak, Point. Corp (a 100 percent discount of type 1) and Credit (types 2
     * or 8) never appear together.
     */
    private void showFareTags(TripDetailsSummaryResponse tripDetails) {
        ArrayList<String> dataList = new ArrayList<String>();
        GridView gridView = findViewById(R.id.grid_view);

        if (tripDetails.getDiscountAmount() > 0) {
            dataList.add("Promo");
        }
        if (tripDetails.getTripEndResponse().getSurchage() > 0) {
            dataList.add("Peak");
        }
        if (tripDetails.getBoostAmount() > 0) {
            dataList.add("Boost");
        }
        if (tripDetails.getTripEndResponse().getDiscountType() == 1 && tripDetails.getTripEndResponse().getDiscountAmount() == 100) {
            dataList.add("Corp");
        } else if (tripDetails.getPaymentType() == 2 || tripDetails.getPaymentType() == 8) {
            dataList.add("Credit");
        }

        if (tripDetails.getPaymentType() == 3) {
            dataList.add("Point");
        }

        FareTagAdapter adapter = new FareTagAdapter(this, dataList);
        gridView.setAdapter(adapter);
    }

    /**
     * Works out the passenger discount, then builds and submits the completion request;
     * paymentMethodId comes from the QR status response.
     */
    private void completePayment(int paymentMethodId) {
        double discountAmount = 0;
        Log.d("trip_payment", "in checkPaymentTypeAndCompletePayment - Discount Type : " + tripDetails.getDiscountType());
        Log.d("endtrip", "discount type " + tripDetails.getTripEndResponse().getDiscountType());
        Log.d("endtrip", "discount amount " + tripDetails.getTripEndResponse().getDiscountAmount());

        // Type 1 is a percentage of the full amount, type 2 a fixed amount, anything else no
        // discount.
        switch (tripDetails.getTripEndResponse().getDiscountType()) {
            //percentage
            case 1:
                // Dividing by 100f forces floating point, e.g. full amount 1200 with discount 15
                // gives 1200 * 0.15 = 180.
                discountAmount = tripDetails.getTripEndResponse().getFullAmount() * (tripDetails.getTripEndResponse().getDiscountAmount() / 100f);
                Log.d("trip_payment", "Percentage Deducted : " + discountAmount);
                break;

            //amount
            case 2:
                discountAmount = tripDetails.getTripEndResponse().getDiscountAmount();
                Log.d("trip_payment", "Amount Deducted : " + discountAmount);
                break;

            default:
                discountAmount = 0;
                break;
        }

        //Add points used to get passenger discount amount
        if ((tripDetails.getPaymentType() == 3 || tripDetails.getPaymentType() == 1) && tripDetails.getPointsPaymentAmt() > 0) {
            discountAmount = discountAmount + tripDetails.getPointsPaymentAmt();
            Log.d("trip_payment", "DEDUCTING POINTS - NEW TOTAL = " + discountAmount);
        }

        Log.d("trip_payment", "paymentType - " + paymentMethodId);
        Log.d("trip_payment", "paymentType - " + tripDetails.getPaymentType());

        // Types 1, 2, 3 and 8 are tested before isQrPaymentType, so a stored QR method equal to
        // one of those numbers takes that branch; every branch fills the request the same way, and
        // only the logging differs.
        if (tripDetails.getPaymentType() == 1) {
            // cash
            Log.d("trip_payment", "PAYMENT TYPE - CASH");
            Log.d("trip_payment", "tripEndResponse.getTotalFare() == 0");

            Log.d("endtrip", "" + tripDetails.getTripId());

            CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();

            completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            // The fare sent is the full amount before discount; the server receives the discount
            // separately, while filter charges and the night fare flag are always sent as 0.
            completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            completePaymentRequest.setFilterCharges(0);

            completePaymentRequest.setMethodId(paymentMethodId);
            completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            completePaymentRequest.setNightFareApplicable(0);
            // Capping keeps the discount from exceeding the fare, e.g. a 1500 discount on a 1200
            // fare is sent as 1200.
            completePaymentRequest.setPassengerDiscount(Math.min(discountAmount, tripDetails.getTripEndResponse().getFullAmount()));  //send only maximum of full amount
            completePaymentRequest.setTripId(tripDetails.getTripId());
            completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            Log.d("endtrip", "discount " + Math.min(discountAmount, tripDetails.getTripEndResponse().getFullAmount()));

            submitPayment(completePaymentRequest);

        } else if (tripDetails.getPaymentType() == 2) {
            // card
            Log.d("trip_payment", "PAYMENT TYPE - CARD");

            CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();
            completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            completePaymentRequest.setFilterCharges(0);

            completePaymentRequest.setMethodId(paymentMethodId);
            completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            completePaymentRequest.setNightFareApplicable(0);
            completePaymentRequest.setPassengerDiscount(Math.min(discountAmount, tripDetails.getTripEndResponse().getFullAmount()));
            completePaymentRequest.setTripId(tripDetails.getTripId());
            completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            Log.d("endtrip", "discount " + Math.min(discountAmount, tripDetails.getTripEndResponse().getFullAmount()));

            submitPayment(completePaymentRequest);

        } else if (tripDetails.getPaymentType() == 3) {
            //In case of Points
            Log.d("trip_payment", "PAYMENT TYPE - POINTS");

            CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();
            completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            completePaymentRequest.setFilterCharges(0);

            completePaymentRequest.setMethodId(paymentMethodId);
            completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            completePaymentRequest.setNightFareApplicable(0);
            completePaymentRequest.setPassengerDiscount(Math.min(discountAmount, tripDetails.getTripEndResponse().getFullAmount()));
            completePaymentRequest.setTripId(tripDetails.getTripId());
            completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            submitPayment(completePaymentRequest);

        } else if (tripDetails.getPaymentType() ==8) {
            //In case of FuelCard
            Log.d("trip_payment", "PAYMENT TYPE - FuelCard");

            CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();
            completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            completePaymentRequest.setFilterCharges(0);

            completePaymentRequest.setMethodId(paymentMethodId);
            completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            completePaymentRequest.setNightFareApplicable(0);
            completePaymentRequest.setPassengerDiscount(Math.min(discountAmount, tripDetails.getTripEndResponse().getFullAmount()));
            completePaymentRequest.setTripId(tripDetails.getTripId());
            completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            submitPayment(completePaymentRequest);

        }else if (isQrPaymentType(context, tripDetails.getPaymentType())) {
            // QR payment
            Log.d("trip_payment", "PAYMENT TYPE - QR");

            CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();
            completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            completePaymentRequest.setFilterCharges(0);

            completePaymentRequest.setMethodId(paymentMethodId);
            completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            completePaymentRequest.setNightFareApplicable(0);
            completePaymentRequest.setPassengerDiscount(Math.min(discountAmount, tripDetails.getTripEndResponse().getFullAmount()));
            completePaymentRequest.setTripId(tripDetails.getTripId());
            completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            submitPayment(completePaymentRequest);

        } else {
            // any other payment type
            CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();

            completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            completePaymentRequest.setFilterCharges(0);

            completePaymentRequest.setMethodId(paymentMethodId);
            completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            completePaymentRequest.setNightFareApplicable(0);
            completePaymentRequest.setPassengerDiscount(Math.min(discountAmount, tripDetails.getTripEndResponse().getFullAmount()));  //send only maximum of full amount
            completePaymentRequest.setTripId(tripDetails.getTripId());
            completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            submitPayment(completePaymentRequest);

        }
    }

    /**
     * Asks the server whether the passenger has paid this trip's QR code, using the stored access
     * token and driver id; a non-numeric driver id makes parseInt throw before any request is
     * made.
     */
    private void processPaymentWithRetry() {
        int trip_id = tripDetails.getTripId();
        QrService qrService = new QrService(this);
        qrService.checkQrPaymentStatus(new ApiCallback<QRAllActivity.PaymentResult>() {

            @Override
            public void showLoading() {
                // Each status check opens a new dialog and stores it in the shared field, which
                // the other callbacks dismiss.
                progressDialog = ProgressDialog.show(LankaQRActivity.this, "Payment processing", "Please wait as the payment is being processed", true);
            }

            @Override
            public void onConnectionError() {
                // Callbacks may arrive after the activity is destroyed; returning early avoids
                // touching its dialog and views.
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                paymentSlider.resetSlider();
                // Shows the failure card and relabels the slider RETRY, so sliding again posts
                // retryRunnable; retryAttempt keeps its count, so these retries share the same
                // limit.
                paymentFailedLayout.setVisibility(View.VISIBLE);
                switchToCashButton.setVisibility(View.VISIBLE);

                paymentSlider.setText(getString(R.string.retry_upper) + "");
            }

            @Override
            public void onSuccess(QRAllActivity.PaymentResult paymentDetails) {
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                // Drops any queued retry so no further status check starts while the payment is
                // being completed.
                handler.removeCallbacks(retryRunnable);

                //clear retry counts
                SessionManager.putString("used_retry_counts", new JSONArray().toString(), LankaQRActivity.this);

                completePayment(paymentDetails.paymentMethodId);

            }

            @Override
            public void onError(String errorMessage) {
                Log.i("LankaQRActivity", "onError: " + errorMessage);
                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();
                // Automatic retry runs only when the stored flag parses as true; otherwise the
                // dialog is dismissed and the screen stays as it is.
                if (Boolean.parseBoolean(SessionManager.getString("payment_fail_retry_enabled", context))) {
                    //retry number limit reached
                    if (retryAttempt == 3) {


                        Intent intent = PaymentFailedActivity.newIntent(LankaQRActivity.this);
                        intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                        startActivity(intent);
                        finish();

                        //retry immediately if number of retry is less than specified retry count
                    } else {
                        // Posted with no delay, so the next status check starts as soon as the
                        // main thread is free.
                        handler.post(retryRunnable);
                    }

                }

            }

            @Override
            public void onFailure() {
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                paymentSlider.resetSlider();
                paymentFailedLayout.setVisibility(View.VISIBLE);
                switchToCashButton.setVisibility(View.VISIBLE);

                paymentSlider.setText(getString(R.string.retry_upper) + "");
            }
        }, SessionManager.getAccessToken(this), Integer.parseInt(SessionManager.getDriverId(this)), trip_id);
    }

    /**
     * Increments before checking, so runs 1 to 3 start a status check and run 4 or later does
     * nothing but clear the queue.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retryAttempt++;
            if (retryAttempt < 4) {
                processPaymentWithRetry();
            } else {
                // Maximum retry limit reached, stop retrying
                handler.removeCallbacks(retryRunnable);
            }
        }
    };


    /**
     * Adds no extras; the caller must put TRIP_REQ_DETAILS on the intent, because onCreate reads
     * it unconditionally.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LankaQRActivity.class);
    }

    /**
     * Holds the most recently shown dialog, shared by the status check and submit callbacks.
     */
    private ProgressDialog progressDialog;

    /**
     * Sends the completion request with the stored token and driver id, then navigates based on
     * the result.
     */
    private void submitPayment(CompletePaymentRequest completePaymentRequest) {
        Log.d("trip_payment", "FARE " + completePaymentRequest.getFare() + " Passenger discount : " + completePaymentRequest.getPassengerDiscount());
        PaymentDomain paymentDomain = new PaymentDomain(this);
        paymentDomain.completePayment(new ApiCallback() {
            @Override
            public void onStart() {
                progressDialog = ProgressDialog.show(LankaQRActivity.this, "", "Loading...", true);
            }

            @Override
            public void onConnectionError() {
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure() {
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object o) {
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();

                //clear retry counts
                SessionManager.putString("used_retry_counts", new JSONArray().toString(), LankaQRActivity.this);

                //remove from active trip table
                ActiveTripStore.removeTrip("" + tripDetails.getTripId(), LankaQRActivity.this);

                // Marks the driver as having no trip; the values 0 and "F" are set together here
                // after each successful payment.
                shiftStatusManager.setTripStatus(0);
                shiftStatusManager.setDriverStatus("F");

                //check token
                AuthRepository authRepository = new AuthRepository(LankaQRActivity.this);
                // The token check is asynchronous and is not awaited; the activity navigates away
                // below straight after starting it, and its callbacks only log or refresh the
                // token.
                authRepository.checkToken(new ApiCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onConnectionError() {

                    }

                    @Override
                    public void onSuccess(Object o) {


                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.i("LankaQRActivity", "onError: " + errorMessage);
                    }

                    @Override
                    public void onFailure() {
                        //if the token check fails call the refresh token api
                        TokenRefreshModel refreshModel = new TokenRefreshModel();
                        refreshModel.setDevice(SessionManager.getString("DeviceId", LankaQRActivity.this));
                        refreshModel.setDevice_token(FirebaseInstanceId.getInstance().getToken());
                        refreshModel.setDevice_type("1");

                        AuthRepository authRepository = new AuthRepository(LankaQRActivity.this);
                        authRepository.refreshToken(new ApiCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onConnectionError() {

                            }

                            @Override
                            public void onSuccess(Object o) {

                            }

                            @Override
                            public void onError(String errorMessage) {
                                Log.i("LankaQRActivity", "onError: " + errorMessage);
                            }

                            @Override
                            public void onFailure() {
                            }
                        }, refreshModel, SessionManager.getAccessToken(LankaQRActivity.this), ResponseHandler.getAppVersion(LankaQRActivity.this));

                    }
                }, SessionManager.getAccessToken(LankaQRActivity.this));

                // Trips with bookedBy 2 return to the splash screen; all others go to passenger
                // rating with the trip passed along.
                if (tripDetails.getBookedBy() == 2) {
                    Log.d("PAYMENT_RP", "BookedBy() == 2");
                    // go back to splash activity
                    startActivity(SplashActivity.createIntent(context));
                    finish();
                } else {
                    Log.d("PAYMENT_RP", "BookedBy() NOT 2");

                    //go to rating activity
                    Intent passengerRatingIntent = new Intent(LankaQRActivity.this, TripPassengerRatingActivity.class);
                    // Starts the rating screen in a new task; finish then removes this screen from
                    // the back stack.
                    passengerRatingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    passengerRatingIntent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                    startActivity(passengerRatingIntent);
                    finish();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();

                showToast(errorMessage, 1);
                Intent intent = PaymentFailedActivity.newIntent(LankaQRActivity.this);
                intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                startActivity(intent);
                finish();
            }
        }, completePaymentRequest, SessionManager.getAccessToken(LankaQRActivity.this), SessionManager.getDriverId(LankaQRActivity.this));
    }

    // Loads the QR code image for the trip fare
    private void requestQrCode() {
        // Carries the driver id, trip id and the total fare shown on screen, not the full amount
        // sent later on completion.
        AlipayQrRequest alipayQrRequest = new AlipayQrRequest();

        alipayQrRequest.setDriver_id(Integer.parseInt(SessionManager.getDriverId(this)));
        alipayQrRequest.setTrip_id(tripDetails.getTripId());
        alipayQrRequest.setAmont(tripDetails.getTripEndResponse().getTotalFare());

        QrService qrService = new QrService(this);
        // Drives three UI states: loading shows a spinner, failure shows the error layout with its
        // retry button, and success shows the code; the slider is unlocked only on success, so
        // payment cannot be confirmed before a code is shown.
        qrService.loadAlipayQrImageUnflagged(new ImageCallback() {

            @Override
            public void onLoading() {
                qrCodeImage.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);

                paymentSlider.setLocked(true);
                paymentSlider.setAlpha(0.3f);
            }

            @Override
            public void onLoadFailed(String errorMessage, boolean hasError) {
                //show error text
                qrCodeImage.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);

                paymentSlider.setLocked(true);
                paymentSlider.setAlpha(0.3f);
            }

            @Override
            public void onImageLoaded(Bitmap qrBitmap, ImageView imageView, boolean cancelImageLoading) {
                // Uses the ImageView handed back by the callback, which is the qrCodeImage passed
                // in below.
                imageView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);

                paymentSlider.setLocked(false);
                paymentSlider.setAlpha(1);
                imageView.setImageBitmap(qrBitmap);
            }
        }, alipayQrRequest, qrCodeImage, SessionManager.getAccessToken(this));
    }

    /**
     * Matches the type against either stored QR method, treating a null or empty value as -1; e.g.
     * new "7" and old empty gives true only for 7, and both unset gives false. A non-numeric value
     * makes parseInt throw.
     */
    public boolean isQrPaymentType(Context context, int paymentType) {
        String newQrPaymentMethod = SessionManager.getString("new_qr_payment_method", context);
        String oldQrPaymentMethod = SessionManager.getString("old_qr_payment_method", context);

        if ((newQrPaymentMethod != null && !newQrPaymentMethod.isEmpty()) || (oldQrPaymentMethod != null && !oldQrPaymentMethod.isEmpty())) {
            int newMethod = (newQrPaymentMethod != null && !newQrPaymentMethod.isEmpty()) ? Integer.parseInt(newQrPaymentMethod) : -1;
            int oldMethod = (oldQrPaymentMethod != null && !oldQrPaymentMethod.isEmpty()) ? Integer.parseInt(oldQrPaymentMethod) : -1;

            return paymentType == newMethod || paymentType == oldMethod;
        }
        return false;
    }

    /**
     * Removes any queued retryRunnable so no status check starts after destruction; requests
     * already in flight are ignored through their isDestroyed checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(retryRunnable);
    }
}
