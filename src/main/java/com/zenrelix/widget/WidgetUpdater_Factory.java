/*
 * Builds WidgetUpdater instances for the dependency graph, with each field holding a Provider for
 * one constructor argument. get() pulls one value from every provider and passes them to
 * newInstance, which calls the constructor. create() wraps a set of providers in a new factory, so
 * a caller can either keep a factory and call get() again and again, or call newInstance directly
 * with ready values. The factory keeps no instance itself, so whether repeated get() calls share
 * objects depends only on what each provider returns.
 */
package com.zenrelix.widget;

import android.content.Context;

import com.zenrelix.data.repository.SettingsRepository;
import com.zenrelix.domain.repository.AlarmProfileRepository;
import com.zenrelix.domain.repository.LocationRepository;
import com.zenrelix.domain.repository.PrayerRepository;

import dagger.internal.Factory;

import java.time.Clock;

import javax.inject.Provider;

public final class WidgetUpdater_Factory implements Factory<WidgetUpdater> {
  /**
   * Supplies the Context; like every provider here, it is read only when get() runs, not when the
   * factory is constructed.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PrayerRepository> prayerRepositoryProvider;

  private final Provider<AlarmProfileRepository> profileRepositoryProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<Clock> clockProvider;

  public WidgetUpdater_Factory(Provider<Context> contextProvider,
      Provider<PrayerRepository> prayerRepositoryProvider,
      Provider<AlarmProfileRepository> profileRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<SettingsRepository> settingsProvider, Provider<Clock> clockProvider) {
    this.contextProvider = contextProvider;
    this.prayerRepositoryProvider = prayerRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.settingsProvider = settingsProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public WidgetUpdater get() {
    // Each provider is queried once per call, in constructor argument order, so every call builds
    // a new WidgetUpdater.
    return newInstance(contextProvider.get(), prayerRepositoryProvider.get(), profileRepositoryProvider.get(), locationRepositoryProvider.get(), settingsProvider.get(), clockProvider.get());
  }

  public static WidgetUpdater_Factory create(Provider<Context> contextProvider,
      Provider<PrayerRepository> prayerRepositoryProvider,
      Provider<AlarmProfileRepository> profileRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<SettingsRepository> settingsProvider, Provider<Clock> clockProvider) {
    return new WidgetUpdater_Factory(contextProvider, prayerRepositoryProvider, profileRepositoryProvider, locationRepositoryProvider, settingsProvider, clockProvider);
  }

  /**
   * Argument order must match the WidgetUpdater constructor, with settings and clock last.
   */
  public static WidgetUpdater newInstance(Context context, PrayerRepository prayerRepository,
      AlarmProfileRepository profileRepository, LocationRepository locationRepository,
      SettingsRepository settings, Clock clock) {
    return new WidgetUpdater(context, prayerRepository, profileRepository, locationRepository, settings, clock);
  }
}
