/*
 * Removes items from an ItemAdapter by identifier. filterKeep works as a keep-or-drop predicate
 * that does the removal as a side effect, and the setters return this so configuration calls can
 * be chained.
 */
package app.list;

import app.adapter.ItemAdapter;
import app.model.AdapterItem;

public class ItemRemover {

    protected ItemAdapter<AdapterItem> adapter;

    private DrawerAdapter callback;
    private boolean pending = false;
    private boolean loading = false;
    protected boolean autoRemove = true;
    private boolean hasError = false;
    private boolean locked = false;
    private boolean enabled = true;

    /**
     * A removable item is removed from the adapter by its identifier and reported as not kept; any
     * other item is kept untouched.
     */
    public boolean filterKeep(AdapterItem item) {
        if (item.isRemovable()) {
            removeById(item.getIdentifier());
            return false;
        } else {
            return true;
        }
    }

    public void removeById(long id) {
        int cnt = adapter.getItemCount();
        for (int i = 0; i < cnt; ++i) {
            AdapterItem item = adapter.getItemAt(i);
            // Items already marked removed are skipped, and prepareRemoval runs before each
            // removeAt.
            if (item.getIdentifier() == id && !item.isRemoved()) {
                adapter.prepareRemoval();
                adapter.removeAt(i);
            }
        }
    }

    public ItemRemover withOptions(ItemOptions options) {
        return this;
    }

    public ItemRemover setCallback(DrawerAdapter callback) {
        this.callback = callback;
        return this;
    }

    public ItemRemover setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }
}
