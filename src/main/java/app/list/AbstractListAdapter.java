/*
 * Backs a ListView-style list by turning each stored item into a ListEntry through the subclass's
 * toEntry and showing it in a row built in code. getView reuses a recycled row through the
 * RowViews kept in its tag, so a row's views are created once and then only rebound. The value is
 * printed with two decimals in the device locale, and the description line collapses when it has
 * no text.
 */
package app.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A list of items shown as value rows. Subclasses turn each item into a {@link ListEntry}; the row
 * shows the title with the value beside it, and the subtitle and description below.
 *
 * @param <T> the item type
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

    /**
     * The list is kept by reference and not copied, so changes the caller makes to it show after
     * notifyDataSetChanged. A null list becomes an empty one, so getCount still works.
     */
    private final List<T> items;

    public AbstractListAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    protected abstract ListEntry toEntry(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListEntry getItem(int position) {
        // toEntry is called again on every call, and nothing is cached. The position must be from
        // 0 to getCount()-1.
        return toEntry(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row;
        if (convertView == null) {
            row = new RowViews(parent.getContext());
            convertView = row.root;
            convertView.setTag(row);
        } else {
            // Any convertView passed in must be a row created here, carrying RowViews as its tag,
            // or the cast fails.
            row = (RowViews) convertView.getTag();
        }
        ListEntry entry = getItem(position);
        row.title.setText(entry.getTitle());
        // For example, 1234.5 shows as 1234.50, or as 1234,50 in locales that use a decimal comma.
        row.value.setText(String.format(Locale.getDefault(), "%.2f", entry.getValue()));
        row.subtitle.setText(entry.getSubtitle());
        String description = entry.getDescription();
        row.description.setText(description);
        // Null and empty both hide the line with GONE so it takes no space. The visibility is set
        // on every bind because recycled rows keep their last state.
        row.description.setVisibility(description == null || description.isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class RowViews {
        final LinearLayout root;
        final TextView title;
        final TextView value;
        final TextView subtitle;
        final TextView description;

        RowViews(Context context) {
            // The padding is 12 dp on every side, which is 36 px at density 3.
            int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            LinearLayout top = new LinearLayout(context);
            top.setOrientation(LinearLayout.HORIZONTAL);
            title = new TextView(context);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            // Zero width with weight 1 lets the title take all the space the value leaves, which
            // keeps the value at the right edge.
            top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            value = new TextView(context);
            top.addView(value, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(top);
            subtitle = new TextView(context);
            root.addView(subtitle);
            description = new TextView(context);
            root.addView(description);
        }
    }
}
