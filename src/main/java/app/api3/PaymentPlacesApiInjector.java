/*
 * Static setter that writes a given Retrofit into a PaymentPlacesApi's retrofit field.
 */
package app.api3;

import retrofit2.Retrofit;

public final class PaymentPlacesApiInjector {
    public static void injectRetrofit(PaymentPlacesApi target, Retrofit retrofit) {
        target.retrofit = retrofit;
    }
}
