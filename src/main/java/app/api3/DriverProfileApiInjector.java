package app.api3;

import si.c0_2;

public final class DriverProfileApiInjector {
    /**
     * Fills the field that DriverProfileApi's constructor reads right after injection.
     */
    public static void injectRetrofit(DriverProfileApi target, c0_2 retrofit) {
        target.retrofit = retrofit;
    }
}
