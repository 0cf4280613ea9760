/*
 * Static setter that writes a given Retrofit into a TripApi's retrofit field.
 */
package app.api3;

import retrofit2.Retrofit;

public final class TripApiInjector {
    public static void injectRetrofit(TripApi target, Retrofit retrofit) {
        target.retrofit = retrofit;
    }
}
