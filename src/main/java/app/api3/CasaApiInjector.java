/*
 * Static setter that writes a given Retrofit into a CasaApi's retrofit field.
 */
package app.api3;

import retrofit2.Retrofit;

public final class CasaApiInjector {
    public static void injectRetrofit(CasaApi target, Retrofit retrofit) {
        target.retrofit = retrofit;
    }
}
