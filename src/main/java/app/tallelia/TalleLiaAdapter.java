/*
 * The adapter holds the caller's trip list and changes it in place, so that list always matches
 * what is on screen. A separate map from trip id to state sits beside the lists: the mark methods
 * write it, and binding and clicks read it. The count listeners hear only from addTrip and
 * flushPendingTrips, because those are the only paths that change how many trips are listed. The
 * screen calls addTrip for each new trip and later calls flushPendingTrips to show the ones that
 * are waiting.
 */
package app.tallelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.bidding.TripBiddingOptionsActivity;
import com.melrara.driver.activity.trip.TripRequestingActivity;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import java.util.ArrayList;
import java.util.HashMap;

import listeners.TitleCountListener;

/**
 * Trip scanner list, newest first. A trip that arrives while the list already shows trips waits
 * in a pending list until the screen flushes it (the "new trips" card). A trip can be marked
 * expired, cancelled or taken by another driver; such a row shows its state and can no longer be
 * opened. Tapping an open row starts, for result with the screen's request code, the bidding
 * screen for a trip open to bids and the trip request screen for the others.
 */
public class TalleLiaAdapter extends RecyclerView.Adapter<TalleLiaAdapter.TripViewHolder> {

    /**
     * Told whenever the number of listed trips changes.
     */
    public interface TripCountListener {
        /**
         * Called after the title listener has been given the new size, and only when trips are
         * added or flushed; marking a trip never triggers it.
         */
        void onCountChanged();
    }

    /**
     * Only non-open states are ever stored; a trip with no entry in the map is read as open.
     */
    private static final int STATE_OPEN = 0;
    private static final int STATE_EXPIRED = 1;
    private static final int STATE_CANCELLED = 2;
    private static final int STATE_TAKEN = 3;

    private final Activity activity;
    private final Context context;
    private final ArrayList<TripDetailsSummaryResponse> trips;
    /**
     * Newest first: addTrip inserts at index 0, so trips A then B arriving give [B, A].
     */
    private final ArrayList<TripDetailsSummaryResponse> pendingTrips = new ArrayList<>();
    /**
     * Entries are never removed, so a mark outlives the row. A trip marked before it arrives still
     * binds as marked.
     */
    private final HashMap<Long, Integer> states = new HashMap<>();
    /**
     * Passed to startActivityForResult so the activity can match results from these rows.
     */
    private final int requestCode;
    private final TitleCountListener titleCountListener;
    private TripCountListener countListener;

    public TalleLiaAdapter(Activity activity, Context context, ArrayList<TripDetailsSummaryResponse> trips,
                           int requestCode, TitleCountListener titleCountListener) {
        this.activity = activity;
        this.context = context;
        this.trips = trips;
        this.requestCode = requestCode;
        this.titleCountListener = titleCountListener;
    }

    public void setCountListener(TripCountListener listener) {
        this.countListener = listener;
    }

    /**
     * Shows the trip at the given position when the list is empty; otherwise it waits for
     * flushPendingTrips.
     */
    public void addTrip(TripDetailsSummaryResponse trip, int position) {
        if (trips.isEmpty()) {
            // The list is empty here, so the index is always 0 whatever position is given:
            // position 3 gives min(3, 0) = 0, and the notify index below is min(3, 1 - 1) = 0.
            trips.add(Math.min(position, trips.size()), trip);
            notifyItemInserted(Math.min(position, trips.size() - 1));
            countChanged();
        } else {
            pendingTrips.add(0, trip);
        }
    }

    /**
     * Moves every waiting trip to the top of the list, newest first.
     */
    public void flushPendingTrips() {
        if (pendingTrips.isEmpty()) {
            return;
        }
        // The pending order is kept on top: pending [B, A] over a shown [C] gives [B, A, C].
        trips.addAll(0, pendingTrips);
        pendingTrips.clear();
        // A full refresh, since every row that was already shown has moved down by the pending
        // count.
        notifyDataSetChanged();
        countChanged();
    }

