/*
 * Static setter that writes a given Retrofit into a BoostApi's retrofit field.
 */
package app.api3;

import retrofit2.Retrofit;

public final class BoostApiInjector {
    public static void injectRetrofit(BoostApi target, Retrofit retrofit) {
        target.retrofit = retrofit;
    }
}
