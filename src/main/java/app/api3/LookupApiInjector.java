/*
 * Static setter that writes a given Retrofit into a LookupApi's retrofit field.
 */
package app.api3;

import retrofit2.Retrofit;

public final class LookupApiInjector {
    public static void injectRetrofit(LookupApi target, Retrofit retrofit) {
        target.retrofit = retrofit;
    }
}
