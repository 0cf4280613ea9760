/*
 * Runs the road pickup screen, from which the driver starts or cancels a trip and records the
 * customer's phone number. onCreate binds the views, reads the trip from the intent, wires the
 * cancel, start and customer buttons, asks for the map and opens the phone dialog once as
 * skippable. The phone dialog checks the number and sends it through TripService.addPhone; cancel
 * and start also go through TripService, each showing a progress dialog until a reply comes. A
 * started trip moves to MeterActivity with the same trip, a cancelled one opens the splash screen,
 * and session expiry in any call clears the session and returns to launch.
 */
package com.melrara.driver.activity.trip;

import analytics.AnalyticsTracker;
import callback.ApiCallback;

import location.LocationProvider;
import app.service.TripService;
import session.SessionManager;
import app.util.DialogUtil;
import app.util.ToolbarStyler;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.RpAddPhone;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

public class RoadPickupActivity extends BaseActivity implements OnMapReadyCallback {

  /**
   * Set to this activity in onCreate; the phone dialog's toasts use it.
   */
  private Context context;

  private GoogleMap googleMap;

  /**
   * eventLogger and analyticsTracker are two AnalyticsTracker instances: each start and cancel
   * event is logged through one and tracked through the other.
   */
  private AnalyticsTracker eventLogger;
  /**
   * Assigned by ButterKnife.bind in onCreate through RoadPickupActivity_ViewBinding, which writes
   * these fields directly, so they cannot be private.
   */
  @BindView(R.id.btn_customer)
  ImageButton btnCustomer;
  private TripDetailsSummaryResponse tripDetails;
  @BindView(R.id.btn_start_rp_slide)
  SlideToActView btnStartRpSlide;
  @BindView(R.id.cancel_rp_btn)
  Button cancelRpBtn;


  private AnalyticsTracker analyticsTracker;


