/*
 * Creates MainViewModel objects from eight dependencies: prayer, location and alarm-profile
 * repositories, settings, an alarm coordinator and scheduler, a widget updater and a Clock. The
 * constructor and create() only store the providers. Each get() call resolves every provider once
 * and hands the results to newInstance, which runs the MainViewModel constructor. No instance or
 * dependency is kept, so each get() yields a new view model built from whatever the providers
 * return at that moment.
 */
package com.zenrelix.ui.screen.main;

import com.zenrelix.alarm.AlarmCoordinator;
import com.zenrelix.alarm.AlarmScheduler;
import com.zenrelix.data.repository.SettingsRepository;
import com.zenrelix.domain.repository.AlarmProfileRepository;
import com.zenrelix.domain.repository.LocationRepository;
import com.zenrelix.domain.repository.PrayerRepository;
import com.zenrelix.widget.WidgetUpdater;

import dagger.internal.Factory;

import java.time.Clock;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  /**
   * Each field feeds exactly one MainViewModel constructor parameter and is read only in get().
   */
  private final Provider<PrayerRepository> prayerRepositoryProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<AlarmProfileRepository> profileRepositoryProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<AlarmCoordinator> coordinatorProvider;

  private final Provider<AlarmScheduler> schedulerProvider;

  private final Provider<WidgetUpdater> widgetUpdaterProvider;

  private final Provider<Clock> clockProvider;

  public MainViewModel_Factory(Provider<PrayerRepository> prayerRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<AlarmProfileRepository> profileRepositoryProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<AlarmCoordinator> coordinatorProvider,
      Provider<AlarmScheduler> schedulerProvider,
      Provider<WidgetUpdater> widgetUpdaterProvider, Provider<Clock> clockProvider) {
    this.prayerRepositoryProvider = prayerRepositoryProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.settingsProvider = settingsProvider;
    this.coordinatorProvider = coordinatorProvider;
    this.schedulerProvider = schedulerProvider;
    this.widgetUpdaterProvider = widgetUpdaterProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public MainViewModel get() {
    // Arguments are evaluated left to right, so providers are asked in declaration order, prayer
    // repository first and clock last; if one throws, the later providers are never asked and no
    // view model is built.
    return newInstance(prayerRepositoryProvider.get(), locationRepositoryProvider.get(), profileRepositoryProvider.get(), settingsProvider.get(), coordinatorProvider.get(), schedulerProvider.get(), widgetUpdaterProvider.get(), clockProvider.get());
  }

  /**
   * Static counterpart to the constructor, taking the same eight providers in the same order.
   */
  public static MainViewModel_Factory create(Provider<PrayerRepository> prayerRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<AlarmProfileRepository> profileRepositoryProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<AlarmCoordinator> coordinatorProvider,
      Provider<AlarmScheduler> schedulerProvider,
      Provider<WidgetUpdater> widgetUpdaterProvider, Provider<Clock> clockProvider) {
    return new MainViewModel_Factory(prayerRepositoryProvider, locationRepositoryProvider, profileRepositoryProvider, settingsProvider, coordinatorProvider, schedulerProvider, widgetUpdaterProvider, clockProvider);
  }

  /**
   * Builds a view model directly from ready dependencies without providers; get() routes through
   * here, so both paths share one constructor call.
   */
  public static MainViewModel newInstance(PrayerRepository prayerRepository,
      LocationRepository locationRepository, AlarmProfileRepository profileRepository,
      SettingsRepository settings, AlarmCoordinator coordinator, AlarmScheduler scheduler,
      WidgetUpdater widgetUpdater, Clock clock) {
    return new MainViewModel(prayerRepository, locationRepository, profileRepository, settings, coordinator, scheduler, widgetUpdater, clock);
  }
}
