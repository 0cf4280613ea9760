package app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small view helpers for the bank-account screens.
 */
public class ViewUtils {

    private static final long CLICK_BLOCK_MS = 1000;

    /**
     * Disables the view for a second so a quick second tap does not submit twice.
     */
    public static void preventDoubleClick(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, CLICK_BLOCK_MS);
    }

    public static void disableView(View view) {
        preventDoubleClick(view);
    }

    /**
     * Hides the soft keyboard of the window the view belongs to.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
