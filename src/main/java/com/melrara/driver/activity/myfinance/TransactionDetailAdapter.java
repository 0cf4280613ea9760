/*
 * Shows a transaction's line items in a RecyclerView, one row per TransactionDetail with its
 * description and formatted amount. It keeps the list it was given, so the row count follows that
 * list's size.
 */
package com.melrara.driver.activity.myfinance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.byod.R;

import java.util.ArrayList;

class TransactionDetailAdapter extends RecyclerView.Adapter<TransactionDetailAdapter.DetailViewHolder> {
    ArrayList<TransactionDetail> details;

    public TransactionDetailAdapter(ArrayList<TransactionDetail> details) {
        this.details = details;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int i) {
        // Both text views are set on every bind, so a recycled row never keeps text from the item
        // it showed before.
        TransactionDetail td = details.get(i);
        holder.descriptionText.setText(td.getDescription());
        holder.amountText.setText(td.getFormattedAmount());
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params from the item layout apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myfinance_transaction_detail_item, parent, false);

        return new DetailViewHolder(itemView);
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionText;
        TextView amountText;
        public DetailViewHolder(View itemView) {
            super(itemView);
            descriptionText = itemView.findViewById(R.id.trans_detail_des_tv);
            amountText = itemView.findViewById(R.id.trans_detail_amount_tv);
        }
    }
}
