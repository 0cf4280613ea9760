/*
 * Static setter that writes a given Retrofit into a ComplaintApi's retrofit field.
 */
package app.api3;

import retrofit2.Retrofit;

public final class ComplaintApiInjector {
    public static void injectRetrofit(ComplaintApi target, Retrofit retrofit) {
        target.retrofit = retrofit;
    }
}
