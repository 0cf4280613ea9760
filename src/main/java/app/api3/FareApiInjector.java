/*
 * Static setter that writes a given Retrofit into a FinanceApi's component field.
 */
package app.api3;

import retrofit2.Retrofit;

public final class FareApiInjector {
    public static void injectRetrofit(FinanceApi target, Retrofit retrofit) {
        target.component = retrofit;
    }
}
