/*
 * Creates PrayerRepositoryImpl objects from three inputs: a PrayerTimeDao, an AladhanApiService
 * and a java.time Clock. The providers are stored once by the constructor or create(); each get()
 * resolves all three and passes them to newInstance, which calls the constructor, so no repository
 * is reused between calls.
 */
package com.zenrelix.data.repository;

import com.zenrelix.data.local.PrayerTimeDao;
import com.zenrelix.data.remote.AladhanApiService;

import dagger.internal.Factory;

import java.time.Clock;

import javax.inject.Provider;

public final class PrayerRepositoryImpl_Factory implements Factory<PrayerRepositoryImpl> {
  private final Provider<PrayerTimeDao> daoProvider;

  private final Provider<AladhanApiService> apiProvider;

  private final Provider<Clock> clockProvider;

  public PrayerRepositoryImpl_Factory(Provider<PrayerTimeDao> daoProvider,
      Provider<AladhanApiService> apiProvider, Provider<Clock> clockProvider) {
    this.daoProvider = daoProvider;
    this.apiProvider = apiProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public PrayerRepositoryImpl get() {
    // Providers are resolved in parameter order: DAO, API service, then clock. If one throws, the
    // later ones are never asked and the constructor does not run.
    return newInstance(daoProvider.get(), apiProvider.get(), clockProvider.get());
  }

  public static PrayerRepositoryImpl_Factory create(Provider<PrayerTimeDao> daoProvider,
      Provider<AladhanApiService> apiProvider, Provider<Clock> clockProvider) {
    return new PrayerRepositoryImpl_Factory(daoProvider, apiProvider, clockProvider);
  }

  public static PrayerRepositoryImpl newInstance(PrayerTimeDao dao, AladhanApiService api,
      Clock clock) {
    return new PrayerRepositoryImpl(dao, api, clock);
  }
}
