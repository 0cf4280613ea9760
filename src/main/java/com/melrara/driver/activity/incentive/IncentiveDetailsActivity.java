/*
 * Shows the details of one incentive handed over as an intent extra. createIntent stores the
 * IncentiveItem under the key that onCreate reads back, and onCreate then fills the header labels,
 * an HTML WebView, an animated overall progress bar, the completion-ratio row, a map image and the
 * date labels from it. Targets are listed through the inner TargetsAdapter, where each RouteStop
 * row shows its order over its duration and animates a bar to that share. Date strings in
 * "yyyy-MM-dd HH:mm:ss" are reformatted by formatDate and formatDateTime, which drop the year for
 * dates in the current year.
 */
package com.melrara.driver.activity.incentive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.ui.ProgressBarAnimation;

import com.bumptech.glide.request.RequestOptions;

import route.IncentiveItem;
import route.RouteStop;

public class IncentiveDetailsActivity extends BaseActivity {

    /**
     * Loaded once in onCreate from the assets folder and applied to every header and label
     * TextView, so those views must exist in the layout before it is set.
     */
    private Typeface font;
    /**
     * Set from the intent extra in onCreate; all later view filling reads from this object.
     */
    private IncentiveItem incentiveDetails;

    /**
     * Binds the incentive's RouteStop list, one incentive_card row per stop; the list is held by
     * reference, not copied.
     */
    public class TargetsAdapter extends RecyclerView.Adapter<TargetsAdapter.TargetViewHolder> {

        private List<RouteStop> items;

        public class TargetViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ProgressBar progressBar;
            public TextView portionText;

