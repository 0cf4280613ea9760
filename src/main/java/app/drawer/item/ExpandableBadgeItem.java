/*
 * Drawer row that can expand, showing a badge and an arrow whose angle follows the expanded state.
 * The holder gives the arrow a black expand icon; bindView then styles the badge, recolors that
 * icon and sets the arrow to its resting angle. Clicks reach the parent's listener only through
 * arrowClickListener, which first animates the arrow.
 */
package app.drawer.item;

import app.animation.ViewAnimator;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.drawer.Drawer;
import app.holder.BadgeStyle;
import app.holder.ColorHolder;
import app.holder.TextStyle;
import app.icon.IconDrawable;
import app.iconset.Icons;
import app.model.AdapterItem;
import app.style.StyleUtils;

import com.mikepenz.materialdrawer.R;

import java.util.List;

public class ExpandableBadgeItem extends ExpandableDrawerItem<ExpandableBadgeItem, ExpandableBadgeItem.ViewHolder> {
    /**
     * Arrow angles in degrees, as View rotation takes them; at 180 the expanded arrow is turned
     * upside down.
     */
    protected int collapsedArrowRotation = 0;
    protected int expandedArrowRotation = 180;
    /**
     * Must not be null by the time bindView runs, because bindView calls apply on it.
     */
    protected BadgeStyle badgeStyle = new BadgeStyle();
    protected ColorHolder iconColor;
    protected TextStyle textStyle;
    /**
     * Written on each click inside arrowClickListener from the parent's listener, and read only in
     * that same call.
     */
    private Drawer.OnDrawerItemClickListener onItemClickListener;
    // Rotates the arrow to match the expanded state before delegating the click
    private Drawer.OnDrawerItemClickListener arrowClickListener = new Drawer.OnDrawerItemClickListener() {
        @Override
        public boolean onItemClick(View view, int position, AdapterItem drawerItem) {
            // Disabled items and items without a sub item list leave the arrow alone, yet the
            // click is still passed on below.
            if (drawerItem instanceof ExpandableItem && drawerItem.isEnabled()) {
                ExpandableItem expandableItem = (ExpandableItem) drawerItem;
                if (expandableItem.getSubItems() != null) {
                    if (expandableItem.isExpanded()) {
                        ViewAnimator.animate(view.findViewById(R.id.material_drawer_arrow)).rotation(ExpandableBadgeItem.this.expandedArrowRotation).start();
                    } else {
                        ViewAnimator.animate(view.findViewById(R.id.material_drawer_arrow)).rotation(ExpandableBadgeItem.this.collapsedArrowRotation).start();
                    }
                }
            }

            // Uses super because this class's own getOnItemClickListener returns
            // arrowClickListener, so calling it here would loop back into this method.
            ExpandableBadgeItem.this.onItemClickListener = ExpandableBadgeItem.super.getOnItemClickListener();
            return ExpandableBadgeItem.this.onItemClickListener != null && ExpandableBadgeItem.this.onItemClickListener.onItemClick(view, position, drawerItem);
        }
    };

    @Override
    public void bindView(ViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
        Context ctx = holder.itemView.getContext();
        this.bindViewHelper(holder);
        StyleUtils.applyStyle(this.textStyle, holder.badge);
        this.badgeStyle.apply(holder.badge, this.getColorHolder(this.getTextColor(ctx), this.getSelectedColor(ctx)));
        holder.badgeContainer.setVisibility(View.VISIBLE);
        if (this.getTypeface() != null) {
            holder.badge.setTypeface(this.getTypeface());
        }
        // Only an IconDrawable can be recolored here; iconColor, when set, wins over the inherited
        // icon color.
        if (holder.arrow.getDrawable() instanceof IconDrawable) {
            IconDrawable drawable = (IconDrawable)holder.arrow.getDrawable();
            drawable.color(this.iconColor != null ? this.iconColor.color(ctx) : this.getIconColor(ctx));
        }

        // A recycled holder may still run a rotation from another item; clearing it lets the fixed
        // angle below stick.
        holder.arrow.clearAnimation();
        if (!this.isExpanded()) {
            holder.arrow.setRotation(this.collapsedArrowRotation);
        } else {
            holder.arrow.setRotation(this.expandedArrowRotation);
        }

        this.applyBindEvents(this, holder.itemView);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    public ExpandableBadgeItem withBadgeStyle(BadgeStyle badgeStyle) {
        this.badgeStyle = badgeStyle;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.material_drawer_item_expandable_badge;
    }

    @Override
    public int getType() {
        return R.id.material_drawer_item_expandable_badge;
    }

    /**
     * Hands out the arrow wrapper instead of the stored listener, so every click rotates the arrow
     * before the parent's listener runs.
     */
    @Override
    public Drawer.OnDrawerItemClickListener getOnItemClickListener() {
        return this.arrowClickListener;
    }

    public static class ViewHolder extends DrawerViewHolder {
        public View badgeContainer;
        public TextView badge;
        public ImageView arrow;

        public ViewHolder(View view) {
            super(view);
            this.badgeContainer = view.findViewById(R.id.material_drawer_badge_container);
            this.badge = view.findViewById(R.id.material_drawer_badge);
            this.arrow = view.findViewById(R.id.material_drawer_arrow);
            this.arrow.setImageDrawable(new IconDrawable(view.getContext(), Icons.Icon.mdf_expand_more).sizeDp(16).paddingDp(2).color(Color.BLACK));
        }
    }
}
