/*
 * Shows one row per JSON object, each holding a "timestamp" in seconds and a trip "count", inside
 * a RecyclerView. onCreateViewHolder inflates the layout id given to the constructor, the view
 * holder caches its text views and button, and onBindViewHolder fills them, taking the day label
 * from formatDayLabel. A row's button opens one of two performance screens, chosen by a stored
 * boolean flag, and then finishes the hosting activity.
 */
package app.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.DriverPerformanceActivity;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.byod.R;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import app.util.ToolbarStyler;

public class DailyPerformanceAdapter extends RecyclerView.Adapter<DailyPerformanceAdapter.DailyPerformanceViewHolder> {

    private Activity activity;
    private List<JSONObject> items;
    private int layoutResId;

    public DailyPerformanceAdapter(List<JSONObject> items, int layoutResId, Activity activity) {
        this.items = items;
        this.layoutResId = layoutResId;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns "Today " or "Yesterday " followed by the day, month and year, and an empty string
     * for every other day, so older rows get a blank title. The input is seconds, multiplied by
     * 1000 to get milliseconds: 90 becomes 90000. The context argument is not read.
     */
    public String formatDayLabel(Context context, long seconds) {
        Calendar timestamp;
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        timestamp = Calendar.getInstance();
        timestamp.setTimeInMillis(seconds * 1000);
        // Stepping back one day through Calendar crosses month and year ends, and the checks below
        // compare the year as well as the day of year, so on the first day of a year a timestamp
        // from the last day of the previous year still counts as yesterday.
        yesterday.add(Calendar.DATE, -1);

        if (today.get(Calendar.YEAR) == timestamp.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == timestamp.get(Calendar.DAY_OF_YEAR)) {
            return ("Today " + DateFormat.format("dd MMM yyyy", timestamp));
        } else if (yesterday.get(Calendar.YEAR) == timestamp.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == timestamp.get(Calendar.DAY_OF_YEAR)){
            return("Yesterday " + DateFormat.format("dd MMM yyyy", timestamp));
        } else {
            return "";
        }
    }

    @Override
    public void onBindViewHolder(final DailyPerformanceViewHolder holder, final int position) {

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface typeface2 = Typeface.createFromAsset(activity.getAssets(), "fonts/notosansregular.ttf");

        holder.dateTitleView.setTypeface(typeface);
        holder.tripCountView.setTypeface(typeface);
        holder.tripsCompletedView.setTypeface(typeface);

        // Any exception in this block is caught and ignored, such as a JSONException when
        // "timestamp" or "count" is missing. Text set before the failure stays, and the button
        // gets no new listener for this bind.
        try {
            holder.dateTitleView.setText("" + formatDayLabel(activity, (items.get(position).getLong("timestamp"))));
            holder.tripCountView.setText("" + items.get(position).getInt("count"));

            holder.viewEarningsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;

                    // The flag read through ToolbarStyler picks MyPerformanceActivity when true
                    // and DriverPerformanceActivity otherwise.
                    if (ToolbarStyler.getBoolean(activity, ToolbarStyler.MY_PERFORMANCE_KEY)) {
                        intent = new Intent(activity, MyPerformanceActivity.class);
                    } else {
                        intent = new Intent(activity, DriverPerformanceActivity.class);
                    }

                    activity.startActivity(intent);
                    // Finishing right after startActivity removes this screen from the back stack,
                    // so going back from the opened screen does not return here.
                    activity.finish();
                }
            });
        } catch (Exception e) {
        }

    }

    @Override
    public DailyPerformanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new DailyPerformanceViewHolder(v);
    }

    public static class DailyPerformanceViewHolder extends RecyclerView.ViewHolder {

        TextView dateTitleView, tripCountView, tripsCompletedView;
        MaterialButton viewEarningsButton;

        public DailyPerformanceViewHolder(View v) {
            super(v);
            dateTitleView = v.findViewById(R.id.tv_date_title);
            tripCountView = v.findViewById(R.id.tv_trip_count);
            tripsCompletedView = v.findViewById(R.id.tv_trips_completed);
            viewEarningsButton = v.findViewById(R.id.btn_view_earnings);
        }
    }

}