            public TargetViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.incentive_item_title);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progress_incentive);
                portionText = (TextView) itemView.findViewById(R.id.incentive_portion);
            }
        }

        public TargetsAdapter(List<RouteStop> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(TargetViewHolder holder, int position) {
            RouteStop stop = items.get(position);
            holder.title.setText(stop.getName());
            String progress = stop.getOrder() + "/" + stop.getDuration();
            if (progress.contains("/")) {
                SpannableString ss1=  new SpannableString(progress);
                // Only the part before the slash is enlarged, blackened and bolded; for order 3
                // and duration 10 the text is "3/10", indexOf("/") is 1, so just "3" is styled and
                // "/10" keeps the layout's style.
                ss1.setSpan(new RelativeSizeSpan(2f), 0,progress.indexOf("/"), 0);
                ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, progress.indexOf("/"), 0);
                ss1.setSpan (new StyleSpan(Typeface.BOLD), 0,progress.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.portionText.setText(ss1);
            } else {
                holder.portionText.setText("");
            }
            Log.wtf("INCENTIVE"," Progress : " + ((stop.getOrder() / stop.getDuration()) * 100));
            // The bar animates from 0 to order times 100 over duration, so order 3 and duration 10
            // gives 30. Multiplying before dividing keeps the share when the values are integers.
            Animation animation = new ProgressBarAnimation(holder.progressBar, 0f, (stop.getOrder() * 100) / stop.getDuration());
            // Each bind restarts a one second animation, so a recycled row animates again when it
            // scrolls back into view.
            animation.setDuration(1000);
            holder.progressBar.startAnimation(animation);
        }

        @Override
        public TargetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.incentive_card, parent, false);

            return new TargetViewHolder(itemView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incentive_deatails);

        font = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");
        TextView updatedOn = (TextView) findViewById(R.id.incentive_updated_on_title);
        TextView updatedOnData = (TextView) findViewById(R.id.incentive_updated_on_data);
        TextView next = (TextView) findViewById(R.id.incentive_next_title);
        TextView nextData = (TextView) findViewById(R.id.incentive_next_data);
        TextView goTitle = (TextView) findViewById(R.id.incentive_go_back_title);
        TextView mainTitle = (TextView) findViewById(R.id.incentive_title_main);
        TextView date = (TextView) findViewById(R.id.incentive_date);
        TextView daysLeft = (TextView) findViewById(R.id.incentive_days_left);
        TextView yourProgress = (TextView) findViewById(R.id.txt_your_progress);
        TextView incentiveTitle = (TextView) findViewById(R.id.incentive_item_title);
        TextView completionRatio = (TextView) findViewById(R.id.txt_keep_completion);

        goTitle.setTypeface(font);
        mainTitle.setTypeface(font);
        date.setTypeface(font);
        daysLeft.setTypeface(font);
        yourProgress.setTypeface(font);
        incentiveTitle.setTypeface(font);
        updatedOn.setTypeface(font);
        updatedOnData.setTypeface(font);
        next.setTypeface(font);
        nextData.setTypeface(font);
        completionRatio.setTypeface(font);

        Intent intent = getIntent();
        if (intent != null) {
            incentiveDetails = (IncentiveItem) intent.getSerializableExtra("INCENTIVE_DETAILS");
            // The target RecyclerView only gets a layout manager and adapter when the incentive
            // has at least one target; otherwise it stays empty.
            if (incentiveDetails.getTargets().size() > 0) {
                RecyclerView routeStopList = (RecyclerView) findViewById(R.id.recycler_incentive_details_targets);
                routeStopList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                routeStopList.setHasFixedSize(true);
                TargetsAdapter stopListAdapter = new TargetsAdapter(incentiveDetails.getTargets());
                routeStopList.setAdapter(stopListAdapter);
            }
            // The header and content HTML are joined with a newline and loaded as one document
            // with no base URL, so relative links in the HTML have nothing to resolve against.
            String text = incentiveDetails.getHtmlHeader() + "\n"
                    + incentiveDetails.getHtmlContent();

            WebView webView = (WebView) findViewById(R.id.webView);
            webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
            // The completion-ratio row is shown or removed (GONE, so it takes no space) according
            // to the incentive flag.
            if (incentiveDetails.isCompletionRatioVisible()) {
                ((LinearLayout) findViewById(R.id.lay_completion_ratio)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.lay_completion_ratio)).setVisibility(View.GONE);
            }
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_incentive_detailed);
            // The overall bar animates from 0 to getProgress() over one second, and the same value
            // is shown as a percentage text below.
            Animation animation = new ProgressBarAnimation(progressBar, 0f, incentiveDetails.getProgress());
            animation.setDuration(1000);
            progressBar.startAnimation(animation);

            // Produces the localized label, then " - ", the expected ratio and "%", for example
            // "<label> - 80%".
            completionRatio.setText(getResources().getString(R.string.incentive_expected_completion_ratio ) +
                    " - " + incentiveDetails.getExpectedCompletionRatio() + "%");

            TextView percentile = (TextView) findViewById(R.id.incentive_percentage_text);
            percentile.setText(incentiveDetails.getProgress() + "%");
            // Both update times use formatDateTime with isNext true, so the day gets an ordinal
            // suffix, such as "Mar 22nd 03:15 PM" in the current year in an English locale.
            updatedOnData.setText(formatDateTime(incentiveDetails.getUpdatedOn(), true));
            nextData.setText(formatDateTime(incentiveDetails.getNextUpdate(), true));
            mainTitle.setText(incentiveDetails.getTitle() + "");
            ImageView dateImage = (ImageView) findViewById(R.id.incentive_details_calender);
            ImageView clockImage = (ImageView) findViewById(R.id.incentive_details_stopwatch);
            ImageView mapImage = (ImageView) findViewById(R.id.map_image_hopefully);
            // When the map URL equals the empty string the image view is removed; otherwise Glide
            // loads the URL centre-cropped into it.
            if (incentiveDetails.getMapImageUrl().equals("")) {
                mapImage.setVisibility(View.GONE);
            } else {
                com.bumptech.glide.request.BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
                requestOptions.centerCrop();
                Glide.with(this).load(incentiveDetails.getMapImageUrl()).apply(requestOptions).into(mapImage);
            }
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The calendar icon is chosen only when both dates are given: a single-date icon when
            // start and end fall on the same calendar day, a range icon otherwise. A parse failure
            // is printed and the layout's default icon stays.
            if (!incentiveDetails.getStartDate().equals("") && !incentiveDetails.getEndDate().equals("")) {
                try {
                    Date startDate = dateFormat.parse(incentiveDetails.getStartDate());
                    Date endDate = dateFormat.parse(incentiveDetails.getEndDate());
                    if (isSameDay(startDate, endDate)) {
                        dateImage.setBackgroundResource(R.drawable.ic_calender_selected_date);
                    } else {
                        dateImage.setBackgroundResource(R.drawable.ic_calender_selected_date_range);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            if (!incentiveDetails.getStartDate().equals("")) {
                // Both ends are formatted with isNext false, so in the current year this reads
                // like "Mar 05 09:00 AM - Mar 07 06:00 PM", and in other years like "Mar 05, 2020
                // - Mar 07, 2020".
                date.setText(formatDate(incentiveDetails.getStartDate(), false) + " - " + formatDate(incentiveDetails.getEndDate(), false));
            }
            // With no days-left value the label falls back to the formatted start date and the
            // plain clock icon; otherwise it shows the value as given with the stopwatch icon.
            if (incentiveDetails.getDaysLeft().equals("")) {
                daysLeft.setText("" + formatDate(incentiveDetails.getStartDate(), false));
                clockImage.setBackgroundResource(R.drawable.ic_incentive_stopwatch_normal_clock);
            } else {
                daysLeft.setText("" + incentiveDetails.getDaysLeft());
                clockImage.setBackgroundResource(R.drawable.ic_incentive_stopwatch);
            }
        }
        ImageView goBack = (ImageView) findViewById(R.id.incentive_go_back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the list by starting it explicitly and finishing this screen, rather
                // than relying on the back stack.
                startActivity(new Intent(IncentiveDetailsActivity.this, IncentiveListActivity.class));
                finish();
            }
        });
    }

    /**
     * Compares only the YEAR field of both dates, read through Calendar instances in the default
     * time zone.
     */
    private boolean isSameYear (Date date1, Date date2) {
         Calendar cal1 = Calendar.getInstance();
         Calendar cal2 = Calendar.getInstance();
         cal1.setTime(date1);
         cal2.setTime(date2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    /**
     * True only when day-of-year and year both match, so 10:00 and 23:59 on the same date count as
     * one day, while the same day-of-year in different years does not.
     */
    private boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        return (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
    }

    /**
     * The extra key must stay identical to the one onCreate reads. NEW_TASK lets a caller start
     * this screen from a context that is not an Activity.
     */
    public static Intent createIntent(Context context, IncentiveItem incentiveItem) {
        Intent intent = new Intent(context, IncentiveDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INCENTIVE_DETAILS", incentiveItem);
        return intent;
    }

    /**
     * Parses the input string and picks an output pattern by two choices: whether its year is the
     * current one, and isNext. isNext false gives a zero-padded day and no suffix; isNext true
     * gives an unpadded day with an ordinal suffix. On a parse error it returns an empty string.
     */
    private String formatDate(String inputDate, boolean isNext) {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = inputFormat.parse(inputDate);
            // day of month, used to pick the ordinal suffix
            String parsedDate = new SimpleDateFormat("dd").format(date);
            DateFormat outputFormat;
            boolean sameYear = isSameYear(date, new Date());
            if (!sameYear) {
                if (!isNext) {
                    outputFormat = new SimpleDateFormat("MMM dd, yyyy");
                } else if (parsedDate.endsWith("1") && !parsedDate.endsWith("11")) {
                    outputFormat = new SimpleDateFormat("MMM d'st', yyyy");
                } else if (parsedDate.endsWith("2") && !parsedDate.endsWith("12")) {
                    outputFormat = new SimpleDateFormat("MMM d'nd', yyyy");
                } else if (parsedDate.endsWith("3") && !parsedDate.endsWith("13")) {
                    outputFormat = new SimpleDateFormat("MMM d'rd', yyyy");
                } else {
                    outputFormat = new SimpleDateFormat("MMM d'th', yyyy");
                }
            } else {
                if (!isNext) {
                    // Current-year dates show a time instead of the year, for example "Mar 05
                    // 09:00 AM".
                    outputFormat = new SimpleDateFormat("MMM dd hh:mm aa");
                } else if (parsedDate.endsWith("1") && !parsedDate.endsWith("11")) {
                    outputFormat = new SimpleDateFormat("MMM d'st' hh:mm aa");
                } else if (parsedDate.endsWith("2") && !parsedDate.endsWith("12")) {
                    outputFormat = new SimpleDateFormat("MMM d'nd' hh:mm aa");
                } else if (parsedDate.endsWith("3") && !parsedDate.endsWith("13")) {
                    outputFormat = new SimpleDateFormat("MMM d'rd' hh:mm aa");
                } else {
                    outputFormat = new SimpleDateFormat("MMM d'th' hh:mm aa");
                }
            }
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Follows the same choices as formatDate, but keeps the time even for other years by appending
     * the year after it, for example "Mar 22nd 03:15 PM, 2020" with isNext true.
     */
    private String formatDateTime(String inputDate, boolean isNext) {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = inputFormat.parse(inputDate);
            // day of month, used to pick the ordinal suffix
            String parsedDate = new SimpleDateFormat("dd").format(date);
            DateFormat outputFormat;
            boolean sameYear = isSameYear(date, new Date());
            if (!sameYear) {
                if (!isNext) {
                    outputFormat = new SimpleDateFormat("MMM dd hh:mm aa, yyyy");
                } else if (parsedDate.endsWith("1") && !parsedDate.endsWith("11")) {
                    outputFormat = new SimpleDateFormat("MMM d'st' hh:mm aa, yyyy");
                } else if (parsedDate.endsWith("2") && !parsedDate.endsWith("12")) {
                    outputFormat = new SimpleDateFormat("MMM d'nd' hh:mm aa, yyyy");
                } else if (parsedDate.endsWith("3") && !parsedDate.endsWith("13")) {
                    outputFormat = new SimpleDateFormat("MMM d'rd' hh:mm aa, yyyy");
                } else {
                    outputFormat = new SimpleDateFormat("MMM d'th' hh:mm aa, yyyy");
                }
            } else {
                if (!isNext) {
                    // The current-year patterns here are the same as in formatDate, so both
                    // methods produce the same text for dates in this year.
                    outputFormat = new SimpleDateFormat("MMM dd hh:mm aa");
                } else if (parsedDate.endsWith("1") && !parsedDate.endsWith("11")) {
                    outputFormat = new SimpleDateFormat("MMM d'st' hh:mm aa");
                } else if (parsedDate.endsWith("2") && !parsedDate.endsWith("12")) {
                    outputFormat = new SimpleDateFormat("MMM d'nd' hh:mm aa");
                } else if (parsedDate.endsWith("3") && !parsedDate.endsWith("13")) {
                    outputFormat = new SimpleDateFormat("MMM d'rd' hh:mm aa");
                } else {
                    outputFormat = new SimpleDateFormat("MMM d'th' hh:mm aa");
                }

            }
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
