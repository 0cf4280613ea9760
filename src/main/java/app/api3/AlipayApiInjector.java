/*
 * Static setters that each write a given Retrofit straight into one of an AlipayApi's two Retrofit
 * fields.
 */
package app.api3;

import retrofit2.Retrofit;

public final class AlipayApiInjector {
    public static void injectRetrofitSecondary(AlipayApi target, Retrofit retrofitSecondary) {
        target.retrofitSecondary = retrofitSecondary;
    }

    public static void injectRetrofit(AlipayApi target, Retrofit retrofit) {
        target.retrofit = retrofit;
    }
}
