/*
 * Sets the scheduler and settingsRepository fields on an AlarmRingingService that already exists,
 * instead of passing them to a constructor. injectMembers resolves both providers on each call and
 * assigns the results through the static setters, scheduler first. A caller can also use the
 * setters on their own with values it has already resolved.
 */
package com.zenrelix.alarm;

import com.zenrelix.data.repository.SettingsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmRingingService_MembersInjector implements MembersInjector<AlarmRingingService> {
  private final Provider<AlarmScheduler> schedulerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public AlarmRingingService_MembersInjector(Provider<AlarmScheduler> schedulerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public static MembersInjector<AlarmRingingService> create(
      Provider<AlarmScheduler> schedulerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new AlarmRingingService_MembersInjector(schedulerProvider, settingsRepositoryProvider);
  }

  @Override
  public void injectMembers(AlarmRingingService instance) {
    injectScheduler(instance, schedulerProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
  }

  public static void injectScheduler(AlarmRingingService instance, AlarmScheduler scheduler) {
    // The field is written directly, so in AlarmRingingService scheduler must be visible within
    // this package and must not be private or final.
    instance.scheduler = scheduler;
  }

  public static void injectSettingsRepository(AlarmRingingService instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
