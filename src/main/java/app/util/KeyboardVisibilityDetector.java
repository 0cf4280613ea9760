/*
 * Reports soft-keyboard open and close changes by comparing the root view height with the visible
 * window frame on each global layout pass. addListener creates one detector per listener and
 * registers it on the activity's first content child. removeListener detaches it again. A static
 * map ties each listener to its detector, so callers must remove listeners to release the views.
 * hideKeyboard is a separate helper that hides input for a view's window.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

/**
 * A keyboard util class to detect keyboard visibility changes and hide the keyboard
 */
public class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Keyed by listener, so adding the same listener twice replaces the earlier detector instead
     * of stacking a second one.
     */
    private static HashMap<KeyboardListener, KeyboardVisibilityDetector> listeners = new HashMap<KeyboardListener, KeyboardVisibilityDetector>();

    private KeyboardListener listener;
    private View contentView;
    /**
     * Null until the first layout pass, so the first pass always reports a state, whether open or
     * closed.
     */
    private Boolean keyboardOpen;
    private float density;

    private KeyboardVisibilityDetector(Activity activity, KeyboardListener listener) {
        this.keyboardOpen = null;
        this.listener = listener;
        this.contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        this.density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * To add listener for keyboard visibility
     */
    public static void addListener(Activity activity, KeyboardListener listener) {
        // Removing first also detaches any detector this listener had, possibly on another
        // activity.
        removeListener(listener);
        listeners.put(listener, new KeyboardVisibilityDetector(activity, listener));
    }

    /**
     * To hide keyboard from foreground window
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * To remove listener
     */
    public static void removeListener(KeyboardListener listener) {
        if (listeners.containsKey(listener)) {
            listeners.get(listener).removeLayoutListener();
            listeners.remove(listener);
        }
    }

    private void removeLayoutListener() {
        // Clearing the listener stops reports even if a layout callback still arrives after
        // removal.
        listener = null;
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {

        Rect currentRect = new Rect();

        this.contentView.getWindowVisibleDisplayFrame(currentRect);

        // Example: a root height of 2400 px, a visible height of 1500 px and a density of 3 give
        // 300 dp, which is above 200, so the keyboard counts as open.
        final float diffScreenHeight = (this.contentView.getRootView().getHeight() - (currentRect.bottom - currentRect.top)) / this.density;
        final boolean isKeyboardOpen = diffScreenHeight > 200;

        // The listener is called only when the state differs from the last reported one.
        if (this.listener != null && (this.keyboardOpen == null || isKeyboardOpen != this.keyboardOpen)) {
            this.keyboardOpen = isKeyboardOpen;
            this.listener.onKeyboardVisibilityChanged(isKeyboardOpen);
        }
    }

    /**
     * A callback interface to track keyboard visibility changes
     */
    public interface KeyboardListener {
        public void onKeyboardVisibilityChanged(boolean isKeyboardVisible);
    }
}
