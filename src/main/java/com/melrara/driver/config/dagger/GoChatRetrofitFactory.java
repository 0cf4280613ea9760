/*
 * Supplies the Retrofit whose base URL is AppConfig.chatServerUrl. get fetches a client from the
 * wrapped provider and passes it to RetrofitModule.provideGoChatRetrofitInstance. A null result
 * raises NullPointerException through Dagger's checkNotNull.
 */
package com.melrara.driver.config.dagger;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

public final class GoChatRetrofitFactory implements javax.inject.Provider<Retrofit> {
    private final javax.inject.Provider<OkHttpClient> provider;

    public GoChatRetrofitFactory(javax.inject.Provider<OkHttpClient> provider) {
        this.provider = provider;
    }

    public static GoChatRetrofitFactory create(javax.inject.Provider<OkHttpClient> provider) {
        return new GoChatRetrofitFactory(provider);
    }

    public static Retrofit provideGoChatRetrofit(OkHttpClient okHttpClient) {
        return dagger.internal.Preconditions.checkNotNull(RetrofitModule.provideGoChatRetrofitInstance(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This method does no caching, so each call builds a new Retrofit.
     */
    @Override
    public Retrofit get() {
        return provideGoChatRetrofit(this.provider.get());
    }
}
