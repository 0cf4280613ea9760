package com.melrara.driver.config.dagger;

import si.c0_2;

import uf.b0_2;

/**
 * Holds only the upstream client provider. Each get() builds a new instance on
 * AppConfig.chatServerUrl, without caching.
 */
public final class GoChatRetrofitFactory implements ve.a_2<c0_2> {
    private final ve.a_2<b0_2> provider;

    public GoChatRetrofitFactory(ve.a_2<b0_2> klient) {
        this.provider = klient;
    }

    public static GoChatRetrofitFactory create(ve.a_2<b0_2> klient) {
        return new GoChatRetrofitFactory(klient);
    }

    public static c0_2 provideGoChatRetrofit(b0_2 klient) {
        return vd.b_2.b(RetrofitModule.provideGoChatRetrofitInstance(klient), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public c0_2 get() {
        return provideGoChatRetrofit(this.provider.get());
    }
}
