/*
 * Secondary drawer entry with its own layout and view type id, whose text uses secondary text
 * colors when enabled and hint text colors when disabled.
 */
package app.drawer.item;

import android.content.Context;

import com.mikepenz.materialdrawer.R;

import app.style.ColorUtils;

public class SecondaryDrawerItem extends AbstractDrawerItem<SecondaryDrawerItem> {
    @Override
    public int getLayoutRes() {
        return R.layout.material_drawer_item_secondary;
    }

    @Override
    public int getType() {
        return R.id.material_drawer_item_secondary;
    }

    @Override
    protected int getTextColor(Context ctx) {
        // The item's own enabled or disabled color goes first, with a theme attribute and color
        // resource after it.
        return this.isEnabled() ? ColorUtils.resolve(this.getEnabledColor(), ctx, R.attr.material_drawer_secondary_text, R.color.material_drawer_secondary_text) : ColorUtils.resolve(this.getDisabledColor(), ctx, R.attr.material_drawer_hint_text, R.color.material_drawer_hint_text);
    }
}
