/*
 * Shows a finished trip's payment QR code and completes the payment once the driver confirms.
 * onCreate reads the trip from the intent, loads the standard QR image and binds the Alipay
 * button, which loads a second QR; QrService answers through onImageLoaded or onImageError, which
 * set the bitmap and swap the visible panel. The two confirm slides ask QrService to check or
 * create the payment, with this activity passed as the callback, so replies reach onSuccess or
 * onError. onSuccess keeps the result and builds a completion request from the trip's fare and
 * discount. When that request succeeds, shift state is reset and the activity moves to the
 * dashboard or the rating screen; onError offers a retry or a switch to cash.
 */
package com.melrara.driver.activity.trip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.DashBoardActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.AlipayQrRequest;
import com.melrara.driver.repository.api.request.CompletePaymentRequest;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import callback.ApiCallback;
import app.callback.ImageCallback;
import app.service.PaymentDomain;
import app.service.QrService;
import session.SessionManager;
import app.ui.AlertPopup;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class QRAllActivity extends BaseActivity implements ImageCallback, ApiCallback<QRAllActivity.PaymentResult> {

  /**
   * Trip read from the TRIP_REQ_DETAILS extra; onCreate and every listener dereference it without
   * a check, so the extra must be present, and the cash switch mutates it before passing it on.
   */
  private TripDetailsSummaryResponse tripDetails;
  private SlideToActView confirmSlide;
  private SlideToActView confirmAlipaySlide;
  /**
   * Last successful payment result; the retry button in onError reuses its method id and does
   * nothing while this is still null because no success has arrived.
   */
  private PaymentResult pendingResult;

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onFinish() {
  }

  @Override
  public void showLoading() {
  }

  /**
   * Both sliders are reset so the driver can slide again after a failed QR image; the flag only
   * chooses which failure message appears.
   */
  @Override
  public void onImageError(String msg, boolean lanched_alipay) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    if (confirmSlide != null) {
      confirmSlide.resetSlider();
    }
    if (confirmAlipaySlide != null) {
      confirmAlipaySlide.resetSlider();
    }
    if (lanched_alipay) {
      showToast("Alipay QR generation Failed", 1);
    } else {
      showToast("QR generation Failed", 1);
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_qr_all);
    Intent intent = getIntent();
    if (intent != null) {
      // getSerializableExtra returns null when the extra is absent, and tripDetails is used just
      // below, so callers must supply it.
      tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
    }

    RelativeLayout layout_normal_qr = findViewById(R.id.layout_normal_qr);
    RelativeLayout layout_alipay_qr = findViewById(R.id.layout_alipay_qr);
    // The activity starts on the standard QR panel; the Alipay panel becomes visible only in
    // onImageLoaded when an image arrives with the Alipay flag set.
    layout_normal_qr.setVisibility(View.VISIBLE);
    layout_alipay_qr.setVisibility(View.GONE);
    ImageView imgQr = findViewById(R.id.img_qr_code);
    AlipayQrRequest request = new AlipayQrRequest();
    // The session driver id must parse as an int, or Integer.parseInt throws NumberFormatException
    // here and in each listener that repeats it.
    request.setDriver_id(Integer.parseInt(SessionManager.getDriverId(this)));
    request.setTrip_id(tripDetails.getTripId());
    request.setAmont(tripDetails.getTripEndResponse().getTotalFare());
    ImageView qrNormalGoback = findViewById(R.id.qr_normal_goback);
    qrNormalGoback.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Leaving the standard QR panel restarts from the splash screen instead of going back,
        // because onBackPressed is swallowed.
        startActivity(SplashActivity.createIntent(QRAllActivity.this));
        finish();
      }
    });

    ImageView alipayNormalGoback = findViewById(R.id.qr_alipay_goback);
    alipayNormalGoback.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Leaving the Alipay panel only swaps the panels back; no request is made, and the Alipay
        // bitmap stays in its view.
        layout_normal_qr.setVisibility(View.VISIBLE);
        layout_alipay_qr.setVisibility(View.GONE);
      }
    });
    LinearLayout btnOpenAlipay = findViewById(R.id.btn_open_alipay);

    // The cached alipay_on string decides whether the button shows: an empty value hides it, and
    // otherwise Boolean.parseBoolean shows it only for "true" in any letter case, so "TRUE" shows
    // it and "yes" hides it.
    if (!SessionManager.getString("alipay_on", this).equals("")) {
      Log.d("ALIPAY", "ALIPAY cache available");
      if (Boolean.parseBoolean(SessionManager.getString("alipay_on", this))) {
        btnOpenAlipay.setVisibility(View.VISIBLE);
        Log.d("ALIPAY", "ALIPAY VISIBLE");
      } else {
        btnOpenAlipay.setVisibility(View.GONE);
        Log.d("ALIPAY", "ALIPAY GONE");
      }
    } else {
      Log.d("ALIPAY", "ALIPAY cache NOT available");
      btnOpenAlipay.setVisibility(View.GONE);
    }
    btnOpenAlipay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ImageView imgQr = findViewById(R.id.img_qr_code_alipay);

        // A fresh request is built on each tap, so the Alipay QR uses the trip fare as it stands
        // at that moment.
        AlipayQrRequest request = new AlipayQrRequest();
        request.setDriver_id(Integer.parseInt(SessionManager.getDriverId(QRAllActivity.this)));
        request.setTrip_id(tripDetails.getTripId());
        request.setAmont(tripDetails.getTripEndResponse().getTotalFare());
        new QrService(QRAllActivity.this).loadAlipayQrImage(QRAllActivity.this, request, imgQr, SessionManager.getAuthToken(QRAllActivity.this));
      }
    });

    //confirm slides

    confirmSlide = findViewById(R.id.btn_qr_code_confirm);
    // The standard confirm asks the server whether the QR payment went through, using the session
    // token, driver id and trip id.
    confirmSlide.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
      @Override
      public void onSlideComplete(SlideToActView slideToActView) {
        int tripId = tripDetails.getTripId();
        QrService qrService = new QrService(QRAllActivity.this);

        int driverId = Integer.parseInt(SessionManager.getDriverId(QRAllActivity.this));
        qrService.checkQrPaymentStatus(QRAllActivity.this, SessionManager.getAuthToken(QRAllActivity.this), driverId, tripId);
      }
    });
    confirmAlipaySlide = findViewById(R.id.btn_qr_code_confirm_alipay);
    confirmAlipaySlide.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
      @Override
      public void onSlideComplete(SlideToActView slideToActView) {
        // The Alipay confirm sends only the trip id as a JSON body, e.g. {"trip_id":123}, with the
        // UTF-8 JSON media type.
        Map<String, Object> params = new ArrayMap<>();

        params.put("trip_id", tripDetails.getTripId());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(params)).toString());
        QrService qrService = new QrService(QRAllActivity.this);

        qrService.createPaymentQr(QRAllActivity.this, SessionManager.getAuthToken(QRAllActivity.this), body);
      }
    });

    QrService qrService = new QrService(this);
    // Starts the standard QR load; its bitmap reaches imgQr through onImageLoaded, which keeps the
    // panels as set above unless the Alipay flag is set.
    qrService.loadAlipayQrImageUnflagged(QRAllActivity.this, request, imgQr, SessionManager.getAuthToken(this));
  }

  /**
   * Back does nothing, so the driver can leave only through the on-screen back icon, the payment
   * flow or the switch to cash.
   */
  @Override
  public void onBackPressed() {
    // Prevent pressing the back button
  }

  /**
   * The MQTT connection is dropped before the session is cleared, then the launch screen opens and
   * this activity finishes.
   */
  @Override
  public void onSessionExpired() {
    MqttManager.disconnect(this);
    SessionManager.clearSession(this);
    startActivity(LaunchActivity.createIntent(QRAllActivity.this));
    this.finish();
  }

  @Override
  public void onSuccess(PaymentResult result) {
    Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show();
    if (confirmSlide != null) {
      confirmSlide.resetSlider();
    }
    if (confirmAlipaySlide != null) {
      confirmAlipaySlide.resetSlider();
    }
    // Store the result in case of a retry
    pendingResult = result;
    checkPaymentTypeAndCompletePayment(result.paymentMethodId);
  }

  @Override
  public void onError(String msg) {
    Toast.makeText(this, "Payment Failed", Toast.LENGTH_SHORT).show();
    if (confirmSlide != null) {
      confirmSlide.resetSlider();
    }
    if (confirmAlipaySlide != null) {
      confirmAlipaySlide.resetSlider();
    }

    // Show popup and bind buttons
    AlertPopup alertPopup = new AlertPopup(this);
    // The title comes from resources, and the server message is appended after a fixed prefix.
    alertPopup.showMessage(getString(R.string.error_triggers_title), "QR Payment Failed. " + msg);
    alertPopup.setPositiveButton(getString(R.string.manual_retry), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertPopup.dismiss();
        // Retry skips the QR check and goes straight to completing the payment with the stored
        // method id; with no earlier success, only the popup closes.
        if (pendingResult != null) {
          checkPaymentTypeAndCompletePayment(pendingResult.paymentMethodId);
        }
      }
    });
    alertPopup.setNegativeButton(getString(R.string.switch_to_cash), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Payment type 1 is the cash branch of checkPaymentTypeAndCompletePayment; it is set on
        // both the summary and the end response so the two objects agree.
        tripDetails.setPaymentType(1);
        if (tripDetails.getTripEndResponse() != null) {
          tripDetails.getTripEndResponse().setPaymentType(1);
        }
        Intent cashIntent = PaymentActivity.createPaymentIntent(QRAllActivity.this, tripDetails);
        cashIntent.putExtra("TRIP_REQ_DETAILS", tripDetails);
        startActivity(cashIntent);
        finish();
      }
    });
  }

  @Override
  public void onImageLoaded(Bitmap bitmap, ImageView img, boolean lanched_alipay) {
    // Only an image flagged as Alipay switches panels; a standard image just fills the view it was
    // loaded for.
    if (lanched_alipay) {
      RelativeLayout layout_normal_qr = findViewById(R.id.layout_normal_qr);
      RelativeLayout layout_alipay_qr = findViewById(R.id.layout_alipay_qr);
      layout_normal_qr.setVisibility(View.GONE);
      layout_alipay_qr.setVisibility(View.VISIBLE);
    }
    img.setImageBitmap(bitmap);
  }

  /**
   * Works out the passenger discount from the trip's discount type, then builds and sends a
   * CompletePaymentRequest for payment types 1, 2 or 3; any other type only shows a toast.
   */
  private void checkPaymentTypeAndCompletePayment(int methodId) {
    Log.d("trip_payment", "in checkPaymentTypeAndCompletePayment");
    double deductedAmount;
    // Discount type 0, or any unlisted value, means no discount; 1 takes a percentage of the full
    // amount; 2 deducts a flat amount, e.g. a discount amount of 10 deducts 10.
    switch (tripDetails.getDiscountType()) {
        case 0:
            deductedAmount = 0;
            break;
        case 1:
            deductedAmount = (tripDetails.getTripEndResponse().getFullAmount() * (tripDetails.getDiscountAmount() / 100));
            Log.d("trip_payment", "Percentage Deducted : " + deductedAmount);
            break;
        case 2:
            deductedAmount = tripDetails.getDiscountAmount();
            Log.d("trip_payment", "Amount Deducted : " + deductedAmount);
            break;
        default:
            deductedAmount = 0;
            break;
    }

    // Types 1 and 2 build identical requests; filter charges and night-fare applicability are
    // always sent as 0, while the night fare amount is copied from the end response.
    if (tripDetails.getPaymentType() == 1) {
      Log.d("trip_payment", "tripDetailsResponse.getPaymentType() == 1");
      /*
       * Cash Payment
       */
      Log.d("trip_payment", "tripEndResponse.getTotalFare() == 0");
      Log.d("endtrip",""+tripDetails.getTripId());
      CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();
      completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
      completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
      completePaymentRequest.setFilterCharges(0);
      completePaymentRequest.setMethodId(methodId);
      completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
      completePaymentRequest.setNightFareApplicable(0);
      // The discount is capped at the full fare: with a full amount of 30 and a deduction of 40,
      // 30 is sent; with a deduction of 5, 5 is sent.
      completePaymentRequest.setPassengerDiscount(deductedAmount >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : deductedAmount);
      completePaymentRequest.setTripId(tripDetails.getTripId());
      completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
      completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
      completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
      sendCompletePaymentRequest(completePaymentRequest);
    } else if (tripDetails.getPaymentType() == 2) {
      CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();
      completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
      completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
      completePaymentRequest.setFilterCharges(0);
      completePaymentRequest.setMethodId(methodId);
      completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
      completePaymentRequest.setNightFareApplicable(0);
      completePaymentRequest.setPassengerDiscount(deductedAmount >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : deductedAmount);
      completePaymentRequest.setTripId(tripDetails.getTripId());
      completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
      completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
      completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
      sendCompletePaymentRequest(completePaymentRequest);
    } else if (tripDetails.getPaymentType() == 3) {
      CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();
      completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
      completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
      completePaymentRequest.setFilterCharges(0);
      completePaymentRequest.setMethodId(methodId);
      completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
      completePaymentRequest.setNightFareApplicable(0);
      // Type 3 ignores deductedAmount and uses the end response's own discount amount, capped at
      // the full fare in the same way.
      completePaymentRequest.setPassengerDiscount(tripDetails.getTripEndResponse().getDiscountAmount() >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : tripDetails.getTripEndResponse().getDiscountAmount());
      completePaymentRequest.setTripId(tripDetails.getTripId());
      completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
      completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
      completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
      sendCompletePaymentRequest(completePaymentRequest);
    } else {
      showToast("Invalid Payment Type.  Its " + tripDetails.getPaymentType(), 1);
    }
  }

  /**
   * Sends the completion through PaymentDomain with the session token and driver id; an error only
   * shows a toast, so the driver stays on this screen.
   */
  private void sendCompletePaymentRequest(CompletePaymentRequest completePaymentRequest) {
    Log.d("PAYMENT_RP", "sendCompletePaymentReq");
    PaymentDomain paymentDomain = new PaymentDomain(this);
    paymentDomain.completePayment(new ApiCallback() {

      @Override
      public void onStart() {
      }

      @Override
      public void onFinish() {
      }

      @Override
      public void onError(String msg) {
        Toast.makeText(QRAllActivity.this, msg, Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onSuccess(Object response) {
        // Trip completed
        shiftStatusManager.setTripStatus(0);
        shiftStatusManager.setDriverStatus("F");
        // Trips with bookedBy equal to 2 go straight to the dashboard; all others pass the trip to
        // the passenger rating screen.
        if (tripDetails.getBookedBy() == 2) {
          Log.d("PAYMENT_RP", "BookedBy() == 2");
          Intent intent = new Intent(QRAllActivity.this, DashBoardActivity.class);
          startActivity(intent);
          finish();
        } else {
          Log.d("PAYMENT_RP", "BookedBy() NOT 2");
          Intent ratingIntent = new Intent(QRAllActivity.this, TripPassengerRatingActivity.class);
          ratingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ratingIntent.putExtra("TRIP_REQ_DETAILS", tripDetails);
          startActivity(ratingIntent);
          finish();
        }
      }

      @Override
      public void onSessionExpired() {
      }
    }, completePaymentRequest, SessionManager.getAuthToken(this), SessionManager.getDriverId(QRAllActivity.this));
  }

  /**
   * Result delivered to onSuccess: the message is shown as a toast, and paymentMethodId is
   * forwarded into the completion request.
   */
  public static class PaymentResult {

    public String message;
    public int paymentMethodId;
  }
}
