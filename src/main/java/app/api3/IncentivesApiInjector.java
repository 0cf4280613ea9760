/*
 * Static setter that writes a given Retrofit into an IncentivesApi's retrofit field.
 */
package app.api3;

import retrofit2.Retrofit;

public final class IncentivesApiInjector {
    public static void injectRetrofit(IncentivesApi target, Retrofit retrofit) {
        target.retrofit = retrofit;
    }
}
