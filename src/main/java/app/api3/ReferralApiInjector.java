package app.api3;

import si.c0_2;

public final class ReferralApiInjector {
    /**
     * Fills the field that ReferralApi's constructor reads right after injection.
     */
    public static void injectRetrofit(ReferralApi target, c0_2 retrofit) {
        target.retrofit = retrofit;
    }
}
