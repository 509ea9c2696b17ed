/*
 * Supplies an AlarmProfileDao: get() resolves the PrayerDatabase from its provider and hands it to
 * provideAlarmProfileDao, which asks the DatabaseModule singleton for the DAO and rejects a null
 * result before returning it.
 */
package com.zenrelix.di;

import com.zenrelix.data.local.AlarmProfileDao;
import com.zenrelix.data.local.PrayerDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideAlarmProfileDaoFactory implements Factory<AlarmProfileDao> {
  private final Provider<PrayerDatabase> databaseProvider;

  public DatabaseModule_ProvideAlarmProfileDaoFactory(
      Provider<PrayerDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public AlarmProfileDao get() {
    return provideAlarmProfileDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideAlarmProfileDaoFactory create(
      Provider<PrayerDatabase> databaseProvider) {
    return new DatabaseModule_ProvideAlarmProfileDaoFactory(databaseProvider);
  }

  public static AlarmProfileDao provideAlarmProfileDao(PrayerDatabase database) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so a
    // missing DAO fails here instead of at first use.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideAlarmProfileDao(database));
  }
}
