/*
 * Fetches the signed-in driver's incentive data when the screen is created and shows a blocking
 * progress dialog while the request runs. On success it picks one of two layouts: a detailed list
 * when the response has legs or route stops, otherwise an empty-state screen, which is also shown
 * on error. The detailed layout sorts legs by status into in-progress, upcoming and completed
 * lists, each drawn by its own inner adapter, while route stops and each in-progress incentive's
 * targets are drawn by RebateTargetAdapter. Tapping a row opens the details screen and finishes
 * this one. The typeface field is set by the layout methods and read by the view holders, so it
 * must be loaded before any adapter inflates rows.
 */
package com.melrara.driver.activity.incentive;

import analytics.AnalyticsTracker;

import app.service.IncentiveDomain;
import app.ui.ProgressBarAnimation;
import app.util.ToolbarStyler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import session.SessionManager;

import callback.ApiCallback;

import route.IncentiveItem;
import route.Route;
import route.RouteBundle;
import route.RouteStop;

public class IncentiveListActivity extends BaseActivity {

    /**
     * showIncentives and showNoIncentives both recreate this tracker and screenLogger, and each
     * method logs its screen name and event under the same tag.
     */
    private AnalyticsTracker screenLogger;
    private AnalyticsTracker eventTracker;

    /**
     * Loaded from assets by each layout method before any adapter is attached; every inner view
     * holder reads it in its constructor, so rows inflated before it is set would get a null
     * typeface.
     */
    private Typeface typeface;


    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and rebuilds it for display with the default locale's
     * month names and AM/PM marker. When isTimeNeeded is true the day gets an English ordinal
     * suffix, e.g. day 21 gives "21st" and day 11 gives "11th". When it is false the day is
     * zero-padded with no suffix, but the time is still included. A year is appended only when the
     * date falls outside the current year. On a ParseException the stack trace is printed and ""
     * is returned.
     */
    private String formatDateTime(String origTime, boolean isTimeNeeded) {
        String formattedTime = "";
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date;
        try {
            // The result is reused as a scratch value: it briefly holds the bare day number so the
            // branches below can choose a suffix, and it is then overwritten with the full text.
            date = sdf.parse(origTime);
            // the ordinal suffix depends on the day of the month
            formattedTime = new SimpleDateFormat("d").format(date);

            // Compared with the device's current clock, so an identical input formats differently
            // once the calendar year changes.
            if (!isSameYear(date, new Date())) {
                if (isTimeNeeded) {
                    // The suffix is chosen from the day string's last characters. 1, 21 and 31 get
                    // "st", 2 and 22 get "nd", 3 and 23 get "rd". The teens are excluded first, so
                    // 11, 12 and 13 fall through to "th", as does every other day.
                    if (formattedTime.endsWith("1") && !formattedTime.endsWith("11")) {
                        sdf = new SimpleDateFormat("MMM d'st' hh:mm aa, yyyy");
                    } else if (formattedTime.endsWith("2") && !formattedTime.endsWith("12")) {
                        sdf = new SimpleDateFormat("MMM d'nd' hh:mm aa, yyyy");
                    } else if (formattedTime.endsWith("3") && !formattedTime.endsWith("13")) {
                        sdf = new SimpleDateFormat("MMM d'rd' hh:mm aa, yyyy");
                    } else {
                        sdf = new SimpleDateFormat("MMM d'th' hh:mm aa, yyyy");
                    }
                } else {
                    // No ordinal branch here: "dd" pads to two digits, so day 5 prints as "05".
                    sdf = new SimpleDateFormat("MMM dd hh:mm aa, yyyy");
                }
                formattedTime = sdf.format(date);
            } else {
                if (isTimeNeeded) {
                    if (formattedTime.endsWith("1") && !formattedTime.endsWith("11")) {
                        sdf = new SimpleDateFormat("MMM d'st' hh:mm aa");
                    } else if (formattedTime.endsWith("2") && !formattedTime.endsWith("12")) {
                        sdf = new SimpleDateFormat("MMM d'nd' hh:mm aa");
                    } else if (formattedTime.endsWith("3") && !formattedTime.endsWith("13")) {
                        sdf = new SimpleDateFormat("MMM d'rd' hh:mm aa");
                    } else {
                        sdf = new SimpleDateFormat("MMM d'th' hh:mm aa");
                    }

                } else {
                    sdf = new SimpleDateFormat("MMM dd hh:mm aa");
                }
                formattedTime = sdf.format(date);
            }
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * Uses the same parsing and ordinal rule as formatDateTime, but a date from another year is
     * shown without a time, e.g. "MMM d'st', yyyy". A date in the current year keeps the hh:mm aa
     * time. With isTimeNeeded false the output is "MMM dd, yyyy" for another year and "MMM dd
     * hh:mm aa" for this year. The list adapters call it only with false. It returns "" if parsing
     * fails.
     */
    private String formatDate(String origTime, boolean isTimeNeeded) {
        String formattedTime = "";

        SimpleDateFormat currentSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = currentSDF.parse(origTime);
            // the ordinal suffix depends on the day of the month
            formattedTime = new SimpleDateFormat("d").format(date);

            SimpleDateFormat formatedSDF;
            if (!isSameYear(date, new Date())) {
                if (isTimeNeeded) {
                    if (formattedTime.endsWith("1") && !formattedTime.endsWith("11")) {
                        formatedSDF = new SimpleDateFormat("MMM d'st', yyyy");
                    } else if (formattedTime.endsWith("2") && !formattedTime.endsWith("12")) {
                        formatedSDF = new SimpleDateFormat("MMM d'nd', yyyy");
                    } else if (formattedTime.endsWith("3") && !formattedTime.endsWith("13")) {
                        formatedSDF = new SimpleDateFormat("MMM d'rd', yyyy");
                    } else {
                        formatedSDF = new SimpleDateFormat("MMM d'th', yyyy");
                    }
                } else {
                    formatedSDF = new SimpleDateFormat("MMM dd, yyyy");
                }
                formattedTime = formatedSDF.format(date);
            } else {
                if (isTimeNeeded) {
                    if (formattedTime.endsWith("1") && !formattedTime.endsWith("11")) {
                        formatedSDF = new SimpleDateFormat("MMM d'st' hh:mm aa");
                    } else if (formattedTime.endsWith("2") && !formattedTime.endsWith("12")) {
                        formatedSDF = new SimpleDateFormat("MMM d'nd' hh:mm aa");
                    } else if (formattedTime.endsWith("3") && !formattedTime.endsWith("13")) {
                        formatedSDF = new SimpleDateFormat("MMM d'rd' hh:mm aa");
                    } else {
                        formatedSDF = new SimpleDateFormat("MMM d'th' hh:mm aa");
                    }

                } else {
                    formatedSDF = new SimpleDateFormat("MMM dd hh:mm aa");
                }
                formattedTime = formatedSDF.format(date);
            }
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * Compares only the YEAR field of two Calendars built in the default time zone and locale, so
     * an instant near midnight on New Year can fall on either side depending on the device zone.
     */
    private boolean isSameYear(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    /**
     * Builds the detailed screen from a fetched bundle. It sets the content view first, because
     * every findViewById below resolves against that layout, then styles the header, partitions
     * the legs by status and wires one RecyclerView per group.
     */
    private void showIncentives(RouteBundle data) {

        setContentView(R.layout.activity_incentive_list);
        screenLogger = new AnalyticsTracker(this);
        eventTracker = new AnalyticsTracker(this);
        screenLogger.logScreen("INCENTIVE_WITH_DATA");
        eventTracker.trackEvent("INCENTIVE_WITH_DATA");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // setSupportActionBar must run before styling so the toolbar is already the action bar it
        // styles; the empty title leaves room for the collapsing layout's own title.
        ToolbarStyler.style(this, toolbar, ToolbarStyler.DEFAULT_STYLE);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");

        TextView incentive_Title = (TextView) findViewById(R.id.incentive_appbar_title);
        TextView incentive_Des = (TextView) findViewById(R.id.incentive_appbar_des);
        TextView incentive_InProgess_Title = (TextView) findViewById(R.id.txt_incentive_inprogress_title);
        TextView incentive_updatedon_Title = (TextView) findViewById(R.id.incentive_updated_on_title);
        TextView incentive_updatedon_Data = (TextView) findViewById(R.id.incentive_updated_on_data);
        TextView incentive_next_Title = (TextView) findViewById(R.id.incentive_next_title);
        TextView incentive_next_Data = (TextView) findViewById(R.id.incentive_next_data);
        TextView incentive_futurelist_Title = (TextView) findViewById(R.id.txt_incentive_future_title);
        TextView incentive_completedlist_Title = (TextView) findViewById(R.id.txt_incentive_completed_title);

        incentive_Title.setTypeface(typeface);
        incentive_Des.setTypeface(typeface);
        incentive_InProgess_Title.setTypeface(typeface);
        incentive_updatedon_Title.setTypeface(typeface);
        incentive_updatedon_Data.setTypeface(typeface);
        incentive_next_Title.setTypeface(typeface);
        incentive_next_Data.setTypeface(typeface);
        incentive_futurelist_Title.setTypeface(typeface);
        incentive_completedlist_Title.setTypeface(typeface);


        //Show the title only while the app bar is fully collapsed
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);

        // The listener keeps its own state across callbacks: scrollRange is read once on the first
        // offset change and then reused. isShow makes the blank title be set only once per
        // expansion.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the total range when
                // fully collapsed. With a range of 300, an offset of -300 sums to 0 and shows the
                // title, while an offset of -120 sums to 180 and blanks it once.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getResources().getString(R.string.incentive_title));
                    collapsingToolbar.setCollapsedTitleTypeface(typeface);
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });

        List<IncentiveItem> mainItemList;
        List<IncentiveItem> inProgressList = new ArrayList<>();
        List<IncentiveItem> futureList = new ArrayList<>();
        List<IncentiveItem> completedList = new ArrayList<>();
        RouteBundle bundle = data;
        mainItemList = bundle.getLegs();
        Route route = bundle.getRoute();

        // status 1: in progress, 2: upcoming, 0: completed
        for (int i = 0; i < mainItemList.size(); i++) {
            if (mainItemList.get(i).getStatus() == 1) {
                inProgressList.add(mainItemList.get(i));
            } else if (mainItemList.get(i).getStatus() == 2) {
                futureList.add(mainItemList.get(i));
            } else if (mainItemList.get(i).getStatus() == 0) {
                completedList.add(mainItemList.get(i));
            }
        }
        // The header's "updated on" and "next update" values come only from the first leg,
        // whatever its status. With no legs, the header fields keep whatever text the layout
        // defines.
        if (mainItemList.size() > 0) {
            incentive_updatedon_Data.setText(formatDateTime(mainItemList.get(0).getUpdatedOn(), true));
            incentive_next_Data.setText(formatDateTime(mainItemList.get(0).getNextUpdate(), true));
        }

        final LinearLayout rebateLayout = (LinearLayout) findViewById(R.id.lay_all_rebate);
        // With no route, the rebate section keeps the visibility the layout gives it, and its
        // list, terms link and percentage are never wired.
        if (route != null) {
            Log.wtf("COMMISION", " Ratio : " + route.getLabel());
            rebateLayout.setVisibility(View.VISIBLE);
            final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_rebate_targets);
            final TextView driveWithUs = (TextView) findViewById(R.id.txt_drive_with_us);
            TextView rebatePercentage = (TextView) findViewById(R.id.incentive_rebate_percentage);

            driveWithUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTermsDialog(IncentiveListActivity.this);
                }
            });

            SpannableString content = new SpannableString(getResources().getString(R.string.commission_rebates_terms_and_conditions_apply));
            // The underline span covers the whole string, from index 0 to its length, so the terms
            // text reads as a link.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            driveWithUs.setText(content);

            // Stops are passed with a null incentive, so tapping a route-level target row does
            // nothing. With no stops, no adapter is attached to this list.
            if (route.getStops().size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                RebateTargetAdapter adapter = new RebateTargetAdapter(route.getStops(), null);
                recyclerView.setAdapter(adapter);
            }

            // The route label is concatenated with "" so a non-String label is turned into text
            // before it fills the placeholder in the percentage string resource.
            rebatePercentage.setText(String.format(getResources().getString(R.string.commission_rebates_percentage), "" + route.getLabel()));

        }

        final RecyclerView inProgressrecyclerView = (RecyclerView) findViewById(R.id.recycler_incentive_inprogress_list);
        // An empty in-progress list only hides the RecyclerView; its section title stays visible,
        // and no adapter is created.
        if (inProgressList.size() == 0) {
            inProgressrecyclerView.setVisibility(View.GONE);
        }
        if (inProgressList.size() > 0) {
            InProgressIncentiveAdapter adapter = new InProgressIncentiveAdapter(inProgressList);
            inProgressrecyclerView.setHasFixedSize(true);
            inProgressrecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            inProgressrecyclerView.setItemAnimator(new DefaultItemAnimator());
            inProgressrecyclerView.setAdapter(adapter);
        }

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_incentive_future_list);
        final View bottomview = findViewById(R.id.seperator_futurelist);
        // Unlike the in-progress list, an empty upcoming list hides the list, its separator and
        // its title. An adapter is still attached, and with zero items it draws nothing.
        if (futureList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            bottomview.setVisibility(View.GONE);
            incentive_futurelist_Title.setVisibility(View.GONE);
        }
        FutureIncentiveAdapter adapter = new FutureIncentiveAdapter(futureList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        Log.wtf("INCENTIVE", "completedlist List Size : " + completedList.size());
        final RecyclerView completedRecyclerView = (RecyclerView) findViewById(R.id.recycler_incentive_completed_list);
        final View completedBottomView = findViewById(R.id.seperator_completedlist);
        // The completed section is handled like the upcoming one: when empty, the list, separator
        // and title are hidden, and an empty adapter is still attached.
        if (completedList.size() == 0) {
            completedRecyclerView.setVisibility(View.GONE);
            completedBottomView.setVisibility(View.GONE);
            incentive_completedlist_Title.setVisibility(View.GONE);
        }
        CompletedIncentiveAdapter completedAdapter = new CompletedIncentiveAdapter(completedList);
        completedRecyclerView.setHasFixedSize(true);
        completedRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        completedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        completedRecyclerView.setAdapter(completedAdapter);

    }

    /**
     * Replaces the content view with the empty-state layout. It reloads the typeface because this
     * path can run without showIncentives ever having run. The back icon starts the splash screen
     * and finishes this activity, removing it from the back stack.
     */
    private void showNoIncentives() {
        setContentView(R.layout.activity_incentive_no_items);
        screenLogger = new AnalyticsTracker(this);
        eventTracker = new AnalyticsTracker(this);
        screenLogger.logScreen("INCENTIVE_NO_DATA");
        eventTracker.trackEvent("INCENTIVE_NO_DATA");

        typeface = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");

        TextView go_back_title = (TextView) findViewById(R.id.incentive_go_back_title);
        TextView txt_no_incentive_title = (TextView) findViewById(R.id.txt_no_incentives_title);
        TextView txt_no_incentive_des = (TextView) findViewById(R.id.txt_no_incentives_des);

        go_back_title.setTypeface(typeface);
        txt_no_incentive_title.setTypeface(typeface);
        txt_no_incentive_des.setTypeface(typeface);

        ImageView go_back = (ImageView) findViewById(R.id.incentive_go_back);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SplashActivity.createIntent(IncentiveListActivity.this));
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ProgressDialog progressDialog = ProgressDialog.show(IncentiveListActivity.this, "", "Loading...", true);

        new IncentiveDomain(this).fetchIncentives(new ApiCallback<RouteBundle>() {
            @Override
            public void onLoading() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(RouteBundle data) {
                progressDialog.dismiss();
                Log.i("COMMISION", "INN");
                Log.i("COMMISION", "" + data.getRoute().getStops().size());

                // The list layout is used when either the legs or the route stops are non-empty,
                // so a bundle with stops but no legs still gets the detailed screen, with empty
                // leg sections hidden.
                if (data.getLegs().size() > 0 || data.getRoute().getStops().size() > 0) {
                    showIncentives(data);
                } else {
                    showNoIncentives();
                }

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }

            // An error falls back to the empty-state screen instead of showing a message; the
            // error text is only logged.
            @Override
            public void onError(String err) {
                progressDialog.dismiss();
                Log.i("COMMISION", "hr " + err);
                showNoIncentives();
            }

            // The steps run in this order: MQTT is disconnected, the stored session is cleared,
            // the launch screen is started, and finish() drops this screen from the back stack.
            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(IncentiveListActivity.this);
                SessionManager.clearSession(IncentiveListActivity.this);
                startActivity(LaunchActivity.createIntent(IncentiveListActivity.this));
                finish();
            }
        }, Integer.parseInt(SessionManager.getDriverId(IncentiveListActivity.this)), SessionManager.getToken(IncentiveListActivity.this), getLocale());

    }

    /**
     * Each in-progress row holds its own nested RecyclerView listing that incentive's targets. The
     * incentive is passed to the nested adapter so that tapping a target opens the same details
     * screen as tapping the row.
     */
    public class InProgressIncentiveAdapter extends RecyclerView.Adapter<InProgressIncentiveAdapter.InProgressViewHolder> {

        private List<IncentiveItem> items;


        public InProgressIncentiveAdapter(List<IncentiveItem> items) {
            this.items = items;
        }

        public class InProgressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView title;
            public TextView timeLeft;
            public RecyclerView targetList;


            public InProgressViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                title = (TextView) view.findViewById(R.id.incentive_main_item_title);
                timeLeft = (TextView) view.findViewById(R.id.incentive_main_item_time_left);

                title.setTypeface(typeface);
                timeLeft.setTypeface(typeface);

                targetList = (RecyclerView) view.findViewById(R.id.recycler_incentive_target_list);
            }

            /**
             * The item is looked up by getLayoutPosition at click time, not at bind time. finish()
             * then removes this list from the back stack.
             */
            @Override
            public void onClick(View v) {
                Context context = IncentiveListActivity.this;
                context.startActivity(IncentiveDetailsActivity.createIntent(context, items.get(getLayoutPosition())));
                finish();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final InProgressViewHolder holder, final int pos) {

            final IncentiveItem item = items.get(pos);
            holder.title.setText(item.getTitle());
            holder.timeLeft.setText(item.getTimeLeft());

            // Each bind creates a new layout manager and adapter, so a recycled holder's nested
            // list is fully replaced with the new item's targets instead of reusing the old ones.
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(IncentiveListActivity.this, LinearLayoutManager.VERTICAL, false);
            holder.targetList.setLayoutManager(layoutManager1);
            holder.targetList.setHasFixedSize(true);
            Log.wtf("INCENTIVE", " Target size : " + items.get(pos).getTargets().size());

            RebateTargetAdapter adapter1 = new RebateTargetAdapter(items.get(pos).getTargets(), item);
            holder.targetList.setAdapter(adapter1);

        }

        @Override
        public InProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.incentive_main_list_item, parent, false);

            return new InProgressViewHolder(itemView);
        }
    }

    /**
     * Shows upcoming incentives as a title plus a start–end date range; tapping a row opens the
     * details screen and finishes this activity.
     */
    public class FutureIncentiveAdapter extends RecyclerView.Adapter<FutureIncentiveAdapter.FutureViewHolder> {

        private List<IncentiveItem> items;


        public FutureIncentiveAdapter(List<IncentiveItem> items) {
            this.items = items;
        }

        public class FutureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView title;
            public TextView description;


            public FutureViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                title = (TextView) view.findViewById(R.id.txt_future_incentive_title);
                description = (TextView) view.findViewById(R.id.txt_future_incentive_descrption);

                title.setTypeface(typeface);
                description.setTypeface(typeface);

            }

            @Override
            public void onClick(View v) {
                Context context = IncentiveListActivity.this;
                context.startActivity(IncentiveDetailsActivity.createIntent(context, items.get(getLayoutPosition())));
                finish();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final FutureViewHolder holder, final int pos) {
            // When the start time is empty, the description is left untouched and no end time is
            // formatted. Otherwise both ends go through formatDate without ordinals, e.g. "Mar 05
            // - Mar 12" within the current year, with a time appended to each end.
            final IncentiveItem item = items.get(pos);
            holder.title.setText(item.getTitle());
            if (!item.getStartTime().equals("")) {
                String starttime = formatDate(item.getStartTime(), false);
                String endTime = formatDate(item.getEndTime(), false);

                String description = starttime + " - " + endTime;
                holder.description.setText(description);
            }


        }

        @Override
        public FutureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.incentive_future_list_item, parent, false);

            return new FutureViewHolder(itemView);
        }
    }

    /**
     * Mirrors FutureIncentiveAdapter but inflates the completed-row layout; it looks up the same
     * view ids, so that layout must define them too.
     */
    public class CompletedIncentiveAdapter extends RecyclerView.Adapter<CompletedIncentiveAdapter.CompletedViewHolder> {

        private List<IncentiveItem> items;


        public CompletedIncentiveAdapter(List<IncentiveItem> items) {
            this.items = items;
        }

        public class CompletedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView title;
            public TextView description;


            public CompletedViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                title = (TextView) view.findViewById(R.id.txt_future_incentive_title);
                description = (TextView) view.findViewById(R.id.txt_future_incentive_descrption);

                title.setTypeface(typeface);
                description.setTypeface(typeface);

            }

            @Override
            public void onClick(View v) {
                Context context = IncentiveListActivity.this;
                context.startActivity(IncentiveDetailsActivity.createIntent(context, items.get(getLayoutPosition())));
                finish();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final CompletedViewHolder holder, final int pos) {
            final IncentiveItem item = items.get(pos);
            holder.title.setText(item.getTitle());
            if (!item.getStartTime().equals("")) {
                String starttime = formatDate(item.getStartTime(), false);
                String endTime = formatDate(item.getEndTime(), false);

                String description = starttime + " - " + endTime;
                holder.description.setText(description);
            }

        }

        @Override
        public CompletedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.incentive_completed_list_item, parent, false);

            return new CompletedViewHolder(itemView);
        }
    }

    /**
     * Draws a list of RouteStop rows with a name, an "order/duration" label and an animated
     * progress bar. incentive is null for the route-level list and set for lists nested inside
     * in-progress rows.
     */
    public class RebateTargetAdapter extends RecyclerView.Adapter<RebateTargetAdapter.RebateTargetViewHolder> {

        private List<RouteStop> items;
        private IncentiveItem incentive;

        public RebateTargetAdapter(List<RouteStop> items, IncentiveItem incentiveItem) {
            this.items = items;
            this.incentive = incentiveItem;
        }

        public class RebateTargetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView title;
            public ProgressBar progressBar;
            public TextView portion;

            public RebateTargetViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                title = (TextView) view.findViewById(R.id.incentive_item_title);
                progressBar = (ProgressBar) view.findViewById(R.id.progress_incentive);
                portion = (TextView) view.findViewById(R.id.incentive_portion);

            }

            @Override
            public void onClick(View v) {
                // Only rows belonging to an incentive navigate; in the route-level list, taps are
                // ignored.
                if (incentive != null) {
                    Context context = IncentiveListActivity.this;
                    context.startActivity(IncentiveDetailsActivity.createIntent(context, incentive));
                    finish();
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final RebateTargetViewHolder holder, final int pos) {
            final RouteStop item = items.get(pos);
            holder.title.setText(item.getName());

            // For order 3 and duration 10 the text is "3/10". The spans below cover index 0 up to
            // the slash, so only the "3" is enlarged, coloured black and made bold.
            String portionText = item.getOrder() + "/" + item.getDuration();
            if (portionText.contains("/")) {
                SpannableString ss = new SpannableString(portionText);
                ss.setSpan(new RelativeSizeSpan(2f), 0, portionText.indexOf("/"), 0); //doubles the size of the part before the slash
                ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, portionText.indexOf("/"), 0); //change color from to black
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, portionText.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.portion.setText(ss);
            } else {
                holder.portion.setText("");
            }
            Log.wtf("INCENTIVE", " Progress : " + ((item.getOrder() / item.getDuration()) * 100));
            // The bar animates from 0 to order × 100 / duration over 1000 ms; order 3 of duration
            // 10 ends at 30. Multiplying before dividing keeps small ratios from rounding to zero.
            Animation animation = new ProgressBarAnimation(holder.progressBar, 0, ((item.getOrder() * 100) / item.getDuration()));
            animation.setDuration(1000);
            holder.progressBar.startAnimation(animation);
        }

        @Override
        public RebateTargetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.incentive_card, parent, false);

            return new RebateTargetViewHolder(itemView);
        }
    }

    /**
     * Builds the terms dialog from its layout, applies the medium font to its title, the three
     * terms lines and the okay label, and wires the okay label to dismiss the dialog.
     */
    private void showTermsDialog(Activity activity) {
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.incentive_commision_terms_lay, (ViewGroup) activity.findViewById(R.id.grp));

        // Create the builder with required paramaters - Context,
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        mBuilder.setView(view);

        final AlertDialog dialog = mBuilder.create();

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");

        TextView termsTitle, terms1, terms2, terms3, edit_okay_tv;

        termsTitle = (TextView) view.findViewById(R.id.txt_rebate_tc_title);
        terms1 = (TextView) view.findViewById(R.id.txt_terms1);
        terms2 = (TextView) view.findViewById(R.id.txt_terms2);
        terms3 = (TextView) view.findViewById(R.id.txt_terms3);

        edit_okay_tv = (TextView) view.findViewById(R.id.edit_okay_tv);

        termsTitle.setTypeface(typeface);
        terms1.setTypeface(typeface);
        terms2.setTypeface(typeface);
        terms3.setTypeface(typeface);
        edit_okay_tv.setTypeface(typeface);

        edit_okay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window background is made transparent and the width set to match the parent before
        // show(), so the dialog uses the full screen width and is centred vertically.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

}
