package app.drawer;

import android.view.View;

import app.model.AdapterItem;

/**
 * The navigation drawer's item events.
 */
public class Drawer {

    /**
     * Called when a drawer item is clicked. Returns true when the click was handled.
     */
    public interface OnDrawerItemClickListener {
        boolean onItemClick(View view, int position, AdapterItem drawerItem);
    }
}
