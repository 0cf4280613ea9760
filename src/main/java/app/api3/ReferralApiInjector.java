/*
 * Static setter that writes a given Retrofit into a ReferralApi's retrofit field.
 */
package app.api3;

import retrofit2.Retrofit;

public final class ReferralApiInjector {
    public static void injectRetrofit(ReferralApi target, Retrofit retrofit) {
        target.retrofit = retrofit;
    }
}
