/*
 * Adapts NetworkModule.provideOkHttpClient to Dagger's Factory interface. The component holds one
 * factory made through create with a Context provider. Each get call pulls a Context from that
 * provider and passes it to the static provideOkHttpClient, which calls the module and rejects a
 * null result.
 */
package com.zenrelix.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Supplies an OkHttpClient from the application Context through the NetworkModule singleton.
 */
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * Read on every get call rather than at construction, so the Context is resolved only when a
   * client is actually asked for.
   */
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideOkHttpClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(contextProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(contextProvider);
  }

  public static OkHttpClient provideOkHttpClient(Context context) {
    // A null from provideOkHttpClient throws NullPointerException at provision time.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(context));
  }
}
