/*
 * Shows the full detail of one trip for the driver, including its route map, stops, payment,
 * earnings breakdown, ratings and reported issue. onCreate loads fonts, sets the header listeners
 * and calls fetchTripDetail only when the launching intent carries a positive trip id. The
 * repository reports back through an ApiCallback. On success the response is stored in the shared
 * tripDetail field, and the bind methods each read that field to fill one section before the
 * scroll view is revealed. Route drawing is asynchronous: bindMap hands the encoded polyline to
 * drawRoute, which waits first for the map object and then for the map to finish loading before it
 * draws.
 */
package com.melrara.driver.activity.new_finance_summary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.driver.adapter.TripStopsAdapter;

import analytics.AnalyticsTracker;

import callback.ApiCallback;

import base.BaseActivity2;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.newTripHistory.Drop_History;
import com.melrara.driver.repository.api.response.new_finance_summary.FinanceTripHistoryDetailResponse;

import allefen.EarningAdapter;
import allefen.OtherEarningAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.android.gms.maps.model.PolylineOptions;

import com.google.maps.android.PolyUtil;

import app.service.FinanceRepository;

import session.SessionManager;

public class FinanceTripHistoryDetailActivity extends BaseActivity2 {
    private GoogleMap map;
    private Context context;
    Typeface mediumFont, regularFont, monoFont;
    NestedScrollView scrollView;
    ImageView helpIcon;
    AnalyticsTracker tracker;
    private RecyclerView dropsRecycler;
    private FinanceTripHistoryDetailResponse tripDetail;
    private ProgressDialog loadingDialog;

    /**
     * The go_back_to_main icon, which calls finish(), is the way to leave this screen.
     */
    @Override
    public void onBackPressed() {
        // Back press does nothing on this screen.
    }

