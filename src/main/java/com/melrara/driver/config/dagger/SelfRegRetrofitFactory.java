/*
 * Exposes RetrofitModule.provideSelfRegRetrofitInstance as a javax.inject Provider of Retrofit:
 * get() takes an OkHttpClient from the wrapped provider on each call and hands it to that module
 * method.
 */
package com.melrara.driver.config.dagger;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SelfRegRetrofitFactory implements Provider<Retrofit> {
  private final Provider<OkHttpClient> provider;

  public SelfRegRetrofitFactory(Provider<OkHttpClient> provider) {
    this.provider = provider;
  }

  @Override
  public Retrofit get() {
    return provideSelfRegRetrofit(provider.get());
  }

  public static SelfRegRetrofitFactory create(Provider<OkHttpClient> provider) {
    return new SelfRegRetrofitFactory(provider);
  }

  public static Retrofit provideSelfRegRetrofit(OkHttpClient okHttpClient) {
    // A null from the module fails here with a NullPointerException carrying the message below
    // instead of reaching the caller.
    return Preconditions.checkNotNull(RetrofitModule.provideSelfRegRetrofitInstance(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
