/*
 * Sets DriverLogoutApi's retrofit field; the existing fatigueService stays unchanged.
 */
package app.api3;

import retrofit2.Retrofit;

public final class DriverLogoutApiInjector {
    public static void injectRetrofit(DriverLogoutApi t, Retrofit s) { t.retrofit = s; }
}
