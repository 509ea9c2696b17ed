/*
 * Adds the AlarmSyncWorker assisted factory to a string-keyed multibound map, using the worker's
 * fully qualified class name as its key.
 */
package com.zenrelix.work;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface AlarmSyncWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.zenrelix.work.AlarmSyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(AlarmSyncWorker_AssistedFactory factory);
}
