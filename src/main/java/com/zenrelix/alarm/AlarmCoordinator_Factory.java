/*
 * Builds AlarmCoordinator objects for Dagger by holding one Provider for each of the six
 * constructor dependencies. The static create method only wraps the providers. Each get call
 * resolves all six and passes them to newInstance, which calls the AlarmCoordinator constructor.
 * Callers that already hold the dependencies can call newInstance directly and skip the providers.
 */
package com.zenrelix.alarm;

import com.zenrelix.data.repository.SettingsRepository;
import com.zenrelix.domain.repository.AlarmProfileRepository;
import com.zenrelix.domain.repository.LocationRepository;
import com.zenrelix.domain.repository.PrayerRepository;

import dagger.internal.Factory;

import java.time.Clock;

import javax.inject.Provider;

public final class AlarmCoordinator_Factory implements Factory<AlarmCoordinator> {
  private final Provider<PrayerRepository> prayerRepositoryProvider;

  private final Provider<AlarmProfileRepository> profileRepositoryProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<AlarmScheduler> schedulerProvider;

  private final Provider<Clock> clockProvider;

  /**
   * Only stores the providers and calls none of them, so no repository, scheduler or clock is
   * obtained until get runs.
   */
  public AlarmCoordinator_Factory(Provider<PrayerRepository> prayerRepositoryProvider,
      Provider<AlarmProfileRepository> profileRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<SettingsRepository> settingsProvider, Provider<AlarmScheduler> schedulerProvider,
      Provider<Clock> clockProvider) {
    this.prayerRepositoryProvider = prayerRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.settingsProvider = settingsProvider;
    this.schedulerProvider = schedulerProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public AlarmCoordinator get() {
    // Every call asks each provider again and builds a new AlarmCoordinator, and no instance is
    // cached here. Whether two coordinators share a repository depends only on how each provider
    // scopes its value.
    return newInstance(prayerRepositoryProvider.get(), profileRepositoryProvider.get(), locationRepositoryProvider.get(), settingsProvider.get(), schedulerProvider.get(), clockProvider.get());
  }

  public static AlarmCoordinator_Factory create(Provider<PrayerRepository> prayerRepositoryProvider,
      Provider<AlarmProfileRepository> profileRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<SettingsRepository> settingsProvider, Provider<AlarmScheduler> schedulerProvider,
      Provider<Clock> clockProvider) {
    return new AlarmCoordinator_Factory(prayerRepositoryProvider, profileRepositoryProvider, locationRepositoryProvider, settingsProvider, schedulerProvider, clockProvider);
  }

  /**
   * The parameter types all differ, so a call with the dependencies in the wrong order fails to
   * compile instead of wiring the wrong object.
   */
  public static AlarmCoordinator newInstance(PrayerRepository prayerRepository,
      AlarmProfileRepository profileRepository, LocationRepository locationRepository,
      SettingsRepository settings, AlarmScheduler scheduler, Clock clock) {
    return new AlarmCoordinator(prayerRepository, profileRepository, locationRepository, settings, scheduler, clock);
  }
}
