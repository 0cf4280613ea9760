/*
 * Lists trip transactions in a RecyclerView, placing a date header above the first row of each
 * date and letting each row expand to show its line items in a nested list. Two pieces of state
 * live in the adapter rather than in the recycled view holders: the positions that carry a date
 * header and the positions the user has expanded. Binding reads both to set visibility, and the
 * holder's click handler writes the expanded positions, so the state follows the data position
 * while holder views are reused.
 */
package com.melrara.driver.activity.myfinance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.byod.R;

import java.util.ArrayList;
import java.util.Objects;

class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.TransactionViewHolder> {
    Context context;
    ArrayList<Transaction> transactions;
    /**
     * Positions that show the date header; entries are added during binding and are never removed.
     */
    ArrayList<Integer> shownDayPositions = new ArrayList<>();
    ArrayList<String> shownDays = new ArrayList<>();
    /**
     * Adapter positions whose detail section is open.
     */
    ArrayList<Integer> expandedPositions = new ArrayList<>();

    public TransactionListAdapter(Context context, ArrayList<Transaction> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int i) {
        final Transaction t = transactions.get(i);
        // The day header is shown only on the first item bound for each date
        if(!shownDayPositions.contains(i)
                && (i == 0 || !Objects.equals(t.getCreatedDate(), transactions.get(i - 1).getCreatedDate()))) {
            if(!shownDays.contains(t.getCreatedDate())) shownDays.add(t.getCreatedDate());
            // Example with dates [A, A, B]: position 0 qualifies as the first item, position 1
            // matches its predecessor, and position 2 differs from position 1, so positions 0 and
            // 2 are recorded.
            shownDayPositions.add(i);
            holder.dayText.setText(t.getCreatedDate());
        }
        // Visibility is set in both branches because a recycled holder may still show the header
        // from an earlier row.
        if(shownDayPositions.contains(i)){
            holder.dayText.setText(t.getCreatedDate());
            holder.dayText.setVisibility(View.VISIBLE);
        } else {
            holder.dayText.setVisibility(View.GONE);
        }
        holder.timeText.setText(t.getCreatedTime());
        holder.titleText.setText(t.getVehicleType()+" - "+t.getTripId());

        holder.amountText.setLetterSpacing(.3f);
        holder.amountText.setText(t.getFormattedTripFare());
        holder.earnedAmountText.setText(t.getFormattedTripFare());
        // A new detail adapter is created on each bind so the nested list shows this row's line
        // items and not those of the row the holder served before.
        TransactionDetailAdapter tdAdapter = new TransactionDetailAdapter(t.getDetails());
        holder.detailsList.setAdapter(tdAdapter);
        // Expansion is restored from the stored positions, not from the holder, because a reused
        // holder would otherwise carry another row's open state.
        if(!expandedPositions.isEmpty() && expandedPositions.contains(i)) {
            holder.descriptionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.myfinance_all_transactions_list_item, parent, false);

        return new TransactionViewHolder(itemView);
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dayText;
        TextView titleText;
        TextView amountText;
        TextView timeText;
        LinearLayout transLayout;
        LinearLayout descriptionLayout;
        TextView earnedAmountText;
        RecyclerView detailsList;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.day_tv);
            titleText = itemView.findViewById(R.id.trans_title);
            amountText = itemView.findViewById(R.id.trans_amount);
            timeText = itemView.findViewById(R.id.trans_time);
            transLayout = itemView.findViewById(R.id.trans_lay);
            descriptionLayout = itemView.findViewById(R.id.description_lay);
            earnedAmountText = itemView.findViewById(R.id.u_earned_amount);
            detailsList = itemView.findViewById(R.id.trans_details_rv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Toggles by the layout's current visibility and records the change so
            // onBindViewHolder shows the same state when this position is bound again.
            if(descriptionLayout.getVisibility() == View.VISIBLE) {
                // Wrapping the position in an Integer makes remove delete that value instead of
                // the element at that index.
                expandedPositions.remove(new Integer(getAdapterPosition()));
                descriptionLayout.setVisibility(View.GONE);
            } else{
                descriptionLayout.setVisibility(View.VISIBLE);
                expandedPositions.add(getAdapterPosition());
            }
        }
    }
}
