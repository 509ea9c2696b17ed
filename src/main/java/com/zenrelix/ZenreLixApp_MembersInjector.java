/*
 * Fills ZenreLixApp's workerFactory field with a HiltWorkerFactory taken from the provider it
 * holds.
 */
package com.zenrelix;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ZenreLixApp_MembersInjector implements MembersInjector<ZenreLixApp> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public ZenreLixApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<ZenreLixApp> create(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new ZenreLixApp_MembersInjector(workerFactoryProvider);
  }

  @Override
  public void injectMembers(ZenreLixApp instance) {
    // The provider is queried on each injectMembers call rather than at construction.
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  public static void injectWorkerFactory(ZenreLixApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
