/*
 * Supplies the OkHttpClient. get takes an interceptor from the wrapped provider and passes it to
 * RetrofitModule.getOkHttpClient, which sets the interceptor's level and builds the pinned,
 * cookie-keeping client. A null result raises NullPointerException through checkNotNull.
 */
package com.melrara.driver.config.dagger;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements javax.inject.Provider<OkHttpClient> {
    private final javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> provider;

    public OkHttpClientFactory(javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> provider) {
        this.provider = provider;
    }

    public static OkHttpClientFactory create(javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> provider) {
        return new OkHttpClientFactory(provider);
    }

    public static OkHttpClient provideOkHttpClient(okhttp3.logging.HttpLoggingInterceptor loggingInterceptor) {
        return dagger.internal.Preconditions.checkNotNull(RetrofitModule.getOkHttpClient(loggingInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Each call builds a separate client with its own empty cookie store.
     */
    @Override
    public OkHttpClient get() {
        return provideOkHttpClient(provider.get());
    }
}
