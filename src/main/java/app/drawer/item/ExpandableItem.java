package app.drawer.item;

import java.util.List;

import app.model.AdapterItem;

/**
 * A drawer item with sub-items that it shows or hides.
 */
public interface ExpandableItem {

    /**
     * The sub-items, or null when the item has none.
     */
    List<AdapterItem> getSubItems();

    boolean isExpanded();
}
