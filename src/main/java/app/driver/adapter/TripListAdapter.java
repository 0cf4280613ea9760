/*
 * Binds Trip objects to rows inflated from the layout id that the caller passes in, filling in the
 * passenger name and the pickup and drop addresses. Any layout used this way must contain all
 * three pending_* text views, because the holder finds them by those ids and binding writes to
 * them without null checks.
 */
package app.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.repository.model.Trip;

import java.util.ArrayList;

/**
 * Pending trips of a multi-hire, one row per trip with passenger, pickup and drop. The row layout
 * is given by the screen.
 */
public class TripListAdapter extends RecyclerView.Adapter<TripListAdapter.TripViewHolder> {

    private Context context;
    private int layoutResId;
    private ArrayList<Trip> trips;

    public TripListAdapter(Context context, int layoutResId, ArrayList<Trip> trips) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.trips = trips;
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is ignored.
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new TripViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TripViewHolder holder, int position) {
        Trip trip = trips.get(position);
        holder.passengerText.setText(trip.getPassengerName());
        holder.pickupText.setText(trip.getPickupAddress());
        holder.dropText.setText(trip.getDropAddress());
    }

    @Override
    public int getItemCount() {
        // The count is read from the caller's list each time, so the caller has to notify the
        // adapter after it changes that list.
        return trips.size();
    }

    static class TripViewHolder extends RecyclerView.ViewHolder {
        TextView passengerText;
        TextView pickupText;
        TextView dropText;

        TripViewHolder(View itemView) {
            super(itemView);
            passengerText = itemView.findViewById(R.id.pending_passenger_name_tv);
            pickupText = itemView.findViewById(R.id.pending_pickup_address_tv);
            dropText = itemView.findViewById(R.id.pending_drop_address_tv);
        }
    }
}
