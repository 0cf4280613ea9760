package app.api3;

import si.c0_2;

public final class PaymentPlacesInjector {
    /**
     * Assigns the given instance to the PaymentApi component field.
     */
    public static void injectRetrofit(PaymentApi target, c0_2 retrofit) {
        target.component = retrofit;
    }
}
