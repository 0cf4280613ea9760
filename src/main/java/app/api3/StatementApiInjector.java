package app.api3;

import si.c0_2;

public final class StatementApiInjector {
    /**
     * Fills the field that StatementApi's constructor reads right after injection.
     */
    public static void injectRetrofit(StatementApi target, c0_2 retrofit) {
        target.retrofit = retrofit;
    }
}
