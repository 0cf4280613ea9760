package app.api3;

import si.c0_2;

public final class VehicleApiInjector2 {
    /**
     * Writes the package-private field directly, so it must stay in app.api3.
     */
    public static void injectRetrofit(VehicleApi2 t, c0_2 s) { t.retrofit = s; }
}
