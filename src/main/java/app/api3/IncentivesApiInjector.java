package app.api3;

import si.c0_2;

public final class IncentivesApiInjector {
    /**
     * Fills the field that IncentivesApi's constructor reads right after injection.
     */
    public static void injectRetrofit(IncentivesApi target, c0_2 retrofit) {
        target.retrofit = retrofit;
    }
}
