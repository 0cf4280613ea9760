/*
 * Shows one job board trip passed in the launching intent and lets the driver accept it. onCreate
 * reads the trip details, fills the text views and hides rows that do not apply, then wires the
 * close button and the accept slider. A completed slide or a confirmed single tap opens a
 * confirmation dialog, unless a trip is already ongoing. The dialog's OK button sends the accept
 * request, choosing a rides or a job dispatch call by the trip's kind. The outcome decides the
 * next screen: the splash screen on success, the job board on error, the launch screen on logout.
 */
package com.melrara.driver.activity.jobboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.DispatchJob;
import com.melrara.driver.repository.api.request.DispatchRides;
import com.melrara.driver.repository.api.response.jobboardResp.Drop;
import com.melrara.driver.repository.model.JobboardDetails;

import analytics.AnalyticsTracker;
import app.service.JobBoardService;

import session.SessionManager;
import trip.TripManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import callback.ApiCallback;

public class JobBoardTripDetailsActivity extends BaseActivity {
    ImageView job_board_close_btn;

    TextView job_board_trip_id_txt, job_board_trip_date_txt, job_board_trip_start_time_txt;
    TextView job_board_pickup_txt;
    TextView job_board_drop_txt;
    TextView job_board_note_txt;
    TextView job_board_package_type_txt, job_board_package_name_txt, job_board_min_distance_txt, job_board_full_fare_txt;

    LinearLayout job_board_note_lay, job_board_package_type_lay, job_board_package_name_lay, job_board_min_distance_lay,
            job_board_full_fare_lay, ll_multi_stop;
    private boolean isMultiStop;
    /**
     * Set in onCreate from the intent extra and read again by sendAcceptRequest when the driver
     * confirms.
     */
    private JobboardDetails jobDetails;
    private ArrayList<Drop> dropList;
    /**
     * Elapsed-realtime millisecond stamp of the last single tap that opened the confirmation; the
     * starting 0 lets the first tap through.
     */
    private long lastTapTime = 0;
    /**
     * Replaced with a new tracker for each tracked event rather than kept from onCreate.
     */
    private AnalyticsTracker analyticsTracker;
    SlideToActView
            job_board_accept_btn;