    /**
     * The int overloads widen the id to long before it becomes a map key; an Integer key would
     * never equal the Long keys that binding looks up.
     */
    public void markExpired(int tripId) {
        markState(tripId, STATE_EXPIRED);
    }

    public void markExpired(long tripId) {
        markState(tripId, STATE_EXPIRED);
    }

    public void markCancelled(int tripId) {
        markState(tripId, STATE_CANCELLED);
    }

    public void markCancelled(long tripId) {
        markState(tripId, STATE_CANCELLED);
    }

    public void markAcceptedByAnother(int tripId) {
        markState(tripId, STATE_TAKEN);
    }

    public void markAcceptedByAnother(long tripId) {
        markState(tripId, STATE_TAKEN);
    }

    private void markState(long tripId, int state) {
        states.put(tripId, state);
        for (int i = 0; i < pendingTrips.size(); i++) {
            // A waiting trip that gets marked is dropped and never shown; only the first pending
            // match is removed.
            if (idOf(pendingTrips.get(i)) == tripId) {
                pendingTrips.remove(i);
                break;
            }
        }
        // There is no break here, so every listed row with this id is redrawn, duplicates
        // included.
        for (int i = 0; i < trips.size(); i++) {
            if (idOf(trips.get(i)) == tripId) {
                notifyItemChanged(i);
            }
        }
    }

    private static long idOf(TripDetailsSummaryResponse trip) {
        // Turns any trip id type into a long through its text form; an id whose text is not a
        // whole number makes parseLong throw NumberFormatException.
        return Long.parseLong(String.valueOf(trip.getTripId()));
    }

    private void countChanged() {
        // The title listener is required and is told first; the count listener is optional.
        titleCountListener.setTitleCount(trips.size());
        if (countListener != null) {
            countListener.onCountChanged();
        }
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.scanner_trip_item, parent, false);
        return new TripViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TripViewHolder holder, int position) {
        final TripDetailsSummaryResponse trip = trips.get(position);
        holder.pickupText.setText(trip.getPickupAddress());
        holder.dropText.setText(trip.getDropAddress());
        Integer state = states.get(idOf(trip));
        int current = state == null ? STATE_OPEN : state;
        switch (current) {
            case STATE_EXPIRED:
                holder.statusText.setText(R.string.scanner_trip_expired);
                break;
            case STATE_CANCELLED:
                holder.statusText.setText(R.string.scanner_trip_cancelled);
                break;
            case STATE_TAKEN:
                holder.statusText.setText(R.string.scanner_trip_taken);
                break;
            default:
                holder.statusText.setText("");
                break;
        }
        // Marked rows show their state text, drawn at half opacity and disabled.
        holder.statusText.setVisibility(current == STATE_OPEN ? View.GONE : View.VISIBLE);
        holder.itemView.setAlpha(current == STATE_OPEN ? 1f : 0.5f);
        holder.itemView.setEnabled(current == STATE_OPEN);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is checked again at tap time, because a row bound as open may have
                // been marked before it is rebound.
                Integer clickedState = states.get(idOf(trip));
                if (clickedState != null && clickedState != STATE_OPEN) {
                    return;
                }
                Intent intent;
                if (trip.isBiddingEnabled()) {
                    intent = new Intent(activity, TripBiddingOptionsActivity.class);
                    intent.putExtra("TRIP_REQ_DETAILS", trip);
                } else {
                    intent = TripRequestingActivity.newIntent(activity, trip);
                    // Clears every flag newIntent set, so the request screen starts with no launch
                    // flags.
                    intent.setFlags(0);
                }
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    /**
     * The three text views are looked up once for each inflated row and reused on every bind.
     */
    static class TripViewHolder extends RecyclerView.ViewHolder {
        TextView pickupText;
        TextView dropText;
        TextView statusText;

        TripViewHolder(View itemView) {
            super(itemView);
            pickupText = itemView.findViewById(R.id.scanner_pickup_tv);
            dropText = itemView.findViewById(R.id.scanner_drop_tv);
            statusText = itemView.findViewById(R.id.scanner_status_tv);
        }
    }
}
