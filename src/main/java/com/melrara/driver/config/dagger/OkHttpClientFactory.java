package com.melrara.driver.config.dagger;

import uf.b0_2;

/**
 * Holds only the upstream provider; nothing is built until get() is called.
 */
public final class OkHttpClientFactory implements ve.a_2<b0_2> {
    private final ve.a_2<fg.a_2> provider;

    public OkHttpClientFactory(ve.a_2<fg.a_2> provider) {
        this.provider = provider;
    }

    public static OkHttpClientFactory create(ve.a_2<fg.a_2> provider) {
        return new OkHttpClientFactory(provider);
    }

    public static b0_2 provideOkHttpClient(fg.a_2 loggingInterceptor) {
        return vd.b_2.b(RetrofitModule.getOkHttpClient(loggingInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public b0_2 get() {
        // Each call builds a whole new client from what the logging provider returns. Each new
        // client has its own empty cookie store.
        return provideOkHttpClient(provider.get());
    }
}
