/*
 * Adapts performance items to the list entries that AbstractListAdapter is built on.
 */
package app.driver.adapter;

import java.util.List;

import app.driver.model.PerformanceItem;
import app.list.AbstractListAdapter;
import app.list.ListEntry;

public class TierItemAdapter extends AbstractListAdapter<PerformanceItem> {
    public TierItemAdapter(List<PerformanceItem> list) {
        super(list);
    }

    @Override
    protected ListEntry toEntry(PerformanceItem item) {
        // The anonymous entry reads the item on every call rather than copying its fields, so
        // later changes to the item show through; the description is always empty.
        ListEntry entry =  new ListEntry() {
            @Override
            public double getValue() {
                return item.getValue();
            }

            @Override
            public String getDescription() {
                return "";
            }

            @Override
            public String getTitle() {
                return item.getTitle();
            }

            @Override
            public String getSubtitle() {
                return item.getSubtitle();
            }
        };
        return entry;
    }
}
