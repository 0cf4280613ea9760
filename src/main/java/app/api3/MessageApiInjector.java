/*
 * Static setter that writes a given Retrofit into a MessageApi's retrofit field.
 */
package app.api3;

import retrofit2.Retrofit;

public final class MessageApiInjector {
    public static void injectRetrofit(MessageApi target, Retrofit retrofit) {
        target.retrofit = retrofit;
    }
}
