package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.model.AdapterItem;

/**
 * A RecyclerView adapter over list items that build their own views. Each row is a frame that
 * gets the view its item creates.
 *
 * @param <Item> the item type
 */
public class ItemAdapter<Item extends AdapterItem> extends RecyclerView.Adapter<ItemAdapter.RowHolder> {

    private final List<Item> items = new ArrayList<>();
    private boolean removalPending = false;

    public ItemAdapter(List<Item> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public Item getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Announces that the next removeAt takes out a single row, so only that row is animated away
     * instead of the whole list being redrawn.
     */
    public void prepareRemoval() {
        removalPending = true;
    }

    public void removeAt(int position) {
        items.remove(position);
        if (removalPending) {
            notifyItemRemoved(position);
        } else {
            notifyDataSetChanged();
        }
        removalPending = false;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(frame);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        frame.removeAllViews();
        View view = items.get(position).createView(frame.getContext(), frame);
        frame.addView(view);
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View view) {
            super(view);
        }
    }
}
