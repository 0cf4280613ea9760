package app.api3;

import si.c0_2;

public final class CasaApiInjector {
    /**
     * Fills the field that CasaApi's constructor reads right after injection.
     */
    public static void injectRetrofit(CasaApi target, c0_2 retrofit) {
        target.retrofit = retrofit;
    }
}
