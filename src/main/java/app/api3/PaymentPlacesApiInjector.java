package app.api3;

import si.c0_2;

public final class PaymentPlacesApiInjector {
    /**
     * Fills the field that PaymentPlacesApi's constructor reads right after injection.
     */
    public static void injectRetrofit(PaymentPlacesApi target, c0_2 retrofit) {
        target.retrofit = retrofit;
    }
}
