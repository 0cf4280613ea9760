/*
 * Lets the driver choose a directional-hire destination and hands every choice to
 * DHireAddLocationMapActivity with PRE_ACTIVITY 0. A saved place or a search result is sent with
 * its address and coordinates and PRE_BUTTON 0, while the map button sends PRE_BUTTON 1 and no
 * point. Each resume redraws the stored active destination and reloads the saved places from
 * DirectionalHireApi, so changes made on the screens it opens show on return. The list adapter
 * reads the savedLocations field, which each successful load replaces. An unauthorized reply ends
 * the session and returns to the launch screen.
 */
package com.melrara.driver.activity.d_hire;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.directional.DirectionalAddressActivity;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.ArrayList;

import analytics.AnalyticsTracker;
import app.service.DirectionalHireApi;
import callback.ApiCallback;
import model.SavedLocation;
import session.SessionManager;

/**
 * Directional hire home. The driver picks a destination from the saved places, from an address
 * search or on the map; DHireAddLocationMapActivity (mode 0) confirms it and turns directional
 * hire on. The saved places can be managed from here, and a driver with none is led through the
 * set-up screens.
 */
public class DHireHomeActivity extends BaseActivity {

    /**
     * Destinations closer than this to the driver are refused, in metres.
     */
    private static final float MIN_DESTINATION_DISTANCE_METERS = 1000f;

    /**
     * Request code that marks the address search, so onActivityResult reacts only to that screen's
     * result.
     */
    private final int addressRequestCode = 1990;

    private Context context;
    private AnalyticsTracker tracker;
    private RecyclerView savedLocationsRv;
    private LinearLayout emptyLayout;
    private TextView activeDestinationTv;
    /**
     * Starts empty so the adapter and the error branch can read it before the first load; each
     * successful load swaps in the server's list rather than adding to it.
     */
    private ArrayList<SavedLocation> savedLocations = new ArrayList<>();

    /**
     * True when the straight-line distance between the driver and the destination is below the
     * minimum directional distance.
     */
    public static boolean isDestinationTooClose(LatLng current, LatLng destination, Context context) {
        float[] results = new float[1];
        Location.distanceBetween(current.latitude, current.longitude, destination.latitude, destination.longitude, results);
        // distanceBetween writes the distance in metres into results[0]; the test is strict, so
        // 999.9 m counts as too close and exactly 1000 m is allowed.
        return results[0] < MIN_DESTINATION_DISTANCE_METERS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_home);
        context = this;
        tracker = new AnalyticsTracker(this);

        ImageView goBackIv = findViewById(R.id.dh_home_back);
        activeDestinationTv = findViewById(R.id.dh_home_active);
        savedLocationsRv = findViewById(R.id.dh_home_saved_rv);
        emptyLayout = findViewById(R.id.dh_home_empty);
        MaterialButton searchBtn = findViewById(R.id.dh_home_search);
        MaterialButton mapBtn = findViewById(R.id.dh_home_map);
        TextView manageTv = findViewById(R.id.dh_home_manage);
        MaterialButton setUpBtn = findViewById(R.id.dh_home_set_up);

        savedLocationsRv.setLayoutManager(new LinearLayoutManager(this));

        goBackIv.setOnClickListener(v -> finish());

        searchBtn.setOnClickListener(v -> {
            tracker.trackEvent("DH_HOME_SEARCH");
            startActivityForResult(new Intent(context, DirectionalAddressActivity.class), addressRequestCode);
        });

        mapBtn.setOnClickListener(v -> {
            tracker.trackEvent("DH_HOME_MAP");
            Intent intent = new Intent(context, DHireAddLocationMapActivity.class);
            intent.putExtra("PRE_ACTIVITY", 0);
            intent.putExtra("PRE_BUTTON", 1);
            startActivity(intent);
        });

        manageTv.setOnClickListener(v -> startActivity(new Intent(context, DHireSavedLocationsActivity.class)));

        setUpBtn.setOnClickListener(v -> startActivity(new Intent(context, DHireGetStartedActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, not once in onCreate, so a destination set on the map screen
        // appears as soon as the driver comes back; an empty value hides the line.
        String destination = SessionManager.getString("Directional_Destination", this);
        if (destination.isEmpty()) {
            activeDestinationTv.setVisibility(View.GONE);
        } else {
            activeDestinationTv.setText(getString(R.string.directional_your_destination) + " " + destination);
            activeDestinationTv.setVisibility(View.VISIBLE);
        }
        // Reloading on resume means the list also refreshes after places are added or removed on
        // the management or set-up screens.
        loadSavedLocations();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == addressRequestCode && resultCode == RESULT_OK && data != null) {
            // Only an OK result that carries data is used; a missing lat or lng extra reads as 0.
            openDestination(data.getStringExtra("address"), data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
        }
    }

    /**
     * The map screen in mode 0 shows the point and asks the driver to confirm it.
     */
    private void openDestination(String address, double lat, double lng) {
        Intent intent = new Intent(context, DHireAddLocationMapActivity.class);
        intent.putExtra("PRE_ACTIVITY", 0);
        intent.putExtra("PRE_BUTTON", 0);
        intent.putExtra("address", address);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        startActivity(intent);
    }

    private void loadSavedLocations() {
        // The driver cannot cancel the dialog, so every callback branch below has to dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        new DirectionalHireApi(this).getSavedLocations(new ApiCallback<ArrayList<SavedLocation>>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(ArrayList<SavedLocation> locations) {
                progressDialog.dismiss();
                savedLocations = locations;
                // A new adapter is set on each load instead of notifying the old one, and it reads
                // the field assigned just above.
                savedLocationsRv.setAdapter(new SavedLocationAdapter());
                emptyLayout.setVisibility(locations.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                // The earlier list is kept, so the empty view follows the last good load, or shows
                // when nothing has loaded yet.
                emptyLayout.setVisibility(savedLocations.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                // The session is torn down before the launch screen opens, and this screen is
                // finished so back does not return to it.
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        });
    }

    private class SavedLocationAdapter extends RecyclerView.Adapter<SavedLocationAdapter.LocationViewHolder> {

        @Override
        public int getItemCount() {
            return savedLocations.size();
        }

        @NonNull
        @Override
        public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_hire_addr_item, parent, false);
            return new LocationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
            final SavedLocation location = savedLocations.get(position);
            holder.nameText.setText(location.getName());
            holder.addressText.setText(location.getAddress());
            // String.valueOf turns a null category into "null", so a row without a category gets
            // the pin icon instead of failing; the HOME match ignores case.
            if ("HOME".equalsIgnoreCase(String.valueOf(location.getCategory()))) {
                holder.icon.setImageResource(R.drawable.ic_home_orange);
            } else {
                holder.icon.setImageResource(R.drawable.ic_location_on_orange_24_px);
            }
            holder.itemView.setOnClickListener(v -> {
                // The analytics event carries the row's adapter position read at click time, while
                // the destination comes from the location bound to this row.
                tracker.trackEvent("DH_HOME_SAVED_" + holder.getAdapterPosition());
                openDestination(location.getAddress(), location.getLatitude(), location.getLongitude());
            });
        }

        class LocationViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView nameText;
            TextView addressText;

            LocationViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.left_iv);
                nameText = itemView.findViewById(R.id.name_tv);
                addressText = itemView.findViewById(R.id.address_tv);
            }
        }
    }
}
