/*
 * Shows review entries as cards, each with an icon, a label and a background colour taken from the
 * entry.
 */
package app.driver.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.byod.R;

import java.util.ArrayList;

import app.driver.model.ReviewEntry;

public class PerformanceReviewAdapter extends RecyclerView.Adapter<PerformanceReviewAdapter.ReviewViewHolder> {
    /**
     * Held by reference, so changes to the caller's list appear only after the adapter is
     * notified.
     */
    private ArrayList<ReviewEntry> items;
    public static class ReviewViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public CardView card;
        public ReviewViewHolder(View v) {
            super(v);
            // Views are looked up once per holder, not on every bind.
            icon = v.findViewById(R.id.icon_iv);
            label = v.findViewById(R.id.review_tv);
            card = v.findViewById(R.id.bg_lay);
        }
    }
    public PerformanceReviewAdapter(ArrayList<ReviewEntry> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        ReviewEntry ri = items.get(position);
        holder.label.setText(ri.getLabel());
        holder.icon.setImageResource(ri.getIconRes());
        // Color.parseColor needs a form such as "#RRGGBB" or a colour name it knows and throws
        // IllegalArgumentException otherwise, so each entry's colour string must follow that.
        holder.card.setCardBackgroundColor(Color.parseColor(ri.getColor()));
    }
    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_performance_review_item, parent, false);
        return new ReviewViewHolder(v);
    }
}
