/*
 * Creates LocationRepositoryImpl objects from an Android Context and a SettingsRepository: the
 * constructor or create() stores the two providers, and each get() call resolves both and passes
 * them to newInstance, which runs the constructor, so a new repository comes back every time.
 */
package com.zenrelix.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationRepositoryImpl_Factory implements Factory<LocationRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsProvider;

  public LocationRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public LocationRepositoryImpl get() {
    // Java evaluates arguments left to right, so the context provider is asked before the settings
    // provider.
    return newInstance(contextProvider.get(), settingsProvider.get());
  }

  public static LocationRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider) {
    return new LocationRepositoryImpl_Factory(contextProvider, settingsProvider);
  }

  public static LocationRepositoryImpl newInstance(Context context, SettingsRepository settings) {
    return new LocationRepositoryImpl(context, settings);
  }
}
