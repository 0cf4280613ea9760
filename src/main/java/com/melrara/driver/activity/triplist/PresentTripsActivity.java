/*
 * Fetches the driver's present trips from the server and lists them. onCreate binds the views,
 * wires the back button and then calls loadTrips. loadTrips shows the shared loading dialog and
 * asks TripHistoryDomain for present trips using the stored session. The callback then fills the
 * RecyclerView through StuckTripsAdapter, shows a no-trips dialog on error or an empty list, or on
 * an expired session signs the driver out and returns to the launch screen.
 */
package com.melrara.driver.activity.triplist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.utility.adapter.StuckTripsAdapter;

import app.service.TripHistoryDomain;
import session.SessionManager;
import callback.ApiCallback;

import java.util.ArrayList;

public class PresentTripsActivity extends BaseActivity {
    /**
     * Set to an empty list in onCreate and replaced only by an ArrayList result, so onSuccess can
     * read its size without a null check.
     */
    private ArrayList<String> trips;
    private StuckTripsAdapter tripsAdapter;
    private RecyclerView tripsRecyclerView;
    private ProgressDialog loadingDialog;
    @BindView(R.id.go_back_present_trips)
    ImageView go_back_present_trips;

    private void loadTrips() {
        showLoading();
        new TripHistoryDomain(this).getPresentTrips(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String message) {
                hideLoading();
                showNoTripsDialog(PresentTripsActivity.this);
            }

            @Override
            public void onSuccess(Object result) {
                // A result of any other type keeps the current list. Starting from the empty list
                // set in onCreate, that gives size 0 and the no-trips dialog.
                if (result instanceof ArrayList) {
                    trips = (ArrayList<String>) result;
                }

                // The layout manager and adapter are built on each success, and even for an empty
                // list, so the shown rows always match the latest result.
                tripsRecyclerView.setLayoutManager(new LinearLayoutManager(PresentTripsActivity.this));
                tripsAdapter = new StuckTripsAdapter(trips, PresentTripsActivity.this, tripsRecyclerView);
                tripsRecyclerView.setAdapter(tripsAdapter);

                hideLoading();

                if(trips.size() == 0){
                    showNoTripsDialog(PresentTripsActivity.this);
                }
            }

            @Override
            public void onSessionExpired() {
                hideLoading();
                // Sign-out order: drop the MQTT connection, clear the stored session, open the
                // launch screen, then finish so Back cannot return here.
                MqttManager.disconnect(PresentTripsActivity.this);
                SessionManager.clearSession(PresentTripsActivity.this);
                startActivity(LaunchActivity.createIntent(PresentTripsActivity.this));
                finish();
            }

            @Override
            public void onComplete() {

            }
        }, SessionManager.getSession(PresentTripsActivity.this));
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen, with no extra navigation.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_trips);
        ButterKnife.bind(this);
        // This view is looked up directly rather than through the generated binding, and must
        // exist before loadTrips uses it in the callback.
        tripsRecyclerView = findViewById(R.id.stuck_trips_recycler_view);
        trips = new ArrayList<>();
        go_back_present_trips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs last, after the list and views it needs are ready.
        loadTrips();
    }

    void hideLoading() {
        // The null check covers calls to hideLoading before showLoading ever ran.
        if(loadingDialog!=null)
            loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog from outliving its window.
        hideLoading();
        super.onDestroy();
    }

    public void showNoTripsDialog(final Context context) {
        // A reply that comes after this screen is gone has no window to show the dialog in.
        if (isDestroyed()) return;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("No Trips");
        alertDialogBuilder.setMessage("There's no trips at this moment.");
        // The null listener is replaced in onShow. Clicking OK then opens SplashActivity, but this
        // dialog stays open and this activity is not finished.
        alertDialogBuilder.setPositiveButton(R.string.t_ok, null);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The dialog button only exists once the dialog is shown, which is why it is
                // fetched inside the show listener.
                Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, SplashActivity.class);
                        startActivity(i);
                    }

                });


            }
        });
        // Back and outside taps do not close it, so OK is the only way out.
        dialog.setCancelable(false);
        dialog.show();

    }

    void showLoading() {

        // The arguments set no title, no message and a cancelable dialog, and the next two lines
        // then make it non-cancelable.
        loadingDialog = ProgressDialog.show(this, null, null, false, true);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the custom loading layout visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.trip_history_loading);
    }
}
