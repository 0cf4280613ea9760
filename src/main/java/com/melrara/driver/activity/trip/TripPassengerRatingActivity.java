/*
 * Runs the post-trip rating screen, where the driver rates the customer on a five-step scale and,
 * on delivery trips, the merchant with thumbs up or down, each with selectable tags. onCreate
 * wires the views and then calls loadFeedback, which fills ratingsByCategory from
 * RatingRepository, keyed first by "customer" or "merchant" and then by an integer level. The
 * radio listeners read that map to build tag chips through showCustomerTags and showMerchantTags,
 * and chip clicks toggle entries in the two selected-tag lists. Sliding the submit control calls
 * submitRating, which sends the ratings and selections, requests a driver shift update and then
 * decides which screen comes next.
 */
package com.melrara.driver.activity.trip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.utility.customViews.OverFlowLayout;

import app.analytics.AppConfig;

import app.service.DriverShiftDomain;
import app.service.RatingRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import callback.ApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import session.SessionManager;

import app.util.AppState;

import androidx.core.content.ContextCompat;
import session.ActiveTripStore;

public class TripPassengerRatingActivity extends BaseActivity {

    /**
     * Filled only when loadFeedback succeeds. Until then it is empty, so lookups such as
     * get("customer") return null and the catch blocks around them swallow the resulting
     * exception.
     */
    private HashMap<String, HashMap<Integer, JSONObject>> ratingsByCategory = new HashMap<>();

    RadioButton veryBadRadio;
    RadioButton badRadio;
    RadioButton okRadio;
    RadioButton goodRadio;
    RadioButton veryGoodRadio;

    RadioButton thumbsUpRadio;
    RadioButton thumbsDownRadio;
    private TripDetailsSummaryResponse tripDetails;