    /**
     * Builds the dispatch body from jobDetails and posts it through JobBoardService. Rides trips
     * go to dispatchRides with a DispatchRides body, and every other trip goes to dispatchJob with
     * a DispatchJob body; both bodies carry the same fields. The trip id and the stored driver id
     * must be numeric text, because Integer.valueOf and Integer.parseInt throw otherwise.
     */
    private void sendAcceptRequest() {

        // Shown at once as indeterminate. The callbacks show it again on start and dismiss it on
        // finish, error, logout, or after the success delay.
        final ProgressDialog progressDialog = ProgressDialog.show(JobBoardTripDetailsActivity.this, "", "Loading...", true);
        boolean isRides = jobDetails.isRides();

        if (isRides) {
            DispatchRides job = new DispatchRides();
            job.setTripId(Integer.valueOf(jobDetails.getTrip_id()));
            job.setVehicleType(jobDetails.getService_id());
            // ETA 0 and selection type 1 are sent unchanged for every accept from this screen.
            job.setEta(0);
            job.setSelectionType(1);

            // Location is an inner class, so it is created through the job instance. It carries
            // the pickup address and coordinates, not the drop.
            DispatchRides.Location location = job.new Location();
            location.setAddress(jobDetails.getPickpup_address());
            location.setLat(jobDetails.getPickpup_lat());
            location.setLon(jobDetails.getPickpup_lng());

            job.setLocation(location);

            // The access token and driver id are read from the session when the request is sent,
            // not when the screen opened.
            new JobBoardService(this).dispatchRides(new ApiCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();

                }

                @Override
                public void onError(String errResp) {
                    progressDialog.dismiss();
                    Log.d("JOB_BOARD", "onError " + errResp);
                    Toast.makeText(JobBoardTripDetailsActivity.this, errResp, Toast.LENGTH_SHORT).show();
                    // On a failed accept the driver is sent back to the job board list and this
                    // screen closes.
                    Intent jobBoardActivity = new Intent(JobBoardTripDetailsActivity.this, JobBoardActivity.class);
                    startActivity(jobBoardActivity);
                    finish();
                }

                @Override
                public void onSuccess(Object resp) {
                    // Waits 3000 ms before dismissing the dialog and restarting from the splash
                    // screen. The dialog therefore stays up for three seconds after the server
                    // answers.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Log.d("JOB_BOARD", "onSuccess");
                            startActivity(SplashActivity.createIntent(JobBoardTripDetailsActivity.this));
                            finish();
                        }
                    }, 3000);

                }

                @Override
                public void onLogout() {
                    // Logout path: the MQTT connection is dropped and the session cleared before
                    // the launch screen opens, so the next screen starts signed out.
                    progressDialog.dismiss();
                    MqttManager.disconnect(JobBoardTripDetailsActivity.this);
                    SessionManager.clearSession(JobBoardTripDetailsActivity.this);
                    startActivity(LaunchActivity.createIntent(JobBoardTripDetailsActivity.this));
                    finish();
                }
            }, SessionManager.getAccessToken(JobBoardTripDetailsActivity.this), Integer.parseInt(SessionManager.getDriverId(JobBoardTripDetailsActivity.this)), job);

        } else {
            // Same steps as the rides branch, but with DispatchJob types and the dispatchJob call.
            // A field added to one body is not sent by the other branch unless it is added there
            // too.
            DispatchJob job = new DispatchJob();
            job.setTripId(Integer.valueOf(jobDetails.getTrip_id()));
            job.setVehicleType(jobDetails.getService_id());
            job.setEta(0);
            job.setSelectionType(1);

            DispatchJob.Location location = job.new Location();
            location.setAddress(jobDetails.getPickpup_address());
            location.setLat(jobDetails.getPickpup_lat());
            location.setLon(jobDetails.getPickpup_lng());

            job.setLocation(location);

            new JobBoardService(this).dispatchJob(new ApiCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(String errResp) {
                    progressDialog.dismiss();
                    Log.d("JOB_BOARD", "onError " + errResp);
                    Toast.makeText(JobBoardTripDetailsActivity.this, errResp, Toast.LENGTH_SHORT).show();
                    Intent jobBoardActivity = new Intent(JobBoardTripDetailsActivity.this, JobBoardActivity.class);
                    startActivity(jobBoardActivity);
                    finish();
                }

                @Override
                public void onSuccess(Object resp) {
                    // Same 3000 ms delay before the splash screen as in the rides branch.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Log.d("JOB_BOARD", "onSuccess");
                            startActivity(SplashActivity.createIntent(JobBoardTripDetailsActivity.this));
                            finish();
                        }
                    }, 3000);

                }

                @Override
                public void onLogout() {
                    progressDialog.dismiss();
                    MqttManager.disconnect(JobBoardTripDetailsActivity.this);
                    SessionManager.clearSession(JobBoardTripDetailsActivity.this);
                    startActivity(LaunchActivity.createIntent(JobBoardTripDetailsActivity.this));
                    finish();
                }
            }, SessionManager.getAccessToken(JobBoardTripDetailsActivity.this), Integer.parseInt(SessionManager.getDriverId(JobBoardTripDetailsActivity.this)), job);

        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text and returns it as year, short month name and day, with the
     * month name taken from the default locale. Any failure, null input included, returns the
     * empty string from the first line.
     */
    private String formatTripDate(String dateString) {
        String result = "";
        try {
            Log.i("MAYDAY", dateString);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(dateString);
            // The same formatter is reused: after parsing, applyPattern switches it to the output
            // pattern.
            sdf.applyPattern("yyyy MMM dd");
            result = sdf.format(date);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Reads the same timestamp format and keeps only the time in 12-hour form with a marker; for
     * example, 14:30:00 gives 02:30 PM. Parsing and formatting both use the default time zone, so
     * the clock time is not shifted. Unparsable input yields "".
     */
    private String formatTripTime(String dateString) {
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(dateString);
            sdf.applyPattern("hh:mm aaa");
            result = sdf.format(date);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Wires the close button, the slider and a tap detector on the slider. It is called once, at
     * the end of onCreate, after the views are bound.
     */
    private void setupListeners() {
        job_board_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        job_board_accept_btn.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                // The dialog opens before the slider resets. Resetting returns the slider to its
                // start, so the driver can slide again after cancelling.
                showAcceptConfirmation(JobBoardTripDetailsActivity.this);
                analyticsTracker = new AnalyticsTracker(JobBoardTripDetailsActivity.this);
                analyticsTracker.trackEvent("JOB_ACCEPT");
                job_board_accept_btn.resetSlider();
            }
        });

        // Double tap and long press only defer to the default behaviour; only a confirmed single
        // tap acts.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            // This fires only after the detector has ruled out a double tap, so the dialog appears
            // after that short wait.
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Ignore taps that follow the previous one within a second
                if (SystemClock.elapsedRealtime() - lastTapTime < 1000) {
                    return true;
                }

                // Only accepted taps move the stamp. For example, if a tap at 5000 ms is accepted,
                // a tap at 5800 ms (800 < 1000) is swallowed and the stamp stays at 5000, while a
                // tap at 6100 ms opens the dialog again.
                lastTapTime = SystemClock.elapsedRealtime();
                showAcceptConfirmation(JobBoardTripDetailsActivity.this);
                return true;
            }
        });
        job_board_accept_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the slider is also fed to the detector, and the detector's result
                // is returned as whether the touch was consumed.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Tracks the OK choice, sends the accept request, then closes the dialog. The progress dialog
     * opened by sendAcceptRequest is already showing when this one closes.
     */
    private void onAcceptConfirmed(androidx.appcompat.app.AlertDialog dialog, View v) {
        analyticsTracker = new AnalyticsTracker(JobBoardTripDetailsActivity.this);
        analyticsTracker.trackEvent("JOB_ACCEPT_CONFIRMATION_OKAY");
        sendAcceptRequest();
        dialog.dismiss();
    }

    /**
     * Cancel only tracks the choice and closes the dialog; nothing is sent.
     */
    private void onAcceptCancelled(androidx.appcompat.app.AlertDialog dialog, View v) {
        analyticsTracker = new AnalyticsTracker(JobBoardTripDetailsActivity.this);
        analyticsTracker.trackEvent("JOB_ACCEPT_CONFIRMATION_CANCEL");
        dialog.dismiss();
    }

    /**
     * Dialog buttons exist only once the dialog is shown, so this runs from the show listener.
     * Listeners set directly on the buttons replace the dialog's own click handling, which is why
     * both handlers dismiss the dialog themselves.
     */
    private void bindDialogButtons(final androidx.appcompat.app.AlertDialog dialog, DialogInterface d) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> onAcceptConfirmed(dialog, v));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> onAcceptCancelled(dialog, v));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_board_trip_details);
        ButterKnife.bind(this);

        if (isMultiStop) {
            ll_multi_stop.setVisibility(View.VISIBLE);
        }

        Intent jobBoardDetailsIntent = getIntent();
        if (jobBoardDetailsIntent != null) {
            // The launching intent must carry a JobboardDetails under "JOB_BOARD_DETAILS"; every
            // line below reads from it.
            jobDetails = (JobboardDetails) jobBoardDetailsIntent.getSerializableExtra("JOB_BOARD_DETAILS");
            job_board_trip_id_txt.setText(jobDetails.getTrip_id());
            // The date row and the time row both come from the single trip_date value, split by
            // the two formatters.
            job_board_trip_date_txt.setText(formatTripDate(jobDetails.getTrip_date()));
            job_board_trip_start_time_txt.setText(formatTripTime(jobDetails.getTrip_date()));
            job_board_pickup_txt.setText(jobDetails.getPickpup_address());
            job_board_drop_txt.setText(jobDetails.getDrop_address());

            // Rental trips fill the package rows here, while other trips hide all four package
            // rows.
            if (jobDetails.isRental()) {
                job_board_package_name_txt.setText(jobDetails.getPackageName());
                job_board_min_distance_txt.setText(String.valueOf(jobDetails.getMinDistance()));
                job_board_full_fare_txt.setText(String.valueOf(jobDetails.getPackageFare()));

                // "0", "1" and "2" map to HOURLY, DAILY and SPECIAL. Any other code is shown as it
                // is, and a null type leaves the text the layout gave it.
                if (jobDetails.getPackageType() != null) {
                    switch (jobDetails.getPackageType()) {
                        case "0": job_board_package_type_txt.setText("HOURLY"); break;
                        case "1": job_board_package_type_txt.setText("DAILY"); break;
                        case "2": job_board_package_type_txt.setText("SPECIAL"); break;
                        default: job_board_package_type_txt.setText(jobDetails.getPackageType()); break;
                    }
                }
            } else {
                job_board_package_type_lay.setVisibility(View.GONE);
                job_board_package_name_lay.setVisibility(View.GONE);
                job_board_min_distance_lay.setVisibility(View.GONE);
                job_board_full_fare_lay.setVisibility(View.GONE);
            }

            dropList = jobDetails.getDropList();

            // More than one drop entry reveals the multi-stop row; with zero or one entry, the row
            // keeps its layout visibility.
            if (dropList.size() > 1) {
                ll_multi_stop.setVisibility(View.VISIBLE);
            }
            // An empty note hides the note row; getNote is expected to return a non-null value
            // here.
            if (jobDetails.getNote().equalsIgnoreCase("")) {
                job_board_note_lay.setVisibility(View.GONE);
            } else {
                job_board_note_txt.setText("" + jobDetails.getNote());
            }

            // Second rental pass: a zero fare or a zero minimum distance hides its row. Otherwise
            // the row is shown and its plain text from above is replaced with formatted text; for
            // example, fare 1500 becomes "LKR 1500.00" and distance 25 becomes "25 KM". Both
            // values must be non-null.
            if (jobDetails.isRental()) {

                if (jobDetails.getPackageFare().doubleValue() == 0.0)
                    job_board_full_fare_lay.setVisibility(View.GONE);
                else {
                    job_board_full_fare_lay.setVisibility(View.VISIBLE);
                    job_board_full_fare_txt.setText(String.format("LKR %.2f",jobDetails.getPackageFare()));
                }

                if (jobDetails.getMinDistance().doubleValue() == 0.0)
                    job_board_min_distance_lay.setVisibility(View.GONE);
                else {
                    job_board_min_distance_lay.setVisibility(View.VISIBLE);
                    job_board_min_distance_txt.setText(String.format("%s KM",jobDetails.getMinDistance()));
                }

            }

        }

        setupListeners();

    }

    /**
     * While TripManager reports more than zero ongoing trips, only a toast is shown. Otherwise
     * this builds the confirmation dialog, wrapping its title, message and button labels in one
     * font colour through Html.fromHtml.
     */
    public void showAcceptConfirmation(Context context) {
        if (TripManager.getInstance().getOngoingTripCount() > 0) {
            Toast.makeText(context, "Cannot Accept While in Trip!", Toast.LENGTH_SHORT).show();
        } else {
            String title = getString(R.string.jobboard_confirm_accept);
            String message = getString(R.string.jobboard_confirm_accept_msg);
            String btnString = getString(R.string.okay_upper);
            String btnCancel = getString(R.string.manual_cancel);

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

            builder.setTitle(android.text.Html.fromHtml("<font color='#001840'>" + title + "</font>"));
            builder.setMessage(android.text.Html.fromHtml("<font color='#001840'>" + message + "</font>"));
            // The listeners are null here; the real click handling is attached in
            // bindDialogButtons once the dialog is shown.
            builder.setPositiveButton(android.text.Html.fromHtml("<font color='#001840'>" + btnString + "</font>"), null);
            builder.setNegativeButton(android.text.Html.fromHtml("<font color='#001840'>" + btnCancel + "</font>"), null);

            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.setOnShowListener(d -> bindDialogButtons(dialog, d));
            // Not cancelable, so a back press or an outside touch cannot close it; only OK or
            // Cancel does.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
