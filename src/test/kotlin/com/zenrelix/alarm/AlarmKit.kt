package com.zenrelix.alarm

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.WorkManagerTestInitHelper
import com.zenrelix.ZenreLixApp
import com.zenrelix.ui.screen.main.MainViewModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm

/** Shared reach into the started app: its view model, Robolectric's AlarmManager and looper. */
internal val app: ZenreLixApp get() = ApplicationProvider.getApplicationContext()
internal val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
internal val ScheduledAlarm.intent: Intent get() = shadowOf(operation).savedIntent
internal fun armed(receiver: Class<*>) = alarms.scheduledAlarms.filter { it.intent.component?.className == receiver.name }
internal fun ComponentActivity.mainVm() = ViewModelProvider(this)[MainViewModel::class.java]

/** Idles the main looper until [done] holds or 20 s pass (background work: Room, DataStore, the stub); asserts follow. */
internal fun settle(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    } while (System.currentTimeMillis() < end)
}

/**
 * WorkManager's instance outlives a Robolectric test: give this test a fresh one on the app's HiltWorkerFactory whose
 * work is queued but never run, so a receiver's sync request is seen and no background reschedule races the asserts.
 */
internal fun queueOnlyWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(
    app, Configuration.Builder().setWorkerFactory(app.workerFactory).setExecutor { }.build(),
)
