package app.api3;

import si.c0_2;

public final class DispatchApiInjector {
    /**
     * Writes the package-private field directly, so it must stay in app.api3.
     */
    public static void injectRetrofit(DispatchApi t, c0_2 s) { t.retrofit = s; }
}
