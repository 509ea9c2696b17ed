package com.zenrelix.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.PreferenceDataStoreFile;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;
import androidx.datastore.preferences.core.Preferences;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;

import java.time.Clock;

import javax.inject.Singleton;

/**
 * App-wide bindings. Written in Java so that Dagger generates the provider factories itself.
 */
@Module
@InstallIn(SingletonComponent.class)
public final class AppModule {
  /**
   * The single preferences file that SettingsRepository reads and writes.
   */
  private static final String SETTINGS_FILE_NAME = "zenrelix_settings";

  private AppModule() {
  }

  /**
   * DynamicClock reads the system zone and instant on each access.
   */
  @Provides
  @Singleton
  public static Clock provideClock() {
    return new DynamicClock();
  }

  /**
   * Singleton, because DataStore allows only one active instance per file.
   */
  @Provides
  @Singleton
  public static DataStore<Preferences> providePreferencesDataStore(
      @ApplicationContext Context context) {
    return PreferenceDataStoreFactory.INSTANCE.create(
        () -> PreferenceDataStoreFile.preferencesDataStoreFile(context, SETTINGS_FILE_NAME));
  }
}
