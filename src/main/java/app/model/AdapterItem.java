/*
 * Declares a list row that is both selectable and sectioned, reports its view type and creates its
 * own view; the three redeclared checks come from the two parent interfaces.
 */
package app.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.item.SectionedItem;
import app.item.SelectableItem;

public interface AdapterItem<T, VH extends RecyclerView.ViewHolder>
        extends SelectableItem<T, VH>, SectionedItem<T, AdapterItem> {
    int getViewType();

    @Override
    boolean isSelectable();

    @Override
    boolean isEnabled();

    @Override
    boolean isSectionHeader();

    View createView(Context c, ViewGroup parent);
}
