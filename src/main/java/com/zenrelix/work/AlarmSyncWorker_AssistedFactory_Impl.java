package com.zenrelix.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class AlarmSyncWorker_AssistedFactory_Impl implements AlarmSyncWorker_AssistedFactory {
  private final AlarmSyncWorker_Factory delegateFactory;

  AlarmSyncWorker_AssistedFactory_Impl(AlarmSyncWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  /**
   * Context and params pass straight through; all other dependencies come from the delegate's
   * providers.
   */
  @Override
  public AlarmSyncWorker create(Context context, WorkerParameters params) {
    return delegateFactory.get(context, params);
  }

  /**
   * Both overloads wrap one fixed instance, so every lookup returns the same factory object.
   */
  public static Provider<AlarmSyncWorker_AssistedFactory> create(
      AlarmSyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new AlarmSyncWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<AlarmSyncWorker_AssistedFactory> createFactoryProvider(
      AlarmSyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new AlarmSyncWorker_AssistedFactory_Impl(delegateFactory));
  }
}
