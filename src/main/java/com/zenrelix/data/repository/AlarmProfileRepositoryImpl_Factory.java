/*
 * Creates AlarmProfileRepositoryImpl objects: get() asks the stored DAO provider for a DAO and
 * hands it to newInstance, which calls the constructor directly, so every get() call returns a
 * fresh repository.
 */
package com.zenrelix.data.repository;

import com.zenrelix.data.local.AlarmProfileDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlarmProfileRepositoryImpl_Factory implements Factory<AlarmProfileRepositoryImpl> {
  private final Provider<AlarmProfileDao> daoProvider;

  public AlarmProfileRepositoryImpl_Factory(Provider<AlarmProfileDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public AlarmProfileRepositoryImpl get() {
    return newInstance(daoProvider.get());
  }

  public static AlarmProfileRepositoryImpl_Factory create(Provider<AlarmProfileDao> daoProvider) {
    return new AlarmProfileRepositoryImpl_Factory(daoProvider);
  }

  /**
   * Static path for callers that already hold a DAO and need no provider.
   */
  public static AlarmProfileRepositoryImpl newInstance(AlarmProfileDao dao) {
    return new AlarmProfileRepositoryImpl(dao);
  }
}
