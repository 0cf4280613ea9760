package helper;

import android.app.Activity;

/**
 * Directional-hire state support; it belongs to the directional hire screen that creates it.
 */
public class HireStateHelper {

    private final Activity activity;

    public HireStateHelper(Activity activity) {
        this.activity = activity;
    }
}
