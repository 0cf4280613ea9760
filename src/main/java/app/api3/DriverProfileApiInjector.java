/*
 * Static setter that writes a given Retrofit into a DriverProfileApi's retrofit field.
 */
package app.api3;

import retrofit2.Retrofit;

public final class DriverProfileApiInjector {
    public static void injectRetrofit(DriverProfileApi target, Retrofit retrofit) {
        target.retrofit = retrofit;
    }
}
