/*
 * Sets DirectionalApi's retrofit field; the existing directionalService stays unchanged.
 */
package app.api3;

import retrofit2.Retrofit;

public final class DirectionalApiInjector {
    public static void injectRetrofit(DirectionalApi t, Retrofit s) { t.retrofit = s; }
}
