/*
 * Background job that rebuilds the prayer schedule in one pass. It resolves a location (last
 * known, else the default), reads the calculation method once, and syncs the current month's
 * prayer table. From day 25 on, it also syncs the next month's table. After the syncs it
 * reschedules alarms, then refreshes the widget, in that fixed order. Two companion helpers
 * enqueue it through WorkManager: a unique 12-hour periodic job that needs a network connection,
 * and a unique one-off job with no constraints.
 */
package com.zenrelix.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.zenrelix.alarm.AlarmCoordinator
import com.zenrelix.data.repository.SettingsRepository
import com.zenrelix.domain.repository.LocationRepository
import com.zenrelix.domain.repository.PrayerRepository
import com.zenrelix.widget.WidgetUpdater
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.time.Clock
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first

/**
 * Keeps the schedule up to date:
 *  - refreshes the offline prayer table (current month + next-month
 *    prefetch from day 25 on),
 *  - re-schedules the alarms,
 *  - refreshes the widget.
 */
class AlarmSyncWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val prayerRepository: PrayerRepository,
    private val locationRepository: LocationRepository,
    private val settings: SettingsRepository,
    private val coordinator: AlarmCoordinator,
    private val widgetUpdater: WidgetUpdater,
    private val clock: Clock,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val location = locationRepository.getLastKnownLocation()
            ?: locationRepository.getDefaultLocation()
        // The date is read from the injected clock in that clock's zone, so both the month and the
        // prefetch check follow it.
        val today = LocalDate.now(clock)
        // first() takes the current value from the settings flow, suspending until one is emitted.
        val calculationMethod = settings.calculationMethod.first()

        prayerRepository.syncMonthlyPrayers(
            today.year, today.monthValue, location.city, location.latitude, location.longitude,
            calculationMethod,
        )
        // For example, on 25 or 31 March April is synced too, while on 24 March only March is.
        if (today.dayOfMonth >= NEXT_MONTH_PREFETCH_DAY) {
            // plusMonths rolls the year as well, so a run on 28 December fetches January of the
            // next year.
            val next = today.plusMonths(1)
            prayerRepository.syncMonthlyPrayers(
                next.year, next.monthValue, location.city, location.latitude, location.longitude,
                calculationMethod,
            )
        }

        coordinator.reschedule()
        widgetUpdater.refresh()
        // No path here returns retry or failure; a run reports success once every step above has
        // completed.
        return Result.success()
    }

    companion object {
        private const val PERIODIC_NAME = "prayer_sync_periodic"
        private const val NOW_NAME = "prayer_sync_now"
        private const val NEXT_MONTH_PREFETCH_DAY = 25

        /** Every 12 h, only while connected. */
        fun enqueuePeriodic(context: Context) {
            val request = PeriodicWorkRequest.Builder(AlarmSyncWorker::class.java, 12, TimeUnit.HOURS)
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build(),
                )
                .build()
            // KEEP leaves an already enqueued periodic job in place, so repeated calls do not
            // restart its 12-hour schedule.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                PERIODIC_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                request,
            )
        }

        /** One-off sync, replacing any pending one. */
        fun enqueueNow(context: Context) {
            val request = OneTimeWorkRequest.Builder(AlarmSyncWorker::class.java).build()
            // REPLACE cancels a pending or running job under the same name and enqueues this
            // request instead.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(NOW_NAME, ExistingWorkPolicy.REPLACE, request)
        }
    }
}
