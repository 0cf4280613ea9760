package com.melrara.driver.config.dagger;

import si.c0_2;

import uf.b0_2;

import vd.b_2;

import ve.a_2;

public final class SelfDowngradeRetrofitFactory implements a_2<c0_2> {
  private final a_2<b0_2> provider;

  public SelfDowngradeRetrofitFactory(a_2<b0_2> provider) {
    this.provider = provider;
  }

  @Override
  public c0_2 get() {
    // Every call fetches the provider's client again and passes it to RetrofitModule; this factory
    // keeps no result of its own.
    return provideSelfDowngradeRetrofit(provider.get());
  }

  public static SelfDowngradeRetrofitFactory create(a_2<b0_2> provider) {
    return new SelfDowngradeRetrofitFactory(provider);
  }

  public static c0_2 provideSelfDowngradeRetrofit(b0_2 okHttpClient) {
    return b_2.b(
        RetrofitModule.provideSelfDowngradeRetrofitInstance(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
