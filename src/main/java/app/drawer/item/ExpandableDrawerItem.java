package app.drawer.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.model.AdapterItem;

/**
 * A drawer item that opens and closes its sub-items when clicked. Subclasses give the layout and
 * the view holder, and extend bindView.
 *
 * @param <Item> the item's own type
 * @param <VH>   the view holder of its layout
 */
public abstract class ExpandableDrawerItem<Item, VH extends DrawerViewHolder> extends AbstractDrawerItem<Item>
        implements ExpandableItem {

    private List<AdapterItem> subItems;
    private boolean expanded = false;

    @SuppressWarnings("unchecked")
    public Item withSubItems(List<AdapterItem> subItems) {
        this.subItems = subItems == null ? null : new ArrayList<>(subItems);
        return (Item) this;
    }

    @Override
    public List<AdapterItem> getSubItems() {
        return subItems;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    public abstract VH createViewHolder(View view);

    /**
     * Shows the item in holder; payloads are the changes asked for, empty for a full bind.
     */
    public void bindView(VH holder, List payloads) {
        bindViewHelper(holder);
    }

    @Override
    public View createView(Context c, ViewGroup parent) {
        View view = LayoutInflater.from(c).inflate(getLayoutRes(), parent, false);
        VH holder = createViewHolder(view);
        bindView(holder, new ArrayList<Object>());
        return view;
    }

    /**
     * An item with sub-items flips between open and closed on each click.
     */
    @Override
    void onClicked() {
        if (subItems != null) {
            expanded = !expanded;
        }
    }
}
