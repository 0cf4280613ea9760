/*
 * Sets ChatApi's secondRetrofit; the already-created secondChatService keeps the old one.
 */
package app.api3;

import retrofit2.Retrofit;

public final class ChatApiInjector {
    public static void injectSecondRetrofit(ChatApi t, Retrofit s) { t.secondRetrofit = s; }
}
