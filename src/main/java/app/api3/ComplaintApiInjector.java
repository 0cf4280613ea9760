package app.api3;

import si.c0_2;

public final class ComplaintApiInjector {
    /**
     * Fills the field that ComplaintApi's constructor reads right after injection.
     */
    public static void injectRetrofit(ComplaintApi target, c0_2 retrofit) {
        target.retrofit = retrofit;
    }
}
