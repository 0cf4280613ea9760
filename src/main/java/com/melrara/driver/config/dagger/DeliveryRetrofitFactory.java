package com.melrara.driver.config.dagger;

import si.c0_2;

import uf.b0_2;

/**
 * Holds only the upstream client provider. Each get() builds a new instance on
 * AppConfig.deliveryApiUrl; nothing is cached here.
 */
public final class DeliveryRetrofitFactory implements ve.a_2<c0_2> {
    private final ve.a_2<b0_2> provider;

    public DeliveryRetrofitFactory(ve.a_2<b0_2> klient) {
        this.provider = klient;
    }

    public static DeliveryRetrofitFactory create(ve.a_2<b0_2> klient) {
        return new DeliveryRetrofitFactory(klient);
    }

    public static c0_2 provideDeliveryRetrofit(b0_2 klient) {
        return vd.b_2.b(RetrofitModule.provideDeliveryRetrofitInstance(klient), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public c0_2 get() {
        return provideDeliveryRetrofit(this.provider.get());
    }
}
