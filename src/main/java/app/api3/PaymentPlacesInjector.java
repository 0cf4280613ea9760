/*
 * Static setter that writes a given Retrofit into a PaymentApi's component field.
 */
package app.api3;

import retrofit2.Retrofit;

public final class PaymentPlacesInjector {
    public static void injectRetrofit(PaymentApi target, Retrofit retrofit) {
        target.component = retrofit;
    }
}
