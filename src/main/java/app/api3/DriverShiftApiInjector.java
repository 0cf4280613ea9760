/*
 * Sets DriverShiftApi's retrofit field; the existing shiftService stays unchanged.
 */
package app.api3;

import retrofit2.Retrofit;

public final class DriverShiftApiInjector {
    public static void injectRetrofit(DriverShiftApi t, Retrofit s) { t.retrofit = s; }
}
