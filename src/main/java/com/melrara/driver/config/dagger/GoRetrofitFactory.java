/*
 * Supplies the Retrofit whose base URL is AppConfig.driverGoApiUrl, built by
 * RetrofitModule.provideGoRetrofitInstance on the client from the wrapped provider. checkNotNull
 * rejects a null result.
 */
package com.melrara.driver.config.dagger;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

public final class GoRetrofitFactory implements javax.inject.Provider<Retrofit> {
    private final javax.inject.Provider<OkHttpClient> provider;

    public GoRetrofitFactory(javax.inject.Provider<OkHttpClient> provider) {
        this.provider = provider;
    }

    public static GoRetrofitFactory create(javax.inject.Provider<OkHttpClient> provider) {
        return new GoRetrofitFactory(provider);
    }

    public static Retrofit provideGoRetrofit(OkHttpClient okHttpClient) {
        return dagger.internal.Preconditions.checkNotNull(RetrofitModule.provideGoRetrofitInstance(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Each call builds a new Retrofit. Sharing comes from the DoubleCheck wrapper that
     * AppComponentImpl puts around this factory.
     */
    @Override
    public Retrofit get() {
        return provideGoRetrofit(this.provider.get());
    }
}