    @Override
    protected void onDestroy() {
        // loadingDialog keeps a reference to the request's dialog so it can be dismissed if the
        // activity is torn down while the request is still pending. Otherwise a still-showing
        // dialog would outlive its window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melrara.driver.byod.R.layout.activity_new_trip_history_detail_rev);
        // The activity is kept as context so the anonymous listeners and callbacks can reach it.
        // The callbacks cast it back to Activity to check isDestroyed().
        context = this;
        tracker = new AnalyticsTracker(this);
        helpIcon = findViewById(com.melrara.driver.byod.R.id.q_mark_iv);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FinanceTripHistoryHelpActivity.class);
                startActivity(intent);

            }
        });
        scrollView = findViewById(R.id.scrollView);
        // The fonts are assigned before fetchTripDetail is called, so every bind method that runs
        // on success finds them set.
        mediumFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");
        monoFont = Typeface.createFromAsset(getAssets(), "fonts/notomonoregular.ttf");
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields the default 0. The check below then skips the request, so no
            // section is ever filled with trip data.
            int tripId = intent.getIntExtra("trip_id", 0);
            Log.wtf("NewFinanceSummary", "trip id : " + tripId);
            if (tripId > 0) {
                fetchTripDetail(tripId);
            }
        }
        ImageView goBack = findViewById(R.id.go_back_to_main);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

   /**
    * Passes the response's map thumbnail value, which drawRoute decodes as an encoded polyline, to
    * the map. It is reached only through bindMap once that value is known to be non-empty.
    */
   private void loadRouteMap(){
       drawRoute(tripDetail.getMapThumbnail());
   }
    /**
     * Starts a blocking progress dialog and asks the repository for the trip, passing the id and
     * an anonymous callback. Every callback branch first returns if the activity is already
     * destroyed, so no views or dialogs are touched after teardown. It then dismisses the dialog
     * before doing its own work.
     */
    private void fetchTripDetail(int tripId) {
        // ProgressDialog.show both creates and displays the dialog; onStart below calls show()
        // again on this same instance.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        loadingDialog = progressDialog;
        FinanceRepository repository = new FinanceRepository(context);
        repository.fetchTripHistoryDetail(new ApiCallback<FinanceTripHistoryDetailResponse>() {
            @Override
            public void onStart() {

                progressDialog.show();
            }

            @Override
            public void onSessionExpired() {
                // The response may arrive after the user has left the screen, so nothing is done
                // for a destroyed activity.
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The MQTT connection is dropped and the session cleared before the launch screen
                // starts. finish() then removes this screen so Back cannot return to it with the
                // session gone.
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);

                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onSuccess(FinanceTripHistoryDetailResponse response) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // tripDetail must be assigned before the bind calls, because each of them reads
                // from this field rather than from a parameter.
                tripDetail = response;

                bindTitle();
                bindMap();
                bindDurationDistance();
                bindDrops();
                bindPaymentInfo();
                bindEarnings();
                bindStatusSections();
                bindRatings();
                bindIssueSection();

                // The content becomes visible only after every section has been bound.
                scrollView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onError(String error) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Duration code 1 maps to Toast.LENGTH_SHORT in showToast.
                showToast(error, 1);
            }

            @Override
            public void onFailure() {
                // A failure only closes the dialog; unlike onError, no message is shown.
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, tripId);

    }

    /**
     * Reparses a server timestamp in yyyy-MM-dd HH:mm:ss form and returns just the day part as
     * dd/MM/yyyy. Any parse failure, including null input, is caught and returns an empty string.
     */
    private String formatDateOnly(String serverDate) {
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = df.parse(serverDate);
            return outputFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same input format as formatDateOnly, but the output adds a short month name and a 12-hour
     * time with its AM/PM marker. No locale is passed, so the month name and marker follow the
     * device's default locale. A parse failure returns an empty string.
     */
    private String formatDateTime(String serverDate) {
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm aaa");
            Date date = df.parse(serverDate);
            return outputFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Expects a number, one space and a unit, and rounds the number to two decimals. For example,
     * "12.3456 km" parses to 12.3456 and returns "12.35 km". Input without a space or with a
     * non-numeric first part throws here, because nothing is caught. The decimal separator follows
     * the default locale.
     */
    private String formatDistance(String input) {
        float num = Float.parseFloat(input.split(" ")[0]);
        return String.format("%.2f", num) + " " + input.split(" ")[1];
    }

    private void bindStatusSections() {
        LinearLayout layDisclaimer = findViewById(R.id.lay_taxi_disclaimer);
        TextView disclaimerMsg = findViewById(R.id.taxi_disclaimer_tv);

        // Delivery trips hide the whole disclaimer block; every other trip gets the localized
        // disclaimer text.
        if (tripDetail.isDelivery()) {
            layDisclaimer.setVisibility(View.GONE);
        } else {
            disclaimerMsg.setText(SessionManager.getLocalizedString("new_finance_trip_detail_disclaimer", context));
        }

        TextView tipMsg = findViewById(R.id.tv_you_received_a_tip_title);
        tipMsg.setTypeface(mediumFont);

        LinearLayout layTips = findViewById(R.id.lay_tips);
        if (tripDetail.isPassengerTip()) {
            layTips.setVisibility(View.VISIBLE);
        } else {
            layTips.setVisibility(View.GONE);
        }

        LinearLayout layProcess = findViewById(R.id.is_process_lay);
        LinearLayout laySumm = findViewById(R.id.lay_earning_summary);
        // Exactly one of the two panels is visible: the processing notice while the trip is still
        // being processed, otherwise the earning summary.
        if (tripDetail.isBeingProcess()) {
            layProcess.setVisibility(View.VISIBLE);
            laySumm.setVisibility(View.GONE);
        } else {
            layProcess.setVisibility(View.GONE);
            laySumm.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Duration is displayed exactly as received, while distance goes through formatDistance for
     * two-decimal rounding.
     */
    private void bindDurationDistance() {
        TextView durationTv = findViewById(R.id.duration_tv);
       durationTv.setTypeface(mediumFont);

        TextView durationValTv = findViewById(R.id.duration_val_tv);
        durationValTv.setTypeface(mediumFont);
          durationValTv.setText(tripDetail.getDuration());

        TextView distanceTv = findViewById(R.id.distance_tv);
        distanceTv.setTypeface(mediumFont);


        TextView distqanceValTv = findViewById(R.id.distqance_val_tv);
        distqanceValTv.setTypeface(mediumFont);



        distqanceValTv.setText(formatDistance(tripDetail.getDistance()));


    }

    /**
     * Each summary total is shown as the currency code, a space and the server value. Gross total
     * and deductions each also get a collapsible list of line items.
     */
    private void bindEarnings() {
        TextView grossTotalTv = findViewById(R.id.gross_total_val_tv);
        grossTotalTv.setTypeface(monoFont);
        grossTotalTv.setText(tripDetail.getCurrencyCode() + " " + tripDetail.getEarningSummary().getGrossTotal());

        ImageView expandIcon = findViewById(R.id.gross_total_expand_iv);
        // The list and its toggle are wired only when there are line items. With none, the expand
        // icon becomes INVISIBLE, which keeps its space in the row so the layout does not shift.
        if (tripDetail.getEarningDetails().getGrossTotal().size() > 0) {
            RecyclerView grossItemsRecycler = findViewById(R.id.recycler_gorss_total);

            grossItemsRecycler.setLayoutManager(new LinearLayoutManager(context));

            EarningAdapter grossEarningAdapter = new EarningAdapter(
                    tripDetail.getEarningDetails().getGrossTotal(), tripDetail.getCurrencyCode(),"");

            grossItemsRecycler.setAdapter(grossEarningAdapter);

            expandIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown() is false when the list or any ancestor is hidden. The icon is
                    // rotated 180 degrees while the list is open and reset when it closes, and the
                    // analytics event is logged only on expanding.
                    if (grossItemsRecycler.isShown()) {
                        expandIcon.setRotation(0);
                        grossItemsRecycler.setVisibility(View.GONE);
                    } else {
                        tracker.logEvent("NTH_GROSS_TOTAL");
                        expandIcon.setRotation(180);
                        grossItemsRecycler.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            expandIcon.setVisibility(View.INVISIBLE);
        }

        TextView deductionsTv = findViewById(R.id.deductions_val_tv);
        deductionsTv.setTypeface(monoFont);
        // Deductions carry a "- " prefix in the total. The same prefix is passed to the adapter as
        // its third argument for the item rows.
        deductionsTv.setText("- " + tripDetail.getCurrencyCode() + " " + tripDetail.getEarningSummary().getDeductions());
        ImageView deductionsExpandIcon = findViewById(R.id.deductions_expand_iv);
        if (tripDetail.getEarningDetails().getDeductions().size() > 0) {
            RecyclerView deductionsRecycler = findViewById(R.id.recycler_deductions);

            deductionsRecycler.setLayoutManager(new LinearLayoutManager(context));
            EarningAdapter deductionsEarningAdapter = new EarningAdapter(
                    tripDetail.getEarningDetails().getDeductions(), tripDetail.getCurrencyCode(),"- ");
            deductionsRecycler.setAdapter(deductionsEarningAdapter);
            deductionsExpandIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deductionsRecycler.isShown()) {
                        deductionsExpandIcon.setRotation(0);
                        deductionsRecycler.setVisibility(View.GONE);
                    } else {
                        tracker.logEvent("NTH_DEDUCTIONS");
                        deductionsExpandIcon.setRotation(180);
                        deductionsRecycler.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            deductionsExpandIcon.setVisibility(View.INVISIBLE);
        }

        TextView earningTv = findViewById(R.id.earnings_val_tv);
        earningTv.setTypeface(monoFont);
        earningTv.setText(tripDetail.getCurrencyCode() + " " + tripDetail.getEarningSummary().getEarnings());

        // Other earnings have no toggle: the list is made visible directly when non-empty. When it
        // is empty, it keeps whatever visibility the layout gives it.
        if (tripDetail.getEarningDetails().getOther().size() > 0) {
            RecyclerView othersRecycler = findViewById(R.id.recycler_other);
            othersRecycler.setLayoutManager(new LinearLayoutManager(context));
            OtherEarningAdapter otherAdapter = new OtherEarningAdapter(tripDetail.getEarningDetails().getOther(), tripDetail.getCurrencyCode(),"");
            othersRecycler.setAdapter(otherAdapter);
            othersRecycler.setVisibility(View.VISIBLE);
        }

        LinearLayout layOrderValue = findViewById(R.id.lay_order_value);
        TextView orderValTv = findViewById(R.id.order_val_tv);
        // The order value row applies only to deliveries and is removed for every other trip.
        if (tripDetail.isDelivery()) {
            orderValTv.setText(tripDetail.getCurrencyCode() + " " + tripDetail.getOrderValue());
        } else {
            layOrderValue.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a single list of stops for one RecyclerView, with the pickup first followed by every
     * drop. The list can be collapsed or expanded with a button.
     */
    private void bindDrops() {
        dropsRecycler = findViewById(R.id.recycler_drops);
        dropsRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The pickup is shown as the first stop of the list
        Drop_History dropHistory = new Drop_History();
        // Only the first pickup entry is used, and the pickup list must hold at least one element.
        // Its address and time are copied into a Drop_History so it fits the same adapter as the
        // drops.
        dropHistory.setAddress(tripDetail.getPickup().get(0).getAddress());
        dropHistory.setTime(tripDetail.getPickup().get(0).getTime());
        ArrayList<Drop_History> dropsList = new ArrayList<>();
        dropsList.add(dropHistory);
        // A null or empty drop list leaves the pickup as the only stop.
        if (tripDetail.getDrop() != null && tripDetail.getDrop().size() > 0) {
            dropsList.addAll(tripDetail.getDrop());
        }


        dropsRecycler.setAdapter(new TripStopsAdapter(dropsList, R.layout.new_trip_history_v2_multidrop_list_item, getApplicationContext()));

        ImageView showHideBtn = findViewById(R.id.btn_drop_list_show_hide);
        showHideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This toggle mirrors the earnings toggles but logs no analytics event.
                if (dropsRecycler.isShown()) {
                    showHideBtn.setRotation(0);
                    dropsRecycler.setVisibility(View.GONE);
                } else {
                    showHideBtn.setRotation(180);
                    dropsRecycler.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * An empty reported-issue time means no issue exists yet. In that case the reported panel is
     * hidden and the report button is offered. Otherwise the report date is shown and the support
     * block is hidden.
     */
    private void bindIssueSection() {
        LinearLayout layIssueReported = findViewById(R.id.lay_reported_issue);
        LinearLayout layIssue = findViewById(R.id.lay_driver_support);

        if (tripDetail.getReportedIssue().getTime().equals("")) {
            layIssueReported.setVisibility(View.GONE);
            TextView reportBtn = findViewById(R.id.btn_report_an_issue_tv);
            reportBtn.setTypeface(mediumFont);
            reportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tracker.logEvent("NTH_PROBLEM");
                    Intent intent = new Intent(FinanceTripHistoryDetailActivity.this, HelpCenterHomeActivity.class);
                    startActivity(intent);
                    // The screen finishes after opening the help center, so returning from there
                    // does not land back on this trip.
                    finish();
                }
            });
        } else {
            TextView issueReportTv = findViewById(R.id.issue_report_tv);
            // fs_you_reported is a format string that receives the report date from
            // formatDateOnly. A time that fails to parse inserts an empty string.
            issueReportTv.setText(String.format(getResources().getString(R.string.fs_you_reported), formatDateOnly(tripDetail.getReportedIssue().getTime())));
            layIssue.setVisibility(View.GONE);

            CardView btnCheckIssue = findViewById(R.id.check_issue_btn_cv);
            btnCheckIssue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FinanceTripHistoryDetailActivity.this, HelpCenterHomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Shows either a prompt to rate or the stored ratings in read-only form. When the passenger
     * rating is null, both panels keep their layout visibility.
     */
    private void bindRatings() {

        LinearLayout layRatings = findViewById(R.id.lay_ratings);
        LinearLayout layRatingsIsThere = findViewById(R.id.lay_ratings_is_there);

        LinearLayout layFoodRating = findViewById(R.id.lay_food_rating_only);

        if (tripDetail.getPassengerRating() != null) {

            // An unrated trip shows the rating prompt; a rated one shows the recorded values.
            if (!tripDetail.getPassengerRating().getIsRated()) {
                layRatings.setVisibility(View.VISIBLE);
                layRatingsIsThere.setVisibility(View.GONE);
            } else {
                layRatings.setVisibility(View.GONE);
                layRatingsIsThere.setVisibility(View.VISIBLE);
                RadioGroup passengerRatingGroup = findViewById(R.id.radioGroup1);
                // Every radio button is disabled so the stored rating can be displayed but not
                // changed.
                for (int i = 0; i < passengerRatingGroup.getChildCount(); i++) {
                    passengerRatingGroup.getChildAt(i).setEnabled(false);
                }

                // Values 1 to 5 map to the five buttons from very bad to very good. Any other
                // value leaves the group unchecked.
                if (tripDetail.getPassengerRating().getValue() > 0) {
                    switch (tripDetail.getPassengerRating().getValue()) {
                        case 1:
                            passengerRatingGroup.check(R.id.rd_btn_very_bad);
                            break;
                        case 2:
                            passengerRatingGroup.check(R.id.rd_btn_bad);
                            break;
                        case 3:
                            passengerRatingGroup.check(R.id.rd_btn_ok);
                            break;
                        case 4:
                            passengerRatingGroup.check(R.id.rd_btn_good);
                            break;
                        case 5:
                            passengerRatingGroup.check(R.id.rd_btn_very_good);
                            break;
                    }
                }

                // The merchant rating is looked at only inside the rated branch, so it is never
                // shown for a trip the passenger side has not rated.
                if (tripDetail.getMerchantRating() != null) {

                    if (tripDetail.getMerchantRating().getIsRated()) {
                        layFoodRating.setVisibility(View.VISIBLE);
                        RadioGroup merchantRatingGroup = findViewById(R.id.radio_group_resturant);
                        for (int i = 0; i < merchantRatingGroup.getChildCount(); i++) {
                            merchantRatingGroup.getChildAt(i).setEnabled(false);
                        }
                        TextView rateMurchanTv = findViewById(R.id.tv_rate_murchent_name_val);
                        rateMurchanTv.setText(tripDetail.getMerchantRating().getName());
                        // Value 0 checks thumbs down and 1 checks thumbs up. Any other
                        // non-negative value selects nothing.
                        if (tripDetail.getMerchantRating().getValue() >= 0) {
                            switch (tripDetail.getMerchantRating().getValue()) {
                                case 0:
                                    merchantRatingGroup.check(R.id.rd_btn_thumbs_down);
                                    break;
                                case 1:
                                    merchantRatingGroup.check(R.id.rd_btn_thumbs_up);
                                    break;
                            }
                        }
                    } else {
                        layFoodRating.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The rate button is wired in every case and passes the whole tripDetail response to the
        // feedback screen through its newIntent factory.
        CardView rateTrip = findViewById(R.id.btn_rate_trip_new);
        rateTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.logEvent("NTH_RATE_NOW");
                Intent intent = FinanceTripHistoryFeedbackActivity.newIntent(FinanceTripHistoryDetailActivity.this,tripDetail);
                startActivity(intent);
            }
        });
    }

    private void bindTitle() {
        TextView tripIdTv = findViewById(R.id.page_title);
        tripIdTv.setTypeface(mediumFont);
        // The title is the localized trip_id label, a space and the trip id from the response.
        tripIdTv.setText(getResources().getString(R.string.trip_id) + " " + tripDetail.getTripId());
    }

    private void bindMap() {
        FrameLayout frameLayout = findViewById(R.id.frame_map);
        // An empty thumbnail value means there is no route to draw, so the map frame is hidden and
        // no map is requested.
        if (tripDetail.getMapThumbnail().equals("")) {
            frameLayout.setVisibility(View.GONE);
        } else {
            frameLayout.setVisibility(View.VISIBLE);
            loadRouteMap();
        }
    }

    private void bindPaymentInfo() {
        TextView serviceDate = findViewById(R.id.date_time_val_tv);
        serviceDate.setTypeface(mediumFont);
        serviceDate.setText(formatDateTime(tripDetail.getTime()));
        TextView serviceType = findViewById(R.id.service_type_val_tv);
        serviceType.setText(tripDetail.getTripType());


        TextView paymentMode = findViewById(R.id.payment_type_val_tv);
        paymentMode.setTypeface(mediumFont);
        ImageView paymentModeImg = findViewById(R.id.image_iv);
        LinearLayout layCashCollected = findViewById(R.id.cash_collected_lay);
        TextView cashCollected = findViewById(R.id.cash_collected_val_tv);
        cashCollected.setTypeface(monoFont);
        // Cash trips show the collected amount with the currency code. Non-cash trips hide the
        // cash-collected row entirely.
        if (tripDetail.isCash()) {
            paymentMode.setText("CASH");
            paymentModeImg.setImageResource(com.melrara.driver.byod.R.drawable.ic_trip_cash);
            cashCollected.setText(tripDetail.getCurrencyCode() + " " + tripDetail.getCashCollected());
        } else {
            paymentMode.setText("NON-CASH");
            paymentModeImg.setImageResource(com.melrara.driver.byod.R.drawable.ic_trip_card);
            layCashCollected.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while map is still null: the first call requests the map from the fragment and
     * stores it on arrival. Any call made after map is set does nothing, so the route is drawn
     * once per activity.
     */
    private void drawRoute(final String polylineString) {
        if (map == null) {
            final SupportMapFragment fragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.trip_history_new_map_fragment));
            fragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    try {
                        // Enabling or disabling the my-location layer can throw SecurityException
                        // without location permission. It is caught so the map still sets up.
                        map.setMyLocationEnabled(false);
                    } catch (SecurityException e) {
                    }
                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setMapToolbarEnabled(false);

                    map.getUiSettings().setAllGesturesEnabled(true);
                    map.getUiSettings().setMyLocationButtonEnabled(true);
                    map.getUiSettings().setZoomGesturesEnabled(true);

                    // Draws the pickup and drop markers and the route from the encoded polyline
                    map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            Log.i("POLYHERE", polylineString + "");
                            // Decodes the encoded polyline into coordinates. The first point gets
                            // the pickup marker and the last gets the drop marker, so a one-point
                            // route puts both markers on the same spot. Both icons are centered on
                            // their points by the 0.5 anchors.
                            List<LatLng> pointsList = PolyUtil.decode(polylineString);
                            if (pointsList != null && pointsList.size() > 0) {
                                map.addMarker(new MarkerOptions().position(pointsList.get(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_pickup))).setAnchor(0.5f, 0.5f);
                                map.addMarker(new MarkerOptions().position(pointsList.get(pointsList.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_drop))).setAnchor(0.5f, 0.5f);
                                // The bounds include every point of the route. The camera then
                                // fits them with 100 pixels of padding. This runs inside the
                                // map-loaded callback because newLatLngBounds needs the map view
                                // to have its size.
                                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                                PolylineOptions polyline = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
                                for (int i = 0; i < pointsList.size(); i++) {
                                    boundsBuilder.include(pointsList.get(i));
                                    polyline.add(pointsList.get(i));
                                }
                                map.addPolyline(polyline);
                                CameraUpdate updateOnRoute = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100);
                                map.moveCamera(updateOnRoute);

                            }

                        }
                    });
                    // map was assigned the delivered GoogleMap above, so this branch depends on
                    // what getMapAsync passes in.
                    if (map == null) {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Maps the code 1 to a short toast and 2 to a long one. Any other value throws
     * IllegalArgumentException rather than falling back to a default length.
     */
    public void showToast(String message, int duration) {
        int toastDuration;
        switch (duration) {
            case 1:
                toastDuration = Toast.LENGTH_SHORT;
                break;
            case 2:
                toastDuration = Toast.LENGTH_LONG;
                break;
            default:
                throw new IllegalArgumentException("Duration not supported");
        }
        Toast.makeText(context, message, toastDuration).show();
    }
}
