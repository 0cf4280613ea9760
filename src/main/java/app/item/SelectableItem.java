package app.item;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list item that can be enabled, selected and removed, identified by a stable id.
 *
 * @param <T>  the item's own type
 * @param <VH> the view holder that shows it
 */
public interface SelectableItem<T, VH extends RecyclerView.ViewHolder> {

    long getIdentifier();

    boolean isSelectable();

    boolean isEnabled();

    /**
     * Whether the item may be taken out of its list.
     */
    boolean isRemovable();

    /**
     * Whether the item has already been taken out of its list.
     */
    boolean isRemoved();
}