    private OverFlowLayout customerTagLayout;
    private OverFlowLayout merchantTagLayout;
    /**
     * Both lists hold chip text exactly as displayed, including the trailing space added when the
     * chip is built. Each list is cleared whenever its radio group changes, so only tags from the
     * last chosen level remain selected.
     */
    private ArrayList<String> selectedCustomerTags = new ArrayList<>();
    private ArrayList<String> selectedMerchantTags = new ArrayList<>();
    /**
     * customerRating stays 0 and merchantRating stays -1 until a radio is checked, and
     * submitRating sends whatever value they hold at that moment.
     */
    private int customerRating = 0, merchantRating=-1;
    /**
     * Assigned by ButterKnife.bind in onCreate, so the bind call has to come before the slide
     * listener is attached.
     */
    @BindView(R.id.send_passenger_rating_btn)
    SlideToActView send_passenger_rating_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_passenger_rating);
        // Must run before send_passenger_rating_btn is used below, since that field is only set by
        // this call.
        ButterKnife.bind(TripPassengerRatingActivity.this);

        Intent intent = getIntent();
        if (intent != null) {
            // Everything that follows reads tripDetails, including the delivery check, the slide
            // handler and the tag request in loadFeedback, so this extra has to carry a
            // TripDetailsSummaryResponse.
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
            // The trip status and state in ActiveTripStore are written as soon as the screen
            // opens, before any rating has been sent.
            ActiveTripStore.setTripStatus("F");
            ActiveTripStore.setTripState(0);
            send_passenger_rating_btn.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
                @Override
                public void onSlideComplete(SlideToActView slideToActView) {
                    // Every completed slide submits again. The parcel id is turned into a String
                    // by concatenating it with an empty string.
                    submitRating(tripDetails.getTripId(), tripDetails.getParcelId() + "");
                    // Resetting right away lets the driver slide again, for example after onError
                    // leaves this screen open.
                    send_passenger_rating_btn.resetSlider();
                }
            });

            // This medium face is applied to both section titles and to all seven radio buttons
            // below.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
            Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");
            ((TextView) findViewById(R.id.tv_passenger_title)).setTypeface(typeface);
            ((TextView) findViewById(R.id.tv_resturant_title)).setTypeface(typeface);
            veryBadRadio = (RadioButton) findViewById(R.id.rd_btn_very_bad);
            veryBadRadio.setTypeface(typeface);
            badRadio = (RadioButton) findViewById(R.id.rd_btn_bad);
            badRadio.setTypeface(typeface);

            okRadio = (RadioButton) findViewById(R.id.rd_btn_ok);
            okRadio.setTypeface(typeface);

            goodRadio = (RadioButton) findViewById(R.id.rd_btn_good);
            goodRadio.setTypeface(typeface);

            veryGoodRadio = (RadioButton) findViewById(R.id.rd_btn_very_good);
            veryGoodRadio.setTypeface(typeface);

            thumbsUpRadio = (RadioButton) findViewById(R.id.rd_btn_thumbs_up);
            thumbsUpRadio.setTypeface(typeface);

            thumbsDownRadio = (RadioButton) findViewById(R.id.rd_btn_thumbs_down);
            thumbsDownRadio.setTypeface(typeface);

            LinearLayout normalRatingsLayout = (LinearLayout) findViewById(R.id.lay_hidden_normal_ratings);
            final LinearLayout restaurantRatingsLayout = (LinearLayout) findViewById(R.id.lay_hidden_resturant_ratings);
            CardView normalCard = (CardView) findViewById(R.id.card_normal_ratings);
            // Each card click shows one hidden layout and hides the other, so exactly one rating
            // section is visible afterwards.
            normalCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    normalRatingsLayout.setVisibility(View.VISIBLE);
                    restaurantRatingsLayout.setVisibility(View.GONE);
                }
            });
            CardView resturantCard = (CardView) findViewById(R.id.card_resturant_ratings);
            resturantCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    normalRatingsLayout.setVisibility(View.GONE);
                    restaurantRatingsLayout.setVisibility(View.VISIBLE);
                }
            });

            // Delivery trips open on the merchant section, and only they get a visible merchant
            // card to switch back to it. Other trips hide that card, so only the customer section
            // can be shown. A null service group would throw here.
            if (tripDetails.getServiceGroup().equals(AppConfig.deliveryCategory)) {
                normalRatingsLayout.setVisibility(View.GONE);
                restaurantRatingsLayout.setVisibility(View.VISIBLE);
                resturantCard.setVisibility(View.VISIBLE);
            } else {
                normalRatingsLayout.setVisibility(View.VISIBLE);
                restaurantRatingsLayout.setVisibility(View.GONE);
                resturantCard.setVisibility(View.GONE);
            }


            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
            // The five buttons set customerRating from 1 to 5 but read the customer map in reverse
            // order. Very bad (rating 1) reads key 5, and very good (rating 5) reads key 1,
            // matching the labels that loadFeedback assigns.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    JSONArray customerTags;
                    ArrayList<String> tagsList = new ArrayList<>();
                    switch (checkedId) {
                        case R.id.rd_btn_very_bad:
                            customerRating = 1;
                            // The rating is already stored before this lookup. If the category or
                            // key is missing, the exception is caught, and the chips from the
                            // previous choice stay on screen.
                            try {
                                customerTags = ratingsByCategory.get("customer").get(5).getJSONArray("tags");
                                if (customerTags == null) return;
                                for (int i = 0; i < customerTags.length(); i++) {
                                    tagsList.add(customerTags.getString(i));
                                }
                                showCustomerTags(tagsList);
                            } catch (Exception e) {

                            }
                            break;
                        case R.id.rd_btn_bad:
                            customerRating = 2;
                            try {
                                customerTags = ratingsByCategory.get("customer").get(4).getJSONArray("tags");
                                if (customerTags == null) return;
                                for (int i = 0; i < customerTags.length(); i++) {
                                    tagsList.add(customerTags.getString(i));
                                }
                                showCustomerTags(tagsList);
                            } catch (Exception e) {

                            }
                            break;
                        case R.id.rd_btn_ok:
                            customerRating = 3;

                            try {
                                customerTags = ratingsByCategory.get("customer").get(3).getJSONArray("tags");
                                if (customerTags == null) return;
                                for (int i = 0; i < customerTags.length(); i++) {
                                    tagsList.add(customerTags.getString(i));
                                }
                                showCustomerTags(tagsList);
                            } catch (Exception e) {

                            }
                            break;
                        case R.id.rd_btn_good:
                            customerRating = 4;

                            try {
                                customerTags = ratingsByCategory.get("customer").get(2).getJSONArray("tags");
                                if (customerTags == null) return;
                                for (int i = 0; i < customerTags.length(); i++) {
                                    tagsList.add(customerTags.getString(i));
                                }
                                showCustomerTags(tagsList);
                            } catch (Exception e) {

                            }
                            break;
                        case R.id.rd_btn_very_good:
                            customerRating = 5;

                            try {
                                customerTags = ratingsByCategory.get("customer").get(1).getJSONArray("tags");
                                if (customerTags == null) return;
                                for (int i = 0; i < customerTags.length(); i++) {
                                    tagsList.add(customerTags.getString(i));
                                }
                                showCustomerTags(tagsList);
                            } catch (Exception e) {

                            }
                            break;
                    }
                }
            });


            RadioGroup radio_group_resturant = (RadioGroup) findViewById(R.id.radio_group_resturant);
            // Thumbs up sets merchantRating to 2 and reads merchant key 1, while thumbs down sets
            // 1 and reads key 2, the same pairing loadFeedback uses for the labels. Merchant tags
            // stay as JSON objects because showMerchantTags reads their "tag" field.
            radio_group_resturant.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    JSONArray customerTags;
                    ArrayList<JSONObject> tagsList = new ArrayList<>();
                    switch (checkedId) {
                        case R.id.rd_btn_thumbs_up:
                            merchantRating = 2;
                            try {
                                customerTags = ratingsByCategory.get("merchant").get(1).getJSONArray("tags");
                                if (customerTags == null) return;
                                for (int i = 0; i < customerTags.length(); i++) {
                                    tagsList.add(customerTags.getJSONObject(i));
                                }
                                showMerchantTags(tagsList);
                            } catch (Exception e) {

                            }
                            break;
                        case R.id.rd_btn_thumbs_down:
                            merchantRating = 1;
                            try {
                                customerTags = ratingsByCategory.get("merchant").get(2).getJSONArray("tags");
                                if (customerTags == null) return;
                                for (int i = 0; i < customerTags.length(); i++) {
                                    tagsList.add(customerTags.getJSONObject(i));
                                }
                                showMerchantTags(tagsList);
                            } catch (Exception e) {

                            }
                            break;

                    }
                }
            });

            // Assigned before loadFeedback runs and before onCreate returns, so the tag layouts
            // exist before any radio click can reach showCustomerTags or showMerchantTags.
            customerTagLayout = (OverFlowLayout) findViewById(R.id.overflowlayout_trip_feedback);
            merchantTagLayout = (OverFlowLayout) findViewById(R.id.overflowlayout_trip_feedback_resturant);


            loadFeedback();
        }
    }
    /**
     * Receives the shift update started after a successful submit. Only success is logged; errors
     * and session expiry are ignored here and do not affect navigation.
     */
    private ApiCallback<String> shiftUpdateCallback = new ApiCallback<String>() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onSuccess(String response) {
            Log.d("TripPassengerRatingAct", "driverShitViewhandeler onSuccess");

        }

        @Override
        public void onError(final String error) {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onSessionExpired() {

        }
    };

    /**
     * Requests the rating levels and tags for the trip's service group code and stores them in
     * ratingsByCategory. It then labels the radio buttons from each level's "name".
     */
    private void loadFeedback() {
        // Shown immediately. Success, error, session expiry and completion each dismiss it, and
        // the isShowing check turns every dismiss after the first into a no-op.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        new RatingRepository(this).loadRatingTags(new ApiCallback() {
            @Override
            public void onLoading() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(Object response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("passenger_rating", "feedback onSuccess");
                // Unchecked cast of the response into the two-level map. The radio labels then use
                // the same reversed keys as the customer listener: key 5 is very bad and key 1 is
                // very good.
                ratingsByCategory = (HashMap<String, HashMap<Integer, JSONObject>>) response;
                try {
                    veryBadRadio.setText(ratingsByCategory.get("customer").get(5).getString("name"));
                    badRadio.setText(ratingsByCategory.get("customer").get(4).getString("name"));
                    okRadio.setText(ratingsByCategory.get("customer").get(3).getString("name"));
                    goodRadio.setText(ratingsByCategory.get("customer").get(2).getString("name"));
                    veryGoodRadio.setText(ratingsByCategory.get("customer").get(1).getString("name"));
                    // Merchant labels are set only when the merchant level map is non-empty, and
                    // keys 1 and 2 are expected. A missing customer key stops the block early; for
                    // example, a missing key 3 leaves the ok, good, very good and merchant labels
                    // unchanged.
                    if(ratingsByCategory.get("merchant").size()>0){
                        thumbsDownRadio.setText( ratingsByCategory.get("merchant").get(2).getString("name"));
                        thumbsUpRadio.setText(ratingsByCategory.get("merchant").get(1).getString("name"));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(final String error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // The error toast is shown only if the dialog was still showing, so an error
                    // arriving after onComplete shows nothing.
                    showToast(error, Toast.LENGTH_LONG);
                }
            }
            @Override
            public void onSessionExpired() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // On session expiry, the MQTT connection is dropped and the session cleared before
                // LaunchActivity opens. finish removes this screen from the back stack.
                MqttManager.disconnect(TripPassengerRatingActivity.this);
                SessionManager.clearSession(TripPassengerRatingActivity.this);

                startActivity(LaunchActivity.createIntent(TripPassengerRatingActivity.this));
                finish();
            }
            @Override
            public void onComplete() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        }, SessionManager.getAccessToken(this), tripDetails.getServiceGroupCode());
    }
    /**
     * Rebuilds the merchant chip row, clearing earlier selections first. Each chip shows the
     * object's "tag" plus a space. A JSON error stops the loop through the catch, keeping the
     * chips already added.
     */
    private void showMerchantTags(ArrayList<JSONObject> tagsList) {
        selectedMerchantTags.clear();
        try {
            merchantTagLayout.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();

            // add tags to layout
            for (int i = 0; i < tagsList.size(); i++) {
                View view = inflater.inflate(R.layout.passenger_rating_overflow_item, null);
                view.setClickable(false);
                final TextView tagText = view.findViewById(R.id.tv_text);
                tagText.setText(tagsList.get(i).getString("tag") + " ");
                tagText.setTextColor(getResources().getColor(R.color.black));
                tagText.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));

                tagText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("PRUI", "text clicked : " + tagText.getText());
                        // Toggles by comparing the displayed text. A chip showing "Late " is
                        // stored as "Late ", and submitRating matches it by adding the same
                        // trailing space to each "tag".
                        if (selectedMerchantTags.contains(tagText.getText() + "")) {
                            selectedMerchantTags.remove(tagText.getText() + "");
                            tagText.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));
                            tagText.setTextColor(Color.parseColor("#000000"));

                        } else {
                            selectedMerchantTags.add(tagText.getText() + "");
                            tagText.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent_filled));
                            tagText.setTextColor(Color.parseColor("#ffffff"));
                        }
                        Log.d("RATEMERCHENT", "List Size : " + selectedMerchantTags.size());
                    }
                });

                merchantTagLayout.addView(view);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Same chip building as showMerchantTags, but for plain strings and without a try block. Any
     * exception here reaches the catch in the customer radio listener.
     */
    private void showCustomerTags(List<String> tagsList) {
        selectedCustomerTags.clear();
        customerTagLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();

        // add tags to layout
        for (int i = 0; i < tagsList.size(); i++) {
            View view = inflater.inflate(R.layout.passenger_rating_overflow_item, null);
            view.setClickable(false);
            final TextView tagText = view.findViewById(R.id.tv_text);
            tagText.setText(tagsList.get(i) + " ");
            tagText.setTextColor(getResources().getColor(R.color.black));
            tagText.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));

            tagText.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Log.d("PRUI", "text clicked : " + tagText.getText());
                    if (selectedCustomerTags.contains(tagText.getText() + "")) {
                        selectedCustomerTags.remove(tagText.getText() + "");
                        tagText.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));
                        tagText.setTextColor(Color.parseColor("#000000"));

                    } else {
                        selectedCustomerTags.add(tagText.getText() + "");
                        tagText.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent_filled));
                        tagText.setTextColor(Color.parseColor("#ffffff"));
                    }
                    Log.d("PRUI", "List Size : " + selectedCustomerTags.size());
                }
            });

            customerTagLayout.addView(view);

        }
    }
    /**
     * Collects the merchant tag objects that match the selected chips, then sends both ratings. On
     * success it requests a shift update and chooses between logout, staying on this screen, or
     * restarting from SplashActivity.
     */
    private void submitRating(int tripId, String parcelId) {
        // The dialog is closed by whichever callback runs first. Later dismiss calls do nothing
        // because of the isShowing checks.
        final ProgressDialog progressDialog = ProgressDialog.show(TripPassengerRatingActivity.this, "", "Loading...", true);
        JSONArray mercJson = new JSONArray();
        try {
            if (selectedMerchantTags.size() >0) {
                for (int i = 0; i < selectedMerchantTags.size(); i++)
                    Log.i("RATEMERCHENT", "Selected " + selectedMerchantTags.get(i));
            }
            // Scans keys 1 through size() of the merchant map, so those keys must be consecutive
            // integers starting at 1. For example, with size 2 it reads keys 1 and 2, and
            // selecting the chip "Slow " adds the object whose tag is "Slow".
            if (selectedMerchantTags.size() > 0 && ratingsByCategory.get("merchant").size() > 0) {
                for (int i = 1; i <= ratingsByCategory.get("merchant").size(); i++) {
                    JSONArray merchantTags = ratingsByCategory.get("merchant").get(i).getJSONArray("tags");
                    for (int j = 0; j < merchantTags.length(); j++) {
                        Log.i("RATEMERCHENT", "comp " + merchantTags.getJSONObject(j).getString("tag"));
                        Log.i("RATEMERCHENT", "chk " + selectedMerchantTags.contains("Friendly Staff "));

                        if (selectedMerchantTags.contains(merchantTags.getJSONObject(j).getString("tag") + " ")) {
                            Log.i("RATEMERCHENT", "" + merchantTags.getJSONObject(j).getString("tag"));
                            mercJson.put(merchantTags.getJSONObject(j));//put selected JsonObjects
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.i("RATEMERCHENT", "" + e.toString());
        }

        // Customer tags are sent as displayed text with the trailing space. Merchant selections go
        // as the original tag objects in mercJson, together with both ratings and the parcel id
        // string.
        new RatingRepository(this).submitRating(new ApiCallback<String>() {
            @Override
            public void onLoading() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(final String message) {
                // A cached shift status of 1 is sent as "IN"; any other value is sent as "OUT".
                final String empOnlineStatus = (ShiftStatusCache.getInstance(TripPassengerRatingActivity.this).getShiftStatus() == 1) ? "IN" : "OUT";
                DriverShiftRequest dssaveStatusReq = new DriverShiftRequest();
                // Sent with force_offline set and travel status 2. The result only reaches
                // shiftUpdateCallback, so a failed update does not stop the rest of this handler.
                dssaveStatusReq.setForce_offline(true);
                dssaveStatusReq.setTravel_status(2);
                DriverShiftDomain driverShiftDomain =new DriverShiftDomain(TripPassengerRatingActivity.this);
                driverShiftDomain.updateDriverShift(shiftUpdateCallback,dssaveStatusReq,empOnlineStatus);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showToast(message, Toast.LENGTH_LONG);

                // With logging enabled and the driver online, "true" is saved under isFakeGps in
                // fakeGpsLogoutPrefs before logging out. If TripRequestingActivity.isRequestVisible
                // is set, this screen stays open; otherwise the app restarts from the splash
                // screen.
                if (AppConfig.isLoggingEnabled && AppState.isDriverOnline) {
                    SharedPreferences pref = getSharedPreferences("fakeGpsLogoutPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("isFakeGps", "true");
                    editor.apply();
                    logoutDriver();
                } else if (TripRequestingActivity.isRequestVisible) {
                    showToast("Getting Hire", Toast.LENGTH_LONG);

                } else {
                    startActivity(SplashActivity.createIntent(TripPassengerRatingActivity.this));
                    finish();
                }


            }

            @Override
            public void onError(String message) {
                // On error the screen stays open with the slider already reset, so the driver can
                // submit again.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showToast(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onSessionExpired() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                MqttManager.disconnect(TripPassengerRatingActivity.this);
                SessionManager.clearSession(TripPassengerRatingActivity.this);

                startActivity(LaunchActivity.createIntent(TripPassengerRatingActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, SessionManager.getAccessToken(this), tripId, selectedCustomerTags, customerRating, mercJson, merchantRating, parcelId);
    }

}
