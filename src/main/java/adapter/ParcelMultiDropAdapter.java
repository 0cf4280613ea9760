/*
 * Shows a parcel trip's drop points as a numbered list, one row per MultiDrop, in the order the
 * trip summary returns them. The constructor reads the drop list once and uses an empty list when
 * the trip has none. Each row is inflated from the caller's layout, and binding sets the number,
 * the address and whether the address is struck through.
 */
package adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.model.MultiDrop;

import java.util.ArrayList;

/**
 * The drop points of a parcel trip in order, numbered; a drop already reached is struck through.
 */
public class ParcelMultiDropAdapter extends RecyclerView.Adapter<ParcelMultiDropAdapter.DropViewHolder> {

    private final Context context;
    private final int layoutResId;
    private final ArrayList<MultiDrop> drops;

    public ParcelMultiDropAdapter(Context context, int layoutResId, TripDetailsSummaryResponse trip) {
        this.context = context;
        this.layoutResId = layoutResId;
        // A null drop list becomes an empty one, so getItemCount and binding never see null and a
        // trip without drops shows no rows.
        this.drops = trip.getPassengerDropPoints() == null ? new ArrayList<MultiDrop>() : trip.getPassengerDropPoints();
    }

    @Override
    public DropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new DropViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DropViewHolder holder, int position) {
        MultiDrop drop = drops.get(position);
        // Numbers are 1-based from the adapter position: the first drop shows 1, the third shows
        // 3.
        holder.indexText.setText(String.valueOf(position + 1));
        holder.addressText.setText(drop.getAddress());
        // The flag is set or cleared on every bind because a recycled holder keeps the paint flags
        // of the drop it showed last. OR and AND-NOT change only the strike-through bit and leave
        // the other flags as they are.
        if (drop.isReached()) {
            holder.addressText.setPaintFlags(holder.addressText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.addressText.setPaintFlags(holder.addressText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public int getItemCount() {
        return drops.size();
    }

    static class DropViewHolder extends RecyclerView.ViewHolder {
        final TextView indexText;
        final TextView addressText;

        DropViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.multidrop_index_tv);
            addressText = itemView.findViewById(R.id.multidrop_address_tv);
        }
    }
}
