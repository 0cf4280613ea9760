package app.api3;

import si.c0_2;

public final class TripRejectApiInjector {
    /**
     * Writes the package-private field directly, so it must stay in app.api3.
     */
    public static void injectRetrofit(TripRejectApi t, c0_2 s) { t.retrofit = s; }
}
