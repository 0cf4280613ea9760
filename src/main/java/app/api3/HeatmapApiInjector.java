package app.api3;

import si.c0_2;

public final class HeatmapApiInjector {
    /**
     * Fills the field that HeatmapApi's constructor reads right after injection.
     */
    public static void injectRetrofit(HeatmapApi target, c0_2 retrofit) {
        target.retrofit = retrofit;
    }
}
