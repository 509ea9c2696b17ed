/*
 * Supplies the PrayerDatabase by calling DatabaseModule.providePrayerDatabase with a Context and a
 * Provider of PrayerDatabase; a null result from the module is turned into a NullPointerException.
 */
package com.zenrelix.di;

import android.content.Context;

import com.zenrelix.data.local.PrayerDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidePrayerDatabaseFactory implements Factory<PrayerDatabase> {
  private final Provider<Context> contextProvider;

  private final Provider<PrayerDatabase> databaseProvider;

  public DatabaseModule_ProvidePrayerDatabaseFactory(Provider<Context> contextProvider,
      Provider<PrayerDatabase> databaseProvider) {
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PrayerDatabase get() {
    // Only the context is resolved here; the database provider is passed on as an object, so no
    // PrayerDatabase is requested while this one is being built, and the module decides whether to
    // call it later.
    return providePrayerDatabase(contextProvider.get(), databaseProvider);
  }

  public static DatabaseModule_ProvidePrayerDatabaseFactory create(
      Provider<Context> contextProvider, Provider<PrayerDatabase> databaseProvider) {
    return new DatabaseModule_ProvidePrayerDatabaseFactory(contextProvider, databaseProvider);
  }

  public static PrayerDatabase providePrayerDatabase(Context context,
      Provider<PrayerDatabase> database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePrayerDatabase(context, database));
  }
}
