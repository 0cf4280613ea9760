/*
 * Lists the stops of one trip from Drop_History entries, one row each, labelling the first as the
 * pickup, the last as the drop and any in between by number. Each row shows the stop's address and
 * a formatted time. The first row gets a dot marker and later rows a square, and a connecting line
 * is hidden on the last row. formatStopTime uses the same today, yesterday, current year and older
 * cases as the trip history time label.
 */
package app.driver.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.newTripHistory.Drop_History;

import java.util.Calendar;
import java.util.List;

public class TripStopsAdapter extends RecyclerView.Adapter<TripStopsAdapter.StopViewHolder> {

    private Context context;
    private List<Drop_History> stops;
    private int layoutResId;

    public TripStopsAdapter(List<Drop_History> stops, int layoutResId, Context context) {
        this.stops = stops;
        this.layoutResId = layoutResId;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return stops.size();
    }

    /**
     * Takes milliseconds; the caller multiplies the stored seconds by 1000 first. Same-day and
     * previous-day times show only hour and minute, other times in the current year add month and
     * day, and older ones add the year.
     */
    public String formatStopTime(long millis) {
        Calendar timestamp;
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        timestamp = Calendar.getInstance();
        timestamp.setTimeInMillis(millis);
        yesterday.add(Calendar.DATE, -1);

        if (today.get(Calendar.YEAR) == timestamp.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == timestamp.get(Calendar.DAY_OF_YEAR)) {
            return ("Today " + DateFormat.format("h:mm aaa", timestamp));
        } else if (yesterday.get(Calendar.YEAR) == timestamp.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == timestamp.get(Calendar.DAY_OF_YEAR)){
            return("Yesterday " + DateFormat.format("h:mm aaa", timestamp));
        } else if (today.get(Calendar.YEAR) == timestamp.get(Calendar.YEAR)) {
            return DateFormat.format("MMM-dd, hh:mm aaa", timestamp).toString();
        } else {
            return DateFormat.format("yyyy-MMM-dd, hh:mm aaa", timestamp).toString();
        }
    }

    @Override
    public void onBindViewHolder(final TripStopsAdapter.StopViewHolder holder, final int position) {

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface typeface2 = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");

        holder.stopLabelView.setTypeface(typeface);
        holder.addressView.setTypeface(typeface);
        holder.timeView.setTypeface(typeface);

        // With more than two stops, the middle rows are numbered by position: four stops give
        // Pickup, Stop 1, Stop 2, Drop. With two stops the rows read Pickup and Drop, and a single
        // stop shows only Pickup.
        if (stops.size() > 2) {
            if (position == 0) {
                holder.stopLabelView.setText("Pickup");
            } else if (position == stops.size() - 1){
                holder.stopLabelView.setText("Drop");
            } else {
                holder.stopLabelView.setText("Stop " + position);
            }
        } else {
            if (position == 0) {
                holder.stopLabelView.setText("Pickup");
            } else {
                holder.stopLabelView.setText("Drop");
            }
        }

        holder.addressView.setText("" + stops.get(position).getAddress());
        // Stop time arrives in seconds; an empty value counts as zero
        holder.timeView.setText("" +formatStopTime(Long.parseLong(stops.get(position).getTime().equals("") ? "0" : stops.get(position).getTime()) * 1000));

        // Only the first row gets the dot marker; every later row, including the drop, gets the
        // square.
        if (position == 0) {
            holder.logoView.setImageResource(R.drawable.blue_dot);
        } else {
            holder.logoView.setImageResource(R.drawable.orange_square);
        }

        // The line joins a row to the next one, so it is hidden on the last row. It is set visible
        // again on every other row because a reused holder may keep the hidden state from an
        // earlier bind.
        if (position == stops.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public TripStopsAdapter.StopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new TripStopsAdapter.StopViewHolder(v);
    }

    public static class StopViewHolder extends RecyclerView.ViewHolder {

        TextView stopLabelView, addressView, timeView;
        ImageView logoView;
        View lineView;

        public StopViewHolder(View v) {
            super(v);
            stopLabelView = v.findViewById(R.id.txt_what_stop);
            addressView = v.findViewById(R.id.txt_stop_address);
            timeView = v.findViewById(R.id.txt_time);
            logoView = v.findViewById(R.id.drop_or_pickup_logo);
            lineView = v.findViewById(R.id.lay_line);
        }
    }

}