  /**
   * isSkippable only relabels the dismiss button as Skip or Close; either label hides the keyboard
   * and closes the dialog.
   */
  private void showCustomerPhoneDialog(boolean isSkippable) {

    Dialog dialog = createCustomerDialog(this);
    dialog.show();
    // The focus flags are cleared and the keyboard is forced visible so the phone field can take
    // input as soon as the dialog opens.
    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    Button btnOkay = (Button) dialog.findViewById(R.id.btn_okay);
    Button btnCancel = (Button) dialog.findViewById(R.id.btn_close);
    EditText phoneEdt = (EditText) dialog.findViewById(R.id.phoneEdt);
    // Prefills the field with the last number saved under cus_phone_number.
    if (!SessionManager.getString("cus_phone_number", this).equals("")) {
      phoneEdt.setText(SessionManager.getString("cus_phone_number", this));
    }

    if (isSkippable) {
      btnCancel.setText("Skip");
    } else {
      btnCancel.setText("Close");
    }
    btnOkay.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        String tripId = String.valueOf(tripDetails.getTripId());
        Log.wtf("ROADPICKUP  ", tripId);
        // A number is accepted only when it has more than 8 characters, and a leading 0 is
        // stripped before sending: 0712345678 is sent as 712345678, while the saved value keeps
        // the 0.
        if ((!phoneEdt.getText().toString().equals("") && phoneEdt.getText().length() > 8)
            && tripId != null) {
          addCustomerPhone(phoneEdt.getText().toString().substring(0, 1).equals("0") ? phoneEdt.getText().toString().substring(1, phoneEdt.getText().length())
              : phoneEdt.getText().toString(), String.valueOf(tripDetails.getTripId()));
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(phoneEdt.getWindowToken(), 0);
          SessionManager.putString("cus_phone_number", phoneEdt.getText().toString(), RoadPickupActivity.this);
          dialog.dismiss();
        } else if (tripDetails.getTripId() != 0 && tripId != null) {
          if (phoneEdt.getText().length() < 9) {
            if (phoneEdt.getText().toString().equals("")) {
              Toast toast = Toast.makeText(context, "Phone Number Empty", Toast.LENGTH_LONG);
              toast.setGravity(Gravity.CENTER, 0, 0);
              toast.show();

            }
            Toast toast = Toast.makeText(context, "Has to have more than 9 digits", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
          }

        } else {
          Toast toast = Toast.makeText(context, "Invalid TripID", Toast.LENGTH_LONG);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
        }
      }
    });

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneEdt.getWindowToken(), 0);
        dialog.dismiss();
      }
    });
  }

  /**
   * The body carries only the phone; the trip id and the Security_token, sent as a Bearer header,
   * go in as separate arguments, and success shows a confirmation alert.
   */
  private void addCustomerPhone(String customerPhone, String tripId) {
    RpAddPhone rpaddPhone = new RpAddPhone();

    rpaddPhone.setPhone(customerPhone);
    TripService tripService = new TripService(RoadPickupActivity.this);
    tripService.addPhone(new ApiCallback() {
      @Override
      public void onStart() {

      }

      @Override
      public void onFinish() {

      }

      @Override
      public void onError(String msg) {
        Toast.makeText(RoadPickupActivity.this, msg, Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onSuccess(Object response) {
        DialogUtil.showAlertMessage(RoadPickupActivity.this, "", "Number Added!");

      }

      @Override
      public void onSessionExpired() {
        MqttManager.disconnect(
            RoadPickupActivity.this);
        SessionManager.clearSession(RoadPickupActivity.this);
        RoadPickupActivity.this.startActivity(LaunchActivity.createIntent(RoadPickupActivity.this));
        RoadPickupActivity.this.finish();
      }
    }, rpaddPhone, tripDetails.getTripId(), "Bearer " + SessionManager.getString("Security_token", this));
  }

  private void cancelRoadPickup() {
    // ProgressDialog.show already displays the dialog; onStart shows it again, and each reply path
    // dismisses it.
    final ProgressDialog progressDialog = ProgressDialog.show(RoadPickupActivity.this, "", "Loading...", true);
    TripService tripService = new TripService(RoadPickupActivity.this);
    // Cancels with the session Id and the trip id; on success the response text is shown as a
    // toast and the splash screen opens.
    tripService.cancelRoadPickup(new ApiCallback() {
      @Override
      public void onStart() {
        progressDialog.show();
      }

      @Override
      public void onFinish() {

      }

      @Override
      public void onError(String msg) {
        progressDialog.dismiss();
        Toast.makeText(RoadPickupActivity.this, msg, Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onSuccess(Object response) {
        progressDialog.dismiss();
        Toast.makeText(RoadPickupActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
        startActivity(SplashActivity.createIntent(RoadPickupActivity.this));
      }

      @Override
      public void onSessionExpired() {
        progressDialog.dismiss();
        MqttManager.disconnect(
            RoadPickupActivity.this);
        SessionManager.clearSession(RoadPickupActivity.this);
        RoadPickupActivity.this.startActivity(LaunchActivity.createIntent(RoadPickupActivity.this));
        RoadPickupActivity.this.finish();
      }
    }, SessionManager.getString("Id", this), tripDetails.getTripId(), "Bearer " + SessionManager.getString("Security_token", this));
  }

  /**
   * Starts the trip with the trip id, session Id, token and model id; on success the trip is
   * handed to MeterActivity under TRIP_REQ_DETAILS and this screen finishes.
   */
  private void startRoadPickup() {
    final ProgressDialog progressDialog = ProgressDialog.show(RoadPickupActivity.this, "", "Loading...", true);
    TripService startRoadService = new TripService(RoadPickupActivity.this);
    startRoadService.startTrip(new ApiCallback() {
      @Override
      public void onStart() {
        progressDialog.show();
      }

      @Override
      public void onFinish() {

      }

      @Override
      public void onError(String msg) {
        progressDialog.dismiss();
        Toast.makeText(RoadPickupActivity.this, msg, Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onSuccess(Object response) {
        progressDialog.dismiss();
        final Intent intent = new Intent(RoadPickupActivity.this, MeterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
        startActivity(intent);
        finish();

      }

      @Override
      public void onSessionExpired() {
        progressDialog.dismiss();
        MqttManager.disconnect(
            RoadPickupActivity.this);
        SessionManager.clearSession(RoadPickupActivity.this);
        RoadPickupActivity.this.startActivity(LaunchActivity.createIntent(RoadPickupActivity.this));
        RoadPickupActivity.this.finish();
      }
    }, tripDetails.getTripId(), SessionManager.getString("Id", this), "Bearer " + SessionManager.getString("Security_token", this), tripDetails.getModel_Id());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_road_pickup);
    ButterKnife.bind(this);
    context = this;
    final Toolbar toolbar = findViewById(R.id.id_toolbar_rp);
    setSupportActionBar(toolbar);
    ToolbarStyler.apply(this, toolbar, ToolbarStyler.DEFAULT_STYLE);
    eventLogger = new AnalyticsTracker(RoadPickupActivity.this);
    analyticsTracker = new AnalyticsTracker(this);

    cancelRpBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        eventLogger.logEvent("ROAD_PICKUP_CANCELLED");
        analyticsTracker.trackEvent("ROAD_PICKUP_CANCELLED");
        cancelRoadPickup();
      }
    });
    Intent intent = getIntent();
    Log.i("RP", "1");
    if (intent != null) {
      Log.i("RP", "2");
      tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
    }
    btnStartRpSlide.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
      @Override
      public void onSlideComplete(SlideToActView slideToActView) {
        eventLogger.logEvent("ROAD_PICKUP_STARTED");
        analyticsTracker.trackEvent("ROAD_PICKUP_STARTED");
        startRoadPickup();
        // The slider is reset as soon as the request is sent, not when the reply comes.
        btnStartRpSlide.resetSlider();
      }
    });

    btnCustomer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showCustomerPhoneDialog(false);
      }
    });

    SupportMapFragment supportMapFragment = (SupportMapFragment) this.getSupportFragmentManager()
        .findFragmentById(R.id.trip_map);
    // getMapAsync later calls onMapReady; the layout must contain a SupportMapFragment with id
    // trip_map, or the cast result is null here.
    supportMapFragment.getMapAsync(this);

    // Shown on every creation as skippable; the customer button reopens it with a Close label.
    showCustomerPhoneDialog(true);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;

    // Uses the shared LocationProvider position; a latitude of exactly 0 is taken as no fix, so no
    // marker is added and the camera is not moved.
    LatLng latLng = new LatLng(LocationProvider.getInstance(RoadPickupActivity.this).latitude,
        LocationProvider.getInstance(RoadPickupActivity.this).longitude);
    if (LocationProvider.getInstance(
        RoadPickupActivity.this).latitude == 0) {
      Log.wtf("rp", " UNABLE TO GET CURRENT LOC");
    } else {
      BitmapDescriptor startBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker_start);
      googleMap.addMarker((new MarkerOptions()).position(latLng).icon(startBitmapDescriptor));

      // Jumps to zoom 18 on the start marker, zooms in one step, then animates back to zoom 18
      // over 4000 ms.
      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
      googleMap.animateCamera(CameraUpdateFactory.zoomIn());

      googleMap.animateCamera(CameraUpdateFactory.zoomTo(18), 4000, null);

    }

  }

  public Dialog createCustomerDialog(Context context) {
    View view = View.inflate(context, R.layout.add_customer, null);
    Dialog mDialog = new Dialog(context, R.style.NewDialog_Missed);
    mDialog.setContentView(view);
    // Not cancelable, so back presses and outside taps do not close it; only its own buttons do.
    mDialog.setCancelable(false);
    return mDialog;
  }

}
