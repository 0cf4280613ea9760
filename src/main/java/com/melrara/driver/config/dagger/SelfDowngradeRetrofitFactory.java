/*
 * Supplies the self-downgrade Retrofit as a javax.inject Provider: get() takes an OkHttpClient
 * from the wrapped provider and passes it to RetrofitModule.provideSelfDowngradeRetrofitInstance.
 */
package com.melrara.driver.config.dagger;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SelfDowngradeRetrofitFactory implements Provider<Retrofit> {
  private final Provider<OkHttpClient> provider;

  public SelfDowngradeRetrofitFactory(Provider<OkHttpClient> provider) {
    this.provider = provider;
  }

  @Override
  public Retrofit get() {
    // Nothing is cached here, so every get() asks the client provider and the module again.
    return provideSelfDowngradeRetrofit(provider.get());
  }

  public static SelfDowngradeRetrofitFactory create(Provider<OkHttpClient> provider) {
    return new SelfDowngradeRetrofitFactory(provider);
  }

  public static Retrofit provideSelfDowngradeRetrofit(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        RetrofitModule.provideSelfDowngradeRetrofitInstance(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
