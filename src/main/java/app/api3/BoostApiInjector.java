package app.api3;

import si.c0_2;

public final class BoostApiInjector {
    /**
     * Fills the field that BoostApi's constructor reads right after injection.
     */
    public static void injectRetrofit(BoostApi target, c0_2 retrofit) {
        target.retrofit = retrofit;
    }
}
