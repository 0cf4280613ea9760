/*
 * Shows the driver's trips for today, a picked day or a picked range, with totals above the list.
 * Every filter change and every load-more goes through fetchTrips, which sends the dates and page
 * to TripHistoryDomain. On success the NATIVE and RPP lists are filled, and showTab copies the
 * active one into displayedTrips, the list the adapter draws. The activity and its adapter share
 * displayedTrips, the static singleDateMode flag and the loadRequested latch. pageNumber,
 * loadingMore and filterChanged decide in onSuccess whether new rows replace the loaded ones or
 * are appended to them.
 */
package com.melrara.driver.activity.triplist;

import app.util.ToolbarStyler;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.model.TripHistoryDetail;
import com.melrara.driver.repository.model.TripHistoryItem;
import com.melrara.driver.repository.model.TripHistoryNew;

import session.SessionManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.cachapa.expandablelayout.ExpandableLayout;

import callback.ApiCallback;

import listener.LoadMoreListener;

import app.service.TripHistoryDomain;

/**
 * Lists the driver's past trips in two tabs, device hires ("NATIVE") and road pick-ups ("RPP"),
 * filtered by one day or a date range. More pages load as the list scrolls, and a picked range
 * arrives in onDateSet.
 */
public class TripHistoryActivity extends BaseActivity implements
        com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener {

    TextView totalTrips;
    TextView totalDistance;
    ImageView go_back_trip_history;
    TextView deviceHiresBtn;
    TextView roadPickUpsBtn;

    /**
     * showLoading replaces this with a new dialog on each fetch, and hideLoading dismisses only
     * the dialog held here.
     */
    ProgressDialog loadingDialog;

    private TripHistoryAdapter historyAdapter;
    private ImageView dateRangePickerButton;
    /**
     * The two filter choices shown in the picker dialog. A tap is matched to its action by
     * comparing the tapped text with the same string resources.
     */
    String[] pickerOptions;
    private TextView dateRangeLabel;

    /**
     * Static so the static adapter can read it while binding rows. It is true for a one-day
     * filter, which hides each row's date, and false after a range is picked.
     */
    public static boolean singleDateMode=true;

    /**
     * These lists hold every page loaded so far for each tab. onSuccess clears both before a fresh
     * load and appends to them during load-more.
     */
    private ArrayList<TripHistoryItem> nativeTrips = new ArrayList<>();
    private ArrayList<TripHistoryItem> roadPickUpTrips = new ArrayList<>();

    /**
     * The same list instance the adapter draws from, so changing it here changes what the adapter
     * shows.
     */
    private ArrayList<TripHistoryItem> displayedTrips = new ArrayList<>();

    RecyclerView historyRecyclerView;

    /**
     * Picks which tab onSuccess and load-more act on. The tab buttons set it.
     */
    private boolean showingRoadPickUps = false;

    /**
     * Set by both date pickers so that the next successful response replaces the lists, even
     * though loadingMore may still be true.
     */
    private boolean filterChanged = false;

    /**
     * The page asked for on load-more. It goes up before each attempt, is reset to 1 when a filter
     * is picked, and goes down again in onError.
     */
    private int pageNumber = 1;
    private int pageSize = 20;

    /**
     * Only onLoadMore assigns this, always to true. From then on, only filterChanged makes
     * onSuccess clear the lists.
     */
    boolean loadingMore = false;

    /**
     * The pickers write these as unpadded year-month-day, and todayDate writes a zero-padded form.
     * An empty toDate asks for a single day.
     */
    String fromDate = "", toDate = "";

    @Override
    public void onBackPressed() {
        // Back press is intentionally ignored on this screen.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind and the findViewById calls, because
        // they search the inflated layout.
        setContentView(R.layout.activity_trip_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.TOOLBAR_STYLE);
        ButterKnife.bind(this);

        pickerOptions = new String[]{
                getResources().getString(R.string.trip_history_dialog_op1),
                getResources().getString(R.string.trip_history_dialog_op2)
        };

        Typeface myTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/robotomono.ttf");

        // totalDistance and totalTrips are used here, so ButterKnife.bind above has to have run
        // already.
        totalDistance.setTypeface(myTypeface);

        totalTrips.setTypeface(myTypeface);

        // With toDate still empty, the first request asks for today's trips only.
        fromDate = todayDate();

        dateRangeLabel = (TextView) findViewById(R.id.trip_history_date_range);
        dateRangePickerButton = (ImageView) findViewById(R.id.trip_history_range_picker);

        // The layout manager is set before the adapter is built, because the adapter's constructor
        // reads it back and casts it to LinearLayoutManager.
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        Log.d("cfni", "" + todayDate());

        go_back_trip_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow leaves through SplashActivity and finishes this screen, since the
                // system back press does nothing here.
                startActivity(SplashActivity.createIntent(TripHistoryActivity.this));
                finish();
            }
        });

        // The adapter gets displayedTrips itself, not a copy, so showTab's edits to that list are
        // what it draws.
        historyAdapter = new TripHistoryAdapter(historyRecyclerView, displayedTrips, this);
        historyRecyclerView.setAdapter(historyAdapter);

        singleDateMode = true;

        // The first load asks for page 0 with 20 rows.
        fetchTrips(SessionManager.getPreference(
                "Security_token", this),
                Integer.parseInt(SessionManager.getPreference(
                        "Id", this)),
                0,
                20,
                fromDate,
                toDate);


        dateRangePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(TripHistoryActivity.this);
                builder.setTitle(getResources().getString(R.string.trip_history_dialog_title));

                builder.setItems(pickerOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // i is the tapped index into pickerOptions. Comparing the text, ignoring
                        // case, picks the single-date or range picker.
                        String selectOption = Arrays.asList(pickerOptions).get(i);
                        if (selectOption.equalsIgnoreCase(getResources().getString(R.string.trip_history_dialog_op1))) {
                            showSingleDatePicker();
                        }
                        else if (selectOption.equalsIgnoreCase(getResources().getString(R.string.trip_history_dialog_op2))) {
                            showRangePicker();
                        }
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        deviceHiresBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set first, because updateTabColors and showTab both read it.
                showingRoadPickUps = false;
                updateTabColors();
                showTab(1);
                Log.d("RDRDS", "list size for native " + nativeTrips.size());
            }
        });

        roadPickUpsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showingRoadPickUps = true;
                updateTabColors();
                showTab(2);
                Log.d("RDRDS", "list size for rpp " + roadPickUpTrips.size());
            }
        });


        historyAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {

                // pageNumber goes up before the fetch, and onError takes it back down if the
                // request fails.
                pageNumber += 1;
                Log.d("LOADMORE", "Load more called " + pageNumber);

                loadingMore = true;

                if (showingRoadPickUps) {
                    // The next page is fetched only while the server's total count is higher than
                    // the rows already loaded. Otherwise nothing is sent, and the adapter's
                    // loadRequested stays set until updateItems clears it.
                    if (TripHistoryDetail.total_rpp_trips > roadPickUpTrips.size()) {

                        fetchTrips(SessionManager.getPreference(
                                "Security_token", TripHistoryActivity.this),
                                Integer.parseInt(SessionManager.getPreference(
                                        "Id", TripHistoryActivity.this)),
                                pageNumber,
                                pageSize,
                                fromDate,
                                toDate);

                        Log.d("LOADMORE", TripHistoryDetail.total_rpp_trips + " " + roadPickUpTrips.size());
                    }
                } else {

                    // For device hires the count compared against is actual_native_trips, while
                    // showTab displays total_native_trips.
                    if (TripHistoryDetail.actual_native_trips > nativeTrips.size()) {
                        Log.d("THLUMEN", "nativeHiresList.size() " + nativeTrips.size());

                        fetchTrips(SessionManager.getPreference(
                                "Security_token", TripHistoryActivity.this),
                                Integer.parseInt(SessionManager.getPreference(
                                        "Id", TripHistoryActivity.this)),
                                pageNumber,
                                pageSize,
                                fromDate,
                                toDate);


                        Log.d("LOADMORE", TripHistoryDetail.actual_native_trips + " " + nativeTrips.size());
                    }

                }

            }

        });


    }

    /**
     * Builds the filter and page into a TripHistoryNew, passes it through the parser to get
     * jsonString, and sends that string to getTripSummary. The driver id and token sent come from
     * SessionManager.
     */
    private void fetchTrips(String auth_token, int driver_id, int page, int limit, String fromDate, String toDate) {

        // A new blocking, non-cancelable dialog is shown for every request, including load-more
        // requests.
        showLoading();

                TripHistoryNew tripHistoryNew = new TripHistoryNew();
                tripHistoryNew.setFrom(fromDate);
                tripHistoryNew.setTo(toDate);
                tripHistoryNew.setPageStart(page);
                tripHistoryNew.setPerPage(limit);

                Gson parser = new GsonBuilder().create();

        // Gson turns the TripHistoryNew into the JSON body from its from, to, pageStart and
        // perPage values.
        String jsonString = parser.toJson(tripHistoryNew);
                    Log.d("NEWHISTORY", "json string : " + jsonString);


        TripHistoryDomain tripHistoryDomain = new TripHistoryDomain(this);
        tripHistoryDomain.getTripSummary(new ApiCallback() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onStart() {
                // This callback signs the driver out. It disconnects MQTT, clears the session,
                // opens LaunchActivity and finishes this screen.
                MqttManager.disconnect(TripHistoryActivity.this);
                SessionManager.clearSession(TripHistoryActivity.this);
                startActivity(LaunchActivity.createIntent(TripHistoryActivity.this));
                finish();
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onError(String error) {
                // On error the loaded lists and the tab stay as they were. The message is shown,
                // the spinner hidden, and paging is set back so a later scroll can retry.
                showMessage(error, 1);
                // Page 0 is the first load, which never incremented pageNumber, so only later
                // pages are stepped back.
                if (page > 0)
                    pageNumber -= 1;
                historyAdapter.resetLoadRequested();

                hideLoading();
            }

            @Override
            public void onSuccess(Object object) {

                    // A first load or a new filter replaces both lists. A load-more with an
                    // unchanged filter appends to them, so page 2 follows page 1.
                    if(!loadingMore || filterChanged) {
                        Log.d("RDRDS", "-------------LISTS CLEARED");
                        nativeTrips.clear();
                        roadPickUpTrips.clear();
                        filterChanged = false;
                    }

                // The domain hands back a map keyed "NATIVE" and "RPP". Both keys are read
                // unchecked.
                HashMap<String, ArrayList<TripHistoryItem>> trips = (HashMap<String, ArrayList<TripHistoryItem>>) object;

                addNativeTrips(trips.get("NATIVE"));
                addRppTrips(trips.get("RPP"));

                Log.d("cfni", TripHistoryDetail.total_trips + " " + TripHistoryDetail.total_distance);

                // displayedTrips is preset to device hires, and showTab just below then refills it
                // for whichever tab is active.
                displayedTrips.clear();
                displayedTrips.addAll(nativeTrips);

                hideLoading();

                // The active tab is redrawn so its totals and rows reflect the new data.
                if (showingRoadPickUps) {
                    showTab(2);
                }
                else {
                    showTab(1);
                }

            }
        }, Integer.parseInt(SessionManager.getDriverId(this)),
                jsonString,
                SessionManager.getSecurityToken(this));


    }

    // 1 shows device hires, 2 shows road pick-ups
    private void showTab(int tabNumber) {

        if (tabNumber == 1) {

            // The total is formatted with three decimals and split on "."; the else branch shows
            // the distance with two decimals, for example 12.3456 as "12.35".
            String dofString = String.format("%.3f", TripHistoryDetail.total_native_distance);
            if (dofString.split(".").length > 1) {
                String digit = dofString.split(".")[1].substring(0, 1);
                totalDistance.setText(digit);
            }
            else
                totalDistance.setText(String.format("%.2f", TripHistoryDetail.total_native_distance));

            // The trip count comes from the TripHistoryDetail statics, not from the number of
            // loaded rows.
            totalTrips.setText(TripHistoryDetail.total_native_trips + "");

            if (!nativeTrips.isEmpty()) {
                Log.d("RDRDS", "list size for native CAT " + nativeTrips.size());
                displayedTrips.clear();
                displayedTrips.addAll(nativeTrips);
                // displayedTrips ends up holding the native trips. updateItems also refreshes the
                // list and releases the adapter's load-more latch.
                historyAdapter.updateItems(nativeTrips);

            }
            else {
                // With no rows, the shared list is emptied and the adapter is refreshed. The
                // load-more latch is not reset on this path.
                historyAdapter.clearItems();
            }

            Log.d("RDRDS", " b4 - size " + nativeTrips.size());
        }
        else if (tabNumber == 2) {

            String dof = String.format("%.3f", TripHistoryDetail.total_rpp_distance);
            if (dof.split(".").length > 1) {
                String digit = dof.split(".")[1].substring(0, 1);
                totalDistance.setText(digit);
            }
            else
                totalDistance.setText(String.format("%.2f", TripHistoryDetail.total_rpp_distance));

            // This count likewise comes from TripHistoryDetail, here total_rpp_trips.
            totalTrips.setText(TripHistoryDetail.total_rpp_trips + "");

            if (!roadPickUpTrips.isEmpty()) {
                Log.d("RDRDS", "list size for rpp CAT " + roadPickUpTrips.size());

                displayedTrips.clear();
                displayedTrips.addAll(roadPickUpTrips);
                historyAdapter.updateItems(roadPickUpTrips);

            }
            else {
                historyAdapter.clearItems();
            }
        }
    }

    private void updateTabColors() {
        // The active tab and the inactive tab swap the two colors, following showingRoadPickUps.
        if (showingRoadPickUps) {
            deviceHiresBtn.setBackgroundColor(Color.parseColor("#4c6779"));
            roadPickUpsBtn.setBackgroundColor(Color.parseColor("#1f4158"));
        }
        else {
            deviceHiresBtn.setBackgroundColor(Color.parseColor("#1f4158"));
            roadPickUpsBtn.setBackgroundColor(Color.parseColor("#4c6779"));
        }
    }

    public void addNativeTrips(ArrayList<TripHistoryItem> tripHistoryItems) {

        // nativeTrips is never null, but tripHistoryItems must be non-null, because addAll throws
        // NullPointerException on null.
        if (nativeTrips != null)
            nativeTrips.addAll(tripHistoryItems);
    }

    public void addRppTrips(ArrayList<TripHistoryItem> tripHistoryItems) {

        // Same rule for road pick-ups: a missing "RPP" entry reaches addAll as null.
        if (roadPickUpTrips != null)
            roadPickUpTrips.addAll(tripHistoryItems);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // finished activity.
        hideLoading();
        super.onDestroy();
    }

    void showLoading(){
        // This makes a dialog with no title or message. Its window is then given a transparent
        // background and the trip_history_loading layout.
        loadingDialog = ProgressDialog.show(TripHistoryActivity.this, null, null, false, true);
        // Set again after show so that neither the back key nor a touch outside closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.trip_history_loading);
    }

    void hideLoading(){
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Works on the activity's displayedTrips list, shared and not copied. A null entry is drawn as
     * a loading row. loadRequested lets only one load-more fire until updateItems or a failed
     * fetch clears it.
     */
    public static class TripHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * The items list is the activity's displayedTrips, so clearItems and updateItems also
         * change that list.
         */
        private ArrayList<TripHistoryItem> items;
        private Activity activity;
        private final int viewTypeItem = 0;
        private final int viewTypeLoading = 1;

        /**
         * -1 means no row is expanded. Otherwise it holds the adapter position of the expanded
         * row.
         */
        private int selectedPosition = -1;

        /**
         * Despite its name, firstVisibleItem holds the total item count.
         */
        private int firstVisibleItem, lastVisibleItem;
        /**
         * Load-more fires when the last visible row comes within this many rows of the end.
         */
        private int loadMoreThreshold = 5;

        private boolean loadRequested;

        private RecyclerView recyclerView;

        public TripHistoryAdapter(RecyclerView recyclerView, ArrayList<TripHistoryItem> historyItems, Activity hostActivity) {

            this.recyclerView = recyclerView;
            items = historyItems;
            activity = hostActivity;

            // The layout manager must already be set on recyclerView, or this cast fails or yields
            // null.
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);

                    // Example: with 20 items and row 15 the last one visible, 20 <= 15 + 5 holds,
                    // so load-more fires. With row 14 the last one visible, it does not.
                    firstVisibleItem = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    if (!loadRequested && firstVisibleItem <= (lastVisibleItem + loadMoreThreshold)) {

                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // The latch stays set until updateItems or a failed fetch calls resetLoadRequested, so
                        // further scrolling does not repeat the request.
                        loadRequested = true;
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // a null entry stands for the loading row
            return (items.get(position) == null) ? viewTypeLoading : viewTypeItem;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Real trips get a HistoryViewHolder and null entries get a LoadingViewHolder, per
            // getItemViewType.
            if (holder instanceof HistoryViewHolder) {

                final HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;

                // Rows are recycled, so each bind starts collapsed without animation. Otherwise a
                // reused row could appear opened for another trip.
                historyViewHolder.expandableLayout.setExpanded(false, false);

                // The date row appears only for range filters, because a single-day list already
                // shows its date in the header label.
                if (TripHistoryActivity.singleDateMode)
                    historyViewHolder.dateRowLay.setVisibility(View.GONE);
                else {
                    historyViewHolder.dateRowLay.setVisibility(View.VISIBLE);
                    historyViewHolder.dateTxt.setText(formatDisplayDate("" + items.get(position).getStart_time()));
                }

                historyViewHolder.vtypeTxt.setText(items.get(position).getVehicle_type());

                // The distance goes through the same three-decimal split as the header total, and
                // the else branch appends " km" to two decimals.
                float d = (float) items.get(position).getDistance();

                String dofString = String.format("%.3f", d);
                if (dofString.split(".").length > 1) {
                    String digit = dofString.split(".")[1].substring(0, 1);
                    historyViewHolder.distanceTxt.setText(digit + " km");
                }
                else
                    historyViewHolder.distanceTxt.setText(String.format("%.2f", d) + " km");

                historyViewHolder.tripIdTxt.setText("Trip ID " + items.get(position).getTrip_id());

                historyViewHolder.discountTxt.setText(items.get(position).getDiscount() + " (" + items.get(position).getCurrency() + ")");
                historyViewHolder.subTotalTxt.setText(items.get(position).getSub_total() + " (" + items.get(position).getCurrency() + ")");
                historyViewHolder.tripFareTxt.setText(items.get(position).getTotal_fare() + " (" + items.get(position).getCurrency() + ")");

                historyViewHolder.pickUpTime.setText(formatTime(items.get(position).getStart_time()));
                historyViewHolder.dropTime.setText(formatTime(items.get(position).getDrop_time()));

                historyViewHolder.pickUpTxt.setText(items.get(position).getPickup_location());
                historyViewHolder.dropTxt.setText(items.get(position).getDrop_location());

                // The tip row is shown only for a positive tip. Zero or a negative value hides it.
                if (items.get(position).getTip()>0.00){
                    historyViewHolder.lay_tip.setVisibility(View.VISIBLE);
                    historyViewHolder.trip_history_tip.setText(items.get(position).getTip() + " (" + items.get(position).getCurrency() + ")");
                }else{
                    historyViewHolder.lay_tip.setVisibility(View.GONE);
                }


                // The indicator color depends on payment_method 1 or 2, and itc == 1 gives the
                // same color under either.
                if (items.get(position).getPayment_method() == 1) {
                    if(items.get(position).getItc() == 1) {
                        historyViewHolder.tripTypeIndicator.setCardBackgroundColor(Color.parseColor("#DC5B51"));
                    }else {
                    historyViewHolder.tripTypeIndicator.setCardBackgroundColor(Color.parseColor("#56be15"));
                    }
                } else if (items.get(position).getPayment_method() == 2) {

                    if(items.get(position).getItc() == 1) {
                        historyViewHolder.tripTypeIndicator.setCardBackgroundColor(Color.parseColor("#DC5B51"));
                    }
                    else {
                        historyViewHolder.tripTypeIndicator.setCardBackgroundColor(Color.parseColor("#2da7f8"));
                    }
                }

            }
            else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;

            // The values 0 and 1 match viewTypeItem and viewTypeLoading.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_trip_history_list_item, parent, false);
                return new HistoryViewHolder(view);
            }

             else if (viewType == 1) {
                View view = LayoutInflater.from(activity).inflate(R.layout.trip_history_loading, parent, false);
                return new LoadingViewHolder(view);
            }

            // This is reached only for a view type other than 0 or 1, and then it returns null.
            return  viewHolder;

        }

        public void clearItems() {

            // This empties the shared displayedTrips list too.
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * The input may be a full start time. DateFormat.parse reads only as much as the
         * "yyyy-MM-dd" pattern needs, and the result is reordered to "dd-MM-yyyy".
         */
        String formatDisplayDate(String fromStr) {
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;

            try {
                date = inputFormat.parse(fromStr);
            } catch (ParseException e) {
                // On a ParseException the trace is printed and date stays null when it reaches
                // format.
                e.printStackTrace();
            }
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");

            return outputFormat.format(date);
        }

        /**
         * A time such as "14:05:00" after the date comes out as "2:05 PM", with the AM/PM marker
         * in the device's locale.
         */
        String formatTime(String fromStr) {
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;


            try {
                date = inputFormat.parse(fromStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm a");

            return outputFormat.format(date);
        }

        public void updateItems(ArrayList<TripHistoryItem> array) {

            // items is cleared before the copy. This stays correct here because array is never the
            // same list as items in the shown calls.
            items.clear();
            items.addAll(array);

            Log.d("RDRDS", " updateHistoryItemsList - size " + array.size());
            notifyDataSetChanged();
            // Fresh data releases the latch so that scrolling can ask for the next page again.
            resetLoadRequested();
        }

        public void resetLoadRequested() {
            loadRequested = false;
        }

        public class HistoryViewHolder extends RecyclerView.ViewHolder {

            public ExpandableLayout expandableLayout;

            public TextView tripIdTxt;

            public TextView distanceTxt;

            public TextView vtypeTxt;

            public TextView dateTxt;

            public TextView pickUpTxt;

            public TextView pickUpTime;

            public TextView dropTxt;

            public TextView dropTime;

            public TextView discountTxt;

            public TextView tripFareTxt;

            public TextView subTotalTxt;

            public LinearLayout historyLay;

            public CardView tripTypeIndicator;

            public LinearLayout dateRowLay;

            public TextView trip_history_tip;

            public LinearLayout lay_tip;


            public HistoryViewHolder(View itemView) {
                super(itemView);

                // This binds the @BindView-style fields of this holder from the row view before
                // the typefaces below use them.
                ButterKnife.bind(this, itemView);

                Typeface myTypeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/robotomono.ttf");
                Typeface myTypefaceBold = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/robotomonobold.ttf");
                Typeface myTypefaceRegular = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/robotoregular.ttf");

                distanceTxt.setTypeface(myTypeface);

                dateTxt.setTypeface(myTypeface);
                pickUpTime.setTypeface(myTypeface);
                dropTime.setTypeface(myTypeface);
                tripFareTxt.setTypeface(myTypeface);
                discountTxt.setTypeface(myTypeface);
                subTotalTxt.setTypeface(myTypefaceBold);

                // dateTxt gets the regular face here, which replaces the mono face it was given a
                // few lines above.
                dateTxt.setTypeface(myTypefaceRegular);
                vtypeTxt.setTypeface(myTypefaceRegular);
                pickUpTxt.setTypeface(myTypefaceRegular);
                dropTxt.setTypeface(myTypefaceRegular);

                trip_history_tip.setTypeface(myTypeface);
                historyLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // collapse the previously expanded row, then expand this one unless it was the same row
                        final RecyclerView.ViewHolder previouslySelected = recyclerView.findViewHolderForAdapterPosition(selectedPosition);

                        if (previouslySelected != null)
                        {
                            ((HistoryViewHolder) previouslySelected).tripIdTxt.setSelected(false);
                            ((HistoryViewHolder) previouslySelected).expandableLayout.collapse();
                        }

                        // Tapping the expanded row again collapses it and leaves nothing selected.
                        // Tapping another row expands it and records its position.
                        final int currentPosition = getAdapterPosition();
                        if (currentPosition == selectedPosition) {
                            selectedPosition = -1;
                        } else {

                            tripIdTxt.setSelected(true);
                            expandableLayout.expand();
                            selectedPosition = currentPosition;
                        }
                    }
                });
            }


        }

        private class LoadingViewHolder extends RecyclerView.ViewHolder {

            public ProgressBar progressBar;

            public LoadingViewHolder(View view) {
                super(view);

                // The progress bar is found by id in the trip_history_loading layout.
                progressBar = (ProgressBar) view.findViewById(R.id.loading_progress_bar);
            }
        }

        /**
         * It stays null until setLoadMoreListener is called. The scroll listener checks for that.
         */
        private LoadMoreListener loadMoreListener;

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }
    }

    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {

        // Months arrive zero-based, as with Calendar.MONTH, so 1 is added. For example, index 0
        // becomes 1.
        monthStart = monthStart+1;
        monthEnd = monthEnd+1;

        Log.d("rdrdate", "You picked the following date: From- "+dayStart+"/"+monthStart+"/"+yearStart+" To "+dayEnd+"/"+monthEnd+"/"+yearEnd);
        singleDateMode = false;

        pageNumber = 1;
        pageSize = 20;

        // The values are not zero-padded. Month 3, day 5 become "-3-5".
        fromDate = yearStart+"-"+monthStart+"-"+dayStart;
        toDate =  yearEnd+"-"+monthEnd+"-"+dayEnd;

        // Both ends are turned into month and day text, for example "Mar 05" in an English locale,
        // for the label and the same-day check.
        String fromDateStr = formatShortDate(yearStart+" "+monthStart+" "+dayStart);
        String toDateStr = formatShortDate(yearEnd+" "+monthEnd+" "+dayEnd);




        // Set before the fetch so that onSuccess replaces the lists instead of appending.
        filterChanged = true;

        // Equal labels mean the same month and day were picked for both ends. The filter is then
        // treated as a single day, with toDate emptied.
        if (fromDateStr.equalsIgnoreCase(toDateStr)) {

            dateRangeLabel.setText(fromDateStr);
            toDate = "";
            fetchTrips(SessionManager.getPreference(
                    "Security_token", this),
                    Integer.parseInt(SessionManager.getPreference(
                            "Id", this)),
                    0,
                    20,
                    fromDate,
                    toDate);
        }
        else {

            dateRangeLabel.setText(fromDateStr + " - " + toDateStr);

            fetchTrips(SessionManager.getPreference(
                    "Security_token", this),
                    Integer.parseInt(SessionManager.getPreference(
                            "Id", this)),
                    0,
                    20,
                    fromDate,
                    toDate);
        }

    }



    /**
     * Pads an unpadded picker date to "yyyy-MM-dd" so it can be compared as text with todayDate.
     * For example, month 3 and day 5 become "03" and "05".
     */
    String normalizeDate(String date) {

        DateFormat inputFormat = new SimpleDateFormat("yyyy-M-d");
        Date fdate = null;

        try {
            fdate = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

        return outputFormat.format(fdate);
    }

    /**
     * Reads "year month day" separated by spaces and returns a short month name with a two-digit
     * day.
     */
    String formatShortDate(String fromStr) {
        DateFormat inputFormat = new SimpleDateFormat("yyyy M d");
        Date date = null;

        try {
            date = inputFormat.parse(fromStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd");

        return outputFormat.format(date);
    }


    /**
     * Uses the device's default time zone and locale, zero-padded as "yyyy-MM-dd".
     */
    String todayDate(){

        Date date = Calendar.getInstance().getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(date);

        return today;
    }

    /**
     * The dialog opens on today. The picked day resets paging, marks the filter as changed and
     * fetches that day alone.
     */
    void showSingleDatePicker() {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(TripHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                filterChanged = true;
                pageNumber = 1;
                pageSize = 20;

                fromDate = year+"-"+(month+1)+"-"+dayOfMonth;

                String dateDisplayStr = formatShortDate(year+" "+(month+1)+" "+dayOfMonth);

                singleDateMode = true;

                // If the picked day is today, the label shows the localized "today" text instead
                // of the date.
                if (todayDate().equalsIgnoreCase(normalizeDate(fromDate))) {
                    dateRangeLabel.setText(dateRangeLabel.getResources().getString(R.string.trip_history_today_dr));
                }
                else {

                    dateRangeLabel.setText(dateDisplayStr);

                }

                // Emptying toDate makes later load-more requests stay on this single day.
                toDate = "";

                fetchTrips(SessionManager.getPreference(
                        "Security_token", TripHistoryActivity.this),
                        Integer.parseInt(SessionManager.getPreference(
                                "Id", TripHistoryActivity.this)),
                        0,
                        20,
                        fromDate,
                        "");

                Log.d("SingleDate", fromDate);

            }
        }, year, month, day);

        // Both pickers limit the choice to dates from three months ago up to now.
        Calendar threeMonthsAgo = Calendar.getInstance();
        threeMonthsAgo.add(Calendar.MONTH, -3);

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.getDatePicker().setMinDate(threeMonthsAgo.getTimeInMillis());

        datePickerDialog.show();
    }

    /**
     * Opens the range picker on today. now and threeMonthsAgo, three months back, are passed to it, and
     * the picked range comes back through onDateSet.
     */
    void showRangePicker(){

        Calendar now = Calendar.getInstance();
        com.borax12.materialdaterangepicker.date.DatePickerDialog dpd = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        Calendar threeMonthsAgo = Calendar.getInstance();
        threeMonthsAgo.add(Calendar.MONTH, -3);

        dpd.setThemeDark(true);
        dpd.setAccentColor(Color.parseColor("#ffa800"));
        // now and threeMonthsAgo are passed as the Calendar bounds of the range picker.
        dpd.setMaxDate(now);
        dpd.setMinDate(threeMonthsAgo);
        dpd.show(getFragmentManager(), "Daterangepickerdialog");

        // The From and To titles are set after show.
        dpd.setStartTitle(getResources().getString(R.string.trip_history_cal_from));
        dpd.setEndTitle(getResources().getString(R.string.trip_history_cal_to));

    }

}
