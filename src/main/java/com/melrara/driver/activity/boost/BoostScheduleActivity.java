/*
 * Lists the driver's scheduled boosts. Each time the screen resumes, it reads the last known
 * location and, if that location is usable, asks BoostService for boosts using the session's
 * security token, driver id and driver service id. A successful response fills the RecyclerView
 * through BoostTileAdapter, which flags the first tile of each calendar date so that row shows a
 * date header. Tapping a row opens BoostScheduleDetailsActivity for that tile. An expired session
 * disconnects MQTT, clears the session and returns to the launch screen. The private helpers turn
 * epoch-millisecond times into the row text and headers.
 */
package com.melrara.driver.activity.boost;

import app.util.ToolbarStyler;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.service.BoostService;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.model.BoostTile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import callback.ApiCallback;
import location.LocationProvider;
import geo.LocationData;
import session.SessionManager;

public class BoostScheduleActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private BoostScheduleActivity.BoostTileAdapter adapter;
    /**
     * Holds the dd-MM-yyyy dates that already have a header. A new adapter replaces it with an
     * empty list, so each reload starts the grouping again.
     */
    private List<String> shownDates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_boost_schedule);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(getResources().getString(R.string.boost_schedule));
        setSupportActionBar(toolbar);

        ToolbarStyler.apply(this, toolbar, ToolbarStyler.DEFAULT_STYLE);
    }


    @Override
    protected void onResume() {

        // Looked up again on every resume, before the load that fills it.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_boost_list);

        // Runs on every resume, so the list is fetched again each time the screen comes back to
        // the foreground.
        loadBoostTiles();
        super.onResume();
    }

    private void loadBoostTiles() {

        // A null location means nothing is fetched and no message is shown.
        LocationData c = LocationProvider.getLastLocation(this);

        if (c != null) {

            // Boosts load unless both coordinates are zero. Otherwise nothing is fetched
            // and no message is shown.
            if (c.latitude != 0 || c.longitude != 0) {

                // Shown as indeterminate before the request starts. onSuccess, onComplete, onError
                // and onSessionExpired all dismiss it.
                final ProgressDialog dialog = ProgressDialog.show(BoostScheduleActivity.this, "", "Loading...", true);
                BoostService service = new BoostService(BoostScheduleActivity.this);
                service.fetchBoosts(new ApiCallback<ArrayList<BoostTile>>() {
                    @Override
                    public void onLoading() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(ArrayList<BoostTile> response) {

                        dialog.dismiss();

                        // The adapter and layout manager are only installed for a non-empty
                        // result. An empty list shows the "nodata" toast and leaves the recycler
                        // as it was.
                        if (response.size() > 0) {

                            adapter = new BoostScheduleActivity.BoostTileAdapter(response);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(getResources().getString(R.string.nodata), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onComplete() {

                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String message) {

                        dialog.dismiss();
                        showToast(message, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSessionExpired() {
                        // Disconnects MQTT before clearing the session. It then starts the launch
                        // screen and finishes this one, so Back does not return to a screen that
                        // has no session.
                        dialog.dismiss();
                        MqttManager.disconnect(BoostScheduleActivity.this);
                        SessionManager.clear(BoostScheduleActivity.this);
                        startActivity(LaunchActivity.createIntent(BoostScheduleActivity.this));
                        finish();
                    }
                }, SessionManager.getString("Security_token", this), SessionManager.getString("Id", this), SessionManager.getString("driver_service_id", this), c.latitude, c.longitude);


            }
        }

    }


    /**
     * An inner class, so it can use the activity's date helpers, the shownDates list, getResources
     * and startActivity.
     */
    public class BoostTileAdapter extends RecyclerView.Adapter<BoostScheduleActivity.BoostTileAdapter.BoostTileViewHolder> {

        private List<BoostTile> tiles;
        private View itemView;

        public BoostTileAdapter(List<BoostTile> tiles) {

            // Mutates the given tiles by flagging them. The first tile in list order for each date
            // gets the header. For example, tiles dated 05-03, 05-03 and 06-03 flag the first and
            // the third. Flags that are already true are never reset here.
            shownDates = new ArrayList<>();

            // only the first tile of each day shows the date header
            for (int i = 0; i < tiles.size(); i++) {

                if (!shownDates.contains(formatDate(tiles.get(i).getFromTime()))) {
                    shownDates.add(formatDate(tiles.get(i).getFromTime()));

                    tiles.get(i).setShowdate(true);
                }
            }

            this.tiles = tiles;
        }

        @Override
        public BoostTileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            // Inflated with attachToRoot false because the RecyclerView attaches row views itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.boost_list_item, parent, false);

            return new BoostTileViewHolder(itemView);
        }

        @Override
        public void onViewAttachedToWindow(BoostTileViewHolder holder) {
            // Clears any animation left on a recycled row when it is attached again.
            holder.clearItemAnimation();
        }

        @Override
        public int getItemCount() {
            return tiles.size();
        }

        @Override
        public void onBindViewHolder(BoostTileViewHolder holder, int position) {

            BoostTile boostTile = tiles.get(position);

            holder.titleView.setText(boostTile.getTitle());

            String tempDate = "";
            String amountText = "";
            // Peak type "F" is a fixed amount and shows the tile's currency. Any other type reads
            // as a multiplier, so an amount of 2 shows "2X boost".
            if (boostTile.getPeakType().equals("F")) {
                amountText = boostTile.getPeakAmount() + " " + boostTile.getCurrency() + " boost";

            } else {
                amountText = boostTile.getPeakAmount() + "X boost";
            }

            // A range within one calendar day shows times only, like "09:00 AM - 11:00 AM, 2X
            // boost". A range that crosses midnight adds dd-MM-yyyy dates to both ends.
            if (isSameDay(boostTile.getFromTime(), boostTile.getToTime())) {
                tempDate = formatTime(boostTile.getFromTime()) + " - " + formatTime(boostTile.getToTime())
                        + ", " + amountText;
            } else {
                tempDate = formatDateTime(boostTile.getFromTime()) + " - " + formatDateTime(boostTile.getToTime())
                        + ", " + amountText;
            }

            holder.descriptionView.setText(tempDate);

            // Rows are recycled, so visibility is set in both branches to avoid a stale header
            // from an earlier binding.
            if (!boostTile.isShowdate()) {

                holder.dateView.setVisibility(View.GONE);
            } else {

                holder.dateView.setVisibility(View.VISIBLE);

                // The header reads "today" or "tomorrow" from string resources. Otherwise it uses
                // the weekday, day, month and year form.
                if (isToday(boostTile.getFromTime())) {
                    holder.dateView.setText(getResources().getString(R.string.boost_today));
                } else if (isTomorrow(boostTile.getFromTime())) {
                    holder.dateView.setText(getResources().getString(R.string.boost_tomorrow));
                } else {
                    holder.dateView.setText(formatLongDate(boostTile.getFromTime()));
                }

            }


        }


        public class BoostTileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


            public TextView titleView, descriptionView, dateView;

            public BoostTileViewHolder(View itemView) {
                super(itemView);

                BoostTileAdapter.this.itemView = itemView;

                itemView.setOnClickListener(this);
                this.titleView = (TextView) itemView.findViewById(R.id.txt_boost_title);
                this.descriptionView = (TextView) itemView.findViewById(R.id.txt_boost_descrption);
                this.dateView = (TextView) itemView.findViewById(R.id.txt_boost_date);
            }

            public void clearItemAnimation() {
                itemView.clearAnimation();
            }

            @Override
            public void onClick(View view) {

                Log.i("shuttle clicked", "" + tiles.get(getLayoutPosition()).getTitle());

                // getLayoutPosition maps the tapped row back to its tile, which is passed to the
                // details screen.
                startActivity(BoostScheduleDetailsActivity.createIntent(BoostScheduleActivity.this, tiles.get(getLayoutPosition())));

            }
        }
    }

    /**
     * Each formatter uses an English-locale Calendar in the default time zone. In the patterns,
     * "hh" is the 12-hour clock and "aa" is the AM/PM marker.
     */
    private String formatDateTime(long timeStamp) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp);

        return DateFormat.format("dd-MM-yyyy hh:mm aa", cal).toString();
    }

    private String formatLongDate(long timeStamp) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp);

        return DateFormat.format("EEE, d MMM yyyy", cal).toString();
    }

    private String formatDate(long timeStamp) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp);

        return DateFormat.format("dd-MM-yyyy", cal).toString();
    }

    private String formatTime(long timeStamp) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp);

        return DateFormat.format("hh:mm aa", cal).toString();
    }


    /**
     * Two times count as the same day only if both day-of-year and year match in the default time
     * zone. For example, 23:30 and 00:15 the next day return false.
     */
    private boolean isSameDay(long fromTime, long endTime) {

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        cal1.setTimeInMillis(fromTime);
        cal2.setTimeInMillis(endTime);

        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);


    }

    private boolean isToday(long tripTime) {

        // Compares the given time with the current day, using the same day-of-year and year check.
        Calendar now = Calendar.getInstance();
        Calendar bookedDate = Calendar.getInstance();


        bookedDate.setTimeInMillis(tripTime);

        if (now.get(Calendar.DAY_OF_YEAR) == bookedDate.get(Calendar.DAY_OF_YEAR)
                && now.get(Calendar.YEAR) == bookedDate.get(Calendar.YEAR)) {
            return true;
        } else {
            return false;
        }

    }

    private boolean isTomorrow(long tripTime) {

        Calendar now = Calendar.getInstance();
        Calendar bookedDate = Calendar.getInstance();

        bookedDate.setTimeInMillis(tripTime);

        // Calendar.add carries across the year end, so on 31 December the target becomes 1 January
        // of the next year and the year check still matches.
        now.add(Calendar.DAY_OF_YEAR, 1);

        if (now.get(Calendar.DAY_OF_YEAR) == bookedDate.get(Calendar.DAY_OF_YEAR)
                && now.get(Calendar.YEAR) == bookedDate.get(Calendar.YEAR)) {
            return true;
        } else {
            return false;
        }

    }

}
