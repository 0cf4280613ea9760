/*
 * Lists past trips from TripHistoryItemNew objects, one row per trip. Each row shows the trip id,
 * the subtotal with its currency code, the first pickup address, a relative pickup time and an
 * icon for a road pickup or the payment type. The trip list lives in a static field that the
 * constructor overwrites, so all instances share the list passed most recently. The static nested
 * view holder reads that list on a tap to open NewTripHistoryDetailActivity for the row.
 */
package app.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.triplist.new_trip_history.NewTripHistoryDetailActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.newTripHistory.TripHistoryItemNew;

import java.util.Calendar;
import java.util.List;

public class TripHistoryAdapter extends RecyclerView.Adapter<TripHistoryAdapter.TripHistoryViewHolder> {

    private Context context;
    /**
     * Static so that the static TripHistoryViewHolder can index it in onClick; building a second
     * adapter replaces the list the first one reads.
     */
    private static List<TripHistoryItemNew> trips;
    private int layoutResId;

    public TripHistoryAdapter(List<TripHistoryItemNew> trips, int layoutResId, Context context) {
        TripHistoryAdapter.trips = trips;
        this.layoutResId = layoutResId;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    /**
     * The checks run in order. The same day gives "Today" plus the time, the previous day gives
     * "Yesterday" plus the time, another day in the current year drops the year, and older times
     * include it. Both day checks compare year and day of year in the default time zone. The
     * context argument is not read.
     */
    public String formatRelativeTime(Context context, long millis) {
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
    public void onBindViewHolder(final TripHistoryAdapter.TripHistoryViewHolder holder, final int position) {

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface typeface2 = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");

        holder.titleView.setTypeface(typeface);
        holder.amountView.setTypeface(typeface);
        holder.addressView.setTypeface(typeface);
        holder.timeView.setTypeface(typeface);

        holder.titleView.setText("Trip ID - " + trips.get(position).getTripId());
        // %.2f rounds to two decimals using the default locale, so a subtotal of 12.5 with code
        // ABC shows "ABC  12.50", with two spaces between.
        holder.amountView.setText(trips.get(position).getCurrencyCode() + "  " + String.format("%.2f", trips.get(position).getSubTotal()));
        // Only the first pickup entry is shown, and binding needs the pickup list to have at least
        // one element.
        holder.addressView.setText("" + trips.get(position).getPickup().get(0).getAddress());
        // Pickup time arrives in seconds
        holder.timeView.setText("" + formatRelativeTime(context, Long.parseLong(trips.get(position).getPickup().get(0).getTime()) * 1000));

        // A road pickup trip gets its own icon whatever its payment type. Otherwise payment types
        // 1, 2 and 3 choose the cash, card and points icons, and other values set no image.
        if (trips.get(position).getIsRpp()) {
            holder.iconView.setImageResource(R.drawable.ic_trip_roadpickup);
        } else if (trips.get(position).getPaymentType() == 1) {
            holder.iconView.setImageResource(R.drawable.ic_trip_cash);
        } else if (trips.get(position).getPaymentType() == 2) {
            holder.iconView.setImageResource(R.drawable.ic_trip_card);
        } else if (trips.get(position).getPaymentType() == 3) {
            holder.iconView.setImageResource(R.drawable.ic_trip_points);
        }

    }

    @Override
    public TripHistoryAdapter.TripHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new TripHistoryViewHolder(v);
    }

    public static class TripHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView, amountView, addressView, timeView;
        ImageView iconView;

        public TripHistoryViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title_tv);
            amountView = v.findViewById(R.id.amount_tv);
            addressView = v.findViewById(R.id.address_tv);
            timeView = v.findViewById(R.id.time_tv);
            iconView = v.findViewById(R.id.image_iv);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's place in the current layout, and that index into
            // the shared static list picks the trip handed to the detail screen.
            Intent intent = NewTripHistoryDetailActivity.newIntent(v.getContext(), trips.get(getLayoutPosition()));
            v.getContext().startActivity(intent);
        }
    }

}
