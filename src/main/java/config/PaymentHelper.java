package config;

import android.app.Activity;

/**
 * Payment support of the dashboard; it belongs to the dashboard screen that creates it.
 */
public class PaymentHelper {

    private final Activity activity;

    public PaymentHelper(Activity activity) {
        this.activity = activity;
    }
}
