package app.api3;

import si.c0_2;

public final class FareApiInjector {
    /**
     * Assigns the given instance to the FinanceApi component field.
     */
    public static void injectRetrofit(FinanceApi target, c0_2 retrofit) {
        target.component = retrofit;
    }
}
