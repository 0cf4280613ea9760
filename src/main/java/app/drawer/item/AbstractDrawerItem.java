/*
 * Builds one drawer row and routes its clicks. createView makes the view, either an inflated
 * subclass layout or a padded text row built in code, wraps it in a DrawerViewHolder, binds the
 * name, colors and enabled and selected state through bindViewHelper, then installs the click
 * handler. A click on an enabled item first runs the onClicked hook, then marks the item and its
 * view selected, then reports the item and its adapter position to the listener. The adapter
 * position is found by walking up the view tree to the enclosing RecyclerView.
 */
package app.drawer.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.drawer.Drawer;
import app.holder.ColorHolder;
import app.model.AdapterItem;
import app.style.ColorUtils;

/**
 * A plain drawer item: a name in the theme's text color (hint color when disabled, accent color
 * when selected). Subclasses give their own layout and view type and may recolor the text.
 *
 * @param <T> the item's own type, returned by the with... setters
 */
public class AbstractDrawerItem<T> implements AdapterItem<T, DrawerViewHolder> {

    /**
     * Stays -1 until withIdentifier sets it, and getIdentifier returns it unchanged.
     */
    private long identifier = -1;
    private boolean enabled = true;
    /**
     * Set to true by a click on a selectable item and copied onto the view in bindViewHelper.
     */
    private boolean selected = false;
    private CharSequence name;
    private Typeface typeface;
    /**
     * These three holders are optional and are passed to ColorUtils.resolve together with a theme
     * attribute and a fallback color.
     */
    private ColorHolder enabledColor;
    private ColorHolder disabledColor;
    private ColorHolder selectedColor;
    private Drawer.OnDrawerItemClickListener onItemClickListener;

    /**
     * The unchecked cast returns this item typed as T, so chained calls keep the subclass type
     * only when T is that subclass.
     */
    @SuppressWarnings("unchecked")
    public T withName(CharSequence name) {
        this.name = name;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withIdentifier(long identifier) {
        this.identifier = identifier;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withOnItemClickListener(Drawer.OnDrawerItemClickListener listener) {
        this.onItemClickListener = listener;
        return (T) this;
    }

    /**
     * Layout of the item; 0 builds a single text row.
     */
    public int getLayoutRes() {
        return 0;
    }

    /**
     * View type of the item in the drawer list.
     */
    public int getType() {
        // The value comes from the runtime class name, so all instances of one class share a view
        // type and a subclass gets its own unless it overrides this.
        return getClass().getName().hashCode();
    }

    @Override
    public int getViewType() {
        return getType();
    }

    @Override
    public long getIdentifier() {
        return identifier;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isSectionHeader() {
        return false;
    }

    @Override
    public boolean isRemovable() {
        return true;
    }

    @Override
    public boolean isRemoved() {
        return false;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public ColorHolder getEnabledColor() {
        return enabledColor;
    }

    public ColorHolder getDisabledColor() {
        return disabledColor;
    }

    public Drawer.OnDrawerItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    protected int getTextColor(Context ctx) {
        return isEnabled()
                ? ColorUtils.resolve(getEnabledColor(), ctx, android.R.attr.textColorPrimary, android.R.color.black)
                : ColorUtils.resolve(getDisabledColor(), ctx, android.R.attr.textColorHint, android.R.color.darker_gray);
    }

    protected int getSelectedColor(Context ctx) {
        return ColorUtils.resolve(selectedColor, ctx, android.R.attr.colorAccent, android.R.color.holo_blue_dark);
    }

    /**
     * The icon color is the text color unless a subclass overrides this method.
     */
    protected int getIconColor(Context ctx) {
        return getTextColor(ctx);
    }

    /**
     * Text colors for the item: selectedColor while selected, textColor otherwise.
     */
    protected ColorStateList getColorHolder(int textColor, int selectedColor) {
        // The order of the state sets matters: ColorStateList takes the first set that matches,
        // and the empty set matches every state, so it must come last or the selected color would
        // never show.
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{selectedColor, textColor});
    }

    @Override
    public View createView(Context c, ViewGroup parent) {
        View view;
        if (getLayoutRes() != 0) {
            view = LayoutInflater.from(c).inflate(getLayoutRes(), parent, false);
        } else {
            TextView text = new TextView(c);
            // This is 16dp converted to pixels; at density 2.0 the padding is 32 px on each side.
            int padding = Math.round(16 * c.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view = text;
        }
        DrawerViewHolder holder = new DrawerViewHolder(view);
        // Binding runs before the click handler is installed, and this item is passed along so
        // that the listener receives the item itself.
        bindViewHelper(holder);
        applyBindEvents(this, view);
        return view;
    }

    /**
     * Shows the item's name, colors and state in holder's views.
     */
    protected void bindViewHelper(DrawerViewHolder holder) {
        Context ctx = holder.itemView.getContext();
        // The item is stored as the view's tag, so code that holds only the view can get the item
        // back.
        holder.itemView.setTag(this);
        holder.itemView.setEnabled(isEnabled());
        holder.itemView.setSelected(selected);
        // The name can be null when an inflated layout contains no TextView at all.
        if (holder.name != null) {
            holder.name.setText(name);
            holder.name.setTextColor(getColorHolder(getTextColor(ctx), getSelectedColor(ctx)));
            if (getTypeface() != null) {
                holder.name.setTypeface(getTypeface());
            }
        }
    }

    /**
     * Clicks on view select the item and go to its click listener.
     */
    protected void applyBindEvents(final AdapterItem item, final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled item ignores the click entirely: no hook runs, the item is not
                // selected and no listener is called.
                if (!isEnabled()) {
                    return;
                }
                // The hook runs first, so a subclass such as the expandable item has already
                // flipped its state when the listener sees the item.
                onClicked();
                if (isSelectable()) {
                    selected = true;
                    v.setSelected(true);
                }
                Drawer.OnDrawerItemClickListener listener = getOnItemClickListener();
                if (listener != null) {
                    // The listener's boolean result is not used here.
                    listener.onItemClick(v, positionOf(v), item);
                }
            }
        });
    }

    /**
     * Runs on each click before the listener is told.
     */
    void onClicked() {
    }

    /**
     * Climbs from the view through its parents until the parent is a RecyclerView, keeping the
     * last view below it, which is the list's direct child, and returns that child's adapter
     * position. When no RecyclerView is found, for example for a detached view, the result is
     * NO_POSITION (-1).
     */
    private static int positionOf(View view) {
        View child = view;
        ViewParent parent = view.getParent();
        while (parent instanceof View && !(parent instanceof RecyclerView)) {
            child = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof RecyclerView) {
            return ((RecyclerView) parent).getChildAdapterPosition(child);
        }
        return RecyclerView.NO_POSITION;
    }
}
