package com.melrara.driver.config.dagger;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

/**
 * Holds only the upstream client provider. Each get() builds a new instance on
 * AppConfig.paymentApiUrl, without caching.
 */
public final class GoQRRetrofitFactory implements javax.inject.Provider<Retrofit> {
    private final javax.inject.Provider<OkHttpClient> provider;

    public GoQRRetrofitFactory(javax.inject.Provider<OkHttpClient> klient) {
        this.provider = klient;
    }

    public static GoQRRetrofitFactory create(javax.inject.Provider<OkHttpClient> klient) {
        return new GoQRRetrofitFactory(klient);
    }

    public static Retrofit provideGoQRRetrofit(OkHttpClient klient) {
        return dagger.internal.Preconditions.checkNotNull(RetrofitModule.provideGoQRRetrofitInstance(klient), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Retrofit get() {
        return provideGoQRRetrofit(this.provider.get());
    }
}
