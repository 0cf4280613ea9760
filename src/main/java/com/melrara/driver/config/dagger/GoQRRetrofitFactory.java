/*
 * Supplies the Retrofit whose base URL is AppConfig.paymentApiUrl by passing the client from the
 * wrapped provider to RetrofitModule.provideGoQRRetrofitInstance. checkNotNull rejects a null
 * result with NullPointerException.
 */
package com.melrara.driver.config.dagger;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

public final class GoQRRetrofitFactory implements javax.inject.Provider<Retrofit> {
    private final javax.inject.Provider<OkHttpClient> provider;

    public GoQRRetrofitFactory(javax.inject.Provider<OkHttpClient> provider) {
        this.provider = provider;
    }

    public static GoQRRetrofitFactory create(javax.inject.Provider<OkHttpClient> provider) {
        return new GoQRRetrofitFactory(provider);
    }

    public static Retrofit provideGoQRRetrofit(OkHttpClient okHttpClient) {
        return dagger.internal.Preconditions.checkNotNull(RetrofitModule.provideGoQRRetrofitInstance(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Each call builds a new Retrofit. AppComponentImpl wraps this factory in DoubleCheck so that
     * one instance is shared.
     */
    @Override
    public Retrofit get() {
        return provideGoQRRetrofit(this.provider.get());
    }
}
