package com.zenrelix.alarm

import android.app.AlarmManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.WorkManagerTestInitHelper
import com.zenrelix.ZenreLixApp
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import java.util.concurrent.ConcurrentLinkedQueue

/** Shared reach into the started app: its view model, Robolectric's AlarmManager and looper. */
internal val app: ZenreLixApp get() = ApplicationProvider.getApplicationContext()
internal val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
internal val ScheduledAlarm.intent: Intent get() = shadowOf(operation).savedIntent
internal fun armed(receiver: Class<*>) = alarms.scheduledAlarms.filter { it.intent.component?.className == receiver.name }

/**
 * WorkManager's instance outlives a Robolectric test: give this test a fresh one on the app's HiltWorkerFactory whose
 * work is queued but never run, so a receiver's sync request is seen and no background reschedule races the asserts.
 * The tasks it is handed are kept reachable: a dropped one would be finalized later and fail into a closed database.
 */
internal fun queueOnlyWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(
    app, Configuration.Builder().setWorkerFactory(app.workerFactory).setExecutor { heldWork += it }.build(),
)
private val heldWork = ConcurrentLinkedQueue<Runnable>()
