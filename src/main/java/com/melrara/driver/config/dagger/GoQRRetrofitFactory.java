package com.melrara.driver.config.dagger;

import si.c0_2;

import uf.b0_2;

/**
 * Holds only the upstream client provider. Each get() builds a new instance on
 * AppConfig.paymentApiUrl, without caching.
 */
public final class GoQRRetrofitFactory implements ve.a_2<c0_2> {
    private final ve.a_2<b0_2> provider;

    public GoQRRetrofitFactory(ve.a_2<b0_2> klient) {
        this.provider = klient;
    }

    public static GoQRRetrofitFactory create(ve.a_2<b0_2> klient) {
        return new GoQRRetrofitFactory(klient);
    }

    public static c0_2 provideGoQRRetrofit(b0_2 klient) {
        return vd.b_2.b(RetrofitModule.provideGoQRRetrofitInstance(klient), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public c0_2 get() {
        return provideGoQRRetrofit(this.provider.get());
    }
}
