/*
 * Supplies a PrayerTimeDao: get() resolves the PrayerDatabase and passes it to
 * providePrayerTimeDao, which fetches the DAO from the DatabaseModule singleton and checks that it
 * is non-null, so each call asks the database provider once.
 */
package com.zenrelix.di;

import com.zenrelix.data.local.PrayerDatabase;
import com.zenrelix.data.local.PrayerTimeDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidePrayerTimeDaoFactory implements Factory<PrayerTimeDao> {
  private final Provider<PrayerDatabase> databaseProvider;

  public DatabaseModule_ProvidePrayerTimeDaoFactory(Provider<PrayerDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PrayerTimeDao get() {
    return providePrayerTimeDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvidePrayerTimeDaoFactory create(
      Provider<PrayerDatabase> databaseProvider) {
    return new DatabaseModule_ProvidePrayerTimeDaoFactory(databaseProvider);
  }

  public static PrayerTimeDao providePrayerTimeDao(PrayerDatabase database) {
    // A null DAO from the module throws NullPointerException here rather than being handed to a
    // caller.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePrayerTimeDao(database));
  }
}
