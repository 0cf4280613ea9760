/*
 * Static setter that writes a given Retrofit into a HeatmapApi's retrofit field.
 */
package app.api3;

import retrofit2.Retrofit;

public final class HeatmapApiInjector {
    public static void injectRetrofit(HeatmapApi target, Retrofit retrofit) {
        target.retrofit = retrofit;
    }
}
