/*
 * Builds AlarmSyncWorker objects that need two values known only at run time, the application
 * Context and the WorkerParameters, plus six dependencies held as Providers. get(appContext,
 * params) takes the two runtime values from its caller and pulls one object from each provider.
 * newInstance then forwards all eight to the constructor. Unlike the widget factory, this class
 * implements no interface, since its get needs arguments.
 */
package com.zenrelix.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.zenrelix.alarm.AlarmCoordinator;
import com.zenrelix.data.repository.SettingsRepository;
import com.zenrelix.domain.repository.LocationRepository;
import com.zenrelix.domain.repository.PrayerRepository;
import com.zenrelix.widget.WidgetUpdater;

import java.time.Clock;

import javax.inject.Provider;

public final class AlarmSyncWorker_Factory {
  /**
   * No Context provider is held here, because the context comes in through get instead.
   */
  private final Provider<PrayerRepository> prayerRepositoryProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<AlarmCoordinator> coordinatorProvider;

  private final Provider<WidgetUpdater> widgetUpdaterProvider;

  private final Provider<Clock> clockProvider;

  public AlarmSyncWorker_Factory(Provider<PrayerRepository> prayerRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<SettingsRepository> settingsProvider, Provider<AlarmCoordinator> coordinatorProvider,
      Provider<WidgetUpdater> widgetUpdaterProvider, Provider<Clock> clockProvider) {
    this.prayerRepositoryProvider = prayerRepositoryProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.settingsProvider = settingsProvider;
    this.coordinatorProvider = coordinatorProvider;
    this.widgetUpdaterProvider = widgetUpdaterProvider;
    this.clockProvider = clockProvider;
  }

  public AlarmSyncWorker get(Context appContext, WorkerParameters params) {
    // Each call reads every provider once and builds a new worker, while appContext and params
    // pass through unchanged.
    return newInstance(appContext, params, prayerRepositoryProvider.get(), locationRepositoryProvider.get(), settingsProvider.get(), coordinatorProvider.get(), widgetUpdaterProvider.get(), clockProvider.get());
  }

  /**
   * Wraps the six providers without reading them, so no dependency is created until get runs.
   */
  public static AlarmSyncWorker_Factory create(
      Provider<PrayerRepository> prayerRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<SettingsRepository> settingsProvider, Provider<AlarmCoordinator> coordinatorProvider,
      Provider<WidgetUpdater> widgetUpdaterProvider, Provider<Clock> clockProvider) {
    return new AlarmSyncWorker_Factory(prayerRepositoryProvider, locationRepositoryProvider, settingsProvider, coordinatorProvider, widgetUpdaterProvider, clockProvider);
  }

  /**
   * Parameter order mirrors the AlarmSyncWorker constructor: the two runtime values first, then
   * the repositories, the coordinator, the widget updater and the clock.
   */
  public static AlarmSyncWorker newInstance(Context appContext, WorkerParameters params,
      PrayerRepository prayerRepository, LocationRepository locationRepository,
      SettingsRepository settings, AlarmCoordinator coordinator, WidgetUpdater widgetUpdater,
      Clock clock) {
    return new AlarmSyncWorker(appContext, params, prayerRepository, locationRepository, settings, coordinator, widgetUpdater, clock);
  }
}
