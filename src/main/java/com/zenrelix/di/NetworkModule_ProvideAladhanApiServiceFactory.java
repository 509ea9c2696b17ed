/*
 * Turns a Retrofit instance into the AladhanApiService: get() resolves Retrofit from its provider,
 * and provideAladhanApiService asks the NetworkModule singleton to build the service, throwing
 * NullPointerException if the module returns null.
 */
package com.zenrelix.di;

import com.zenrelix.data.remote.AladhanApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideAladhanApiServiceFactory implements Factory<AladhanApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAladhanApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AladhanApiService get() {
    return provideAladhanApiService(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAladhanApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAladhanApiServiceFactory(retrofitProvider);
  }

  /**
   * Static entry point for callers that already hold a Retrofit; each call goes to the module
   * again, and nothing in this class caches the service.
   */
  public static AladhanApiService provideAladhanApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAladhanApiService(retrofit));
  }
}
