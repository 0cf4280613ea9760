package app.api3;

import si.c0_2;

public final class TripApiInjector {
    /**
     * Fills the field that TripApi's constructor reads right after injection.
     */
    public static void injectRetrofit(TripApi target, c0_2 retrofit) {
        target.retrofit = retrofit;
    }
}
