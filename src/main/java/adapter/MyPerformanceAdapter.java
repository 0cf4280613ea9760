package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.performance.MyPerformanceEarningsActivity;

import java.util.Locale;

import app.driver.adapter.PerformanceReviewAdapter;
import app.model.DrivingHoursModel;
import app.model.EarningsModel;
import app.model.PerformanceSummary;
import app.model.RatingsAndReviewsModel;
import app.service.PerformanceDomain;
import callback.ApiCallback;
import session.SessionManager;

/**
 * The three pages of the performance screen: today, the last 7 days and this month (the period is
 * sent as the request's duration). Each page shows the completion ratio with the completed,
 * rejected and missed trips, the earnings (tapping the card shows the base and additional parts;
 * "See more" opens the earnings details on the same period), the driving hours and the rating with its reviews. A
 * page loads its data the first time it is shown. The duration is "today" (as the dashboard sends
 * it), then the period's number of days: "7" (the last 7 days) and "30" (this month).
 */
public class MyPerformanceAdapter extends RecyclerView.Adapter<MyPerformanceAdapter.PageViewHolder> {

    public static final String[] PERIODS = {"today", "7", "30"};

    private final Activity activity;
    /**
     * Whether the earnings card shows its base and additional parts; shared by the pages.
     */
    public boolean earningsExpanded = false;

    private final PerformanceSummary[] summaries = new PerformanceSummary[PERIODS.length];
    private final EarningsModel[] earnings = new EarningsModel[PERIODS.length];
    private final DrivingHoursModel[] drivingHours = new DrivingHoursModel[PERIODS.length];
    private final RatingsAndReviewsModel[] ratings = new RatingsAndReviewsModel[PERIODS.length];
    private final boolean[] requested = new boolean[PERIODS.length];

    public MyPerformanceAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return PERIODS.length;
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.performance_page, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        if (!requested[position]) {
            requested[position] = true;
            load(position);
        }
        bind(holder, position);
    }

    private int driverId() {
        String id = SessionManager.getDriverId(activity);
        return id == null || id.isEmpty() ? 0 : Integer.parseInt(id);
    }

    private void load(final int position) {
        PerformanceDomain domain = new PerformanceDomain(activity);
        String period = PERIODS[position];
        domain.getPerformanceSummary(new PageCallback<PerformanceSummary>(position) {
            @Override
            public void onSuccess(PerformanceSummary data) {
                summaries[position] = data;
                refresh(position);
            }
        }, driverId(), period);
        domain.getEarnings(new PageCallback<EarningsModel>(position) {
            @Override
            public void onSuccess(EarningsModel data) {
                earnings[position] = data;
                refresh(position);
            }
        }, driverId(), period);
        domain.getDrivingHours(new PageCallback<DrivingHoursModel>(position) {
            @Override
            public void onSuccess(DrivingHoursModel data) {
                drivingHours[position] = data;
                refresh(position);
            }
        }, driverId(), period);
        domain.getRatingsAndReviews(new PageCallback<RatingsAndReviewsModel>(position) {
            @Override
            public void onSuccess(RatingsAndReviewsModel data) {
                ratings[position] = data;
                refresh(position);
            }
        }, driverId(), period);
    }

    private void refresh(int position) {
        if (!activity.isDestroyed()) {
            notifyItemChanged(position);
        }
    }

    private void bind(final PageViewHolder holder, final int position) {
        PerformanceSummary summary = summaries[position];
        if (summary != null) {
            holder.completionText.setText(String.format(Locale.US, "%.0f%%", summary.getCompletionRate()));
            holder.performanceText.setText(summary.getPerformanceText());
            holder.tripsText.setText(activity.getString(R.string.performance_trips,
                    summary.getCompletedTrips(), summary.getRejectedTrips(), summary.getMissedTrips()));
        } else {
            holder.completionText.setText("");
            holder.performanceText.setText("");
            holder.tripsText.setText("");
        }

        EarningsModel earning = earnings[position];
        if (earning != null) {
            holder.earningsText.setText(earning.getCurrencyCode() + " " + earning.getTotalEarnings());
            holder.earningsPartsText.setText(activity.getString(R.string.performance_earning_parts,
                    earning.getCurrencyCode() + " " + earning.getBaseEarnings(),
                    earning.getCurrencyCode() + " " + earning.getAdditionalEarnings()));
        } else {
            holder.earningsText.setText("");
            holder.earningsPartsText.setText("");
        }
        holder.earningsPartsText.setVisibility(earningsExpanded && earning != null ? View.VISIBLE : View.GONE);
        holder.earningsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                earningsExpanded = !earningsExpanded;
                notifyDataSetChanged();
            }
        });
        holder.seeMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, MyPerformanceEarningsActivity.class).putExtra("tab_position", position));
            }
        });

        DrivingHoursModel hours = drivingHours[position];
        if (hours != null) {
            holder.hoursText.setText(hours.getDrivingHoursForToday());
            holder.hoursWarningText.setText(hours.getWarningText());
        } else {
            holder.hoursText.setText("");
            holder.hoursWarningText.setText("");
        }

        RatingsAndReviewsModel rating = ratings[position];
        if (rating != null) {
            holder.ratingText.setText(activity.getString(R.string.performance_rating,
                    rating.getDriverRating(), rating.getRatersCount()));
            holder.reviewsRecycler.setLayoutManager(new LinearLayoutManager(activity));
            holder.reviewsRecycler.setAdapter(new PerformanceReviewAdapter(rating.getReviews()));
        } else {
            holder.ratingText.setText("");
            holder.reviewsRecycler.setAdapter(null);
        }
    }

    /**
     * Load failures leave the page's cards empty; the other cards still fill in.
     */
    private abstract static class PageCallback<T> implements ApiCallback<T> {
        final int position;

        PageCallback(int position) {
            this.position = position;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(String error) {
        }
    }

    static class PageViewHolder extends RecyclerView.ViewHolder {
        final TextView completionText;
        final TextView performanceText;
        final TextView tripsText;
        final LinearLayout earningsCard;
        final TextView earningsText;
        final TextView earningsPartsText;
        final TextView seeMoreText;
        final TextView hoursText;
        final TextView hoursWarningText;
        final TextView ratingText;
        final RecyclerView reviewsRecycler;

        PageViewHolder(View view) {
            super(view);
            completionText = view.findViewById(R.id.perf_completion_tv);
            performanceText = view.findViewById(R.id.perf_text_tv);
            tripsText = view.findViewById(R.id.perf_trips_tv);
            earningsCard = view.findViewById(R.id.perf_earnings_lay);
            earningsText = view.findViewById(R.id.perf_earnings_tv);
            earningsPartsText = view.findViewById(R.id.perf_earning_parts_tv);
            seeMoreText = view.findViewById(R.id.perf_see_more_tv);
            hoursText = view.findViewById(R.id.perf_hours_tv);
            hoursWarningText = view.findViewById(R.id.perf_hours_warning_tv);
            ratingText = view.findViewById(R.id.perf_rating_tv);
            reviewsRecycler = view.findViewById(R.id.perf_reviews_rv);
        }
    }
}
