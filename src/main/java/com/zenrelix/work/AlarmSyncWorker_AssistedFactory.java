/*
 * Lets the Hilt WorkManager integration build AlarmSyncWorker instances through assisted
 * injection.
 */
package com.zenrelix.work;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface AlarmSyncWorker_AssistedFactory extends
    WorkerAssistedFactory<AlarmSyncWorker> {
}
