/*
 * Static setter that writes a given Retrofit into a StatementApi's retrofit field.
 */
package app.api3;

import retrofit2.Retrofit;

public final class StatementApiInjector {
    public static void injectRetrofit(StatementApi target, Retrofit retrofit) {
        target.retrofit = retrofit;
    }
}
