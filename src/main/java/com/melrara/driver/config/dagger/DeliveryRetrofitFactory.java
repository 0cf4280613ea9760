/*
 * Supplies a Retrofit built by RetrofitModule.provideDeliveryRetrofitInstance on the OkHttpClient
 * taken from the wrapped provider. If that builder returns null, Dagger's checkNotNull throws
 * NullPointerException.
 */
package com.melrara.driver.config.dagger;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

public final class DeliveryRetrofitFactory implements javax.inject.Provider<Retrofit> {
    private final javax.inject.Provider<OkHttpClient> provider;

    public DeliveryRetrofitFactory(javax.inject.Provider<OkHttpClient> provider) {
        this.provider = provider;
    }

    public static DeliveryRetrofitFactory create(javax.inject.Provider<OkHttpClient> provider) {
        return new DeliveryRetrofitFactory(provider);
    }

    public static Retrofit provideDeliveryRetrofit(OkHttpClient okHttpClient) {
        return dagger.internal.Preconditions.checkNotNull(RetrofitModule.provideDeliveryRetrofitInstance(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Each call builds a new Retrofit. The DoubleCheck wrapper in AppComponentImpl is what turns
     * this into one shared instance.
     */
    @Override
    public Retrofit get() {
        return provideDeliveryRetrofit(this.provider.get());
    }
}
