package com.zenrelix.alarm

import com.zenrelix.data.repository.SettingsRepository
import com.zenrelix.domain.alarm.AlarmPlanner
import com.zenrelix.domain.alarm.PrayerReminderPlanner
import com.zenrelix.domain.repository.AlarmProfileRepository
import com.zenrelix.domain.repository.LocationRepository
import com.zenrelix.domain.repository.PrayerRepository
import java.time.Clock
import java.time.LocalDate
import java.time.LocalDateTime
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Reads prayer times via [PrayerRepository] and registers the next
 * alarms (+ silent reminders) with the scheduler.
 *
 * A [Mutex] serializes concurrent reschedules so two planners can't
 * interleave their scheduler writes.
 */
@Singleton
class AlarmCoordinator @Inject constructor(
    private val prayerRepository: PrayerRepository,
    private val profileRepository: AlarmProfileRepository,
    private val locationRepository: LocationRepository,
    private val settings: SettingsRepository,
    private val scheduler: AlarmScheduler,
    private val clock: Clock,
) {
    private val mutex = Mutex()

    /** Plans the next days of alarms and prayer reminders. */
    suspend fun reschedule(): RescheduleResult = mutex.withLock {
        // Reset first so a toggle-off (or no favorite yet) leaves nothing armed.
        scheduler.cancelAllPlanned()

        // Returns after the cancel above, so turning alarms off clears everything already planned.
        if (!settings.alarmsEnabled.first()) {
            return@withLock RescheduleResult(alarmsEnabled = false, scheduled = 0, failed = 0)
        }
        // Waits at most PROFILE_WAIT_MS for a non-null profile; on timeout it reports enabled with
        // zero scheduled, and the earlier cancel leaves nothing armed.
        val profile = withTimeoutOrNull(PROFILE_WAIT_MS) {
            profileRepository.getActiveProfile().filterNotNull().first()
        } ?: return@withLock RescheduleResult(alarmsEnabled = true, scheduled = 0, failed = 0)

        // Falls back to the default location when none has been recorded.
        val location = locationRepository.getLastKnownLocation()
            ?: locationRepository.getDefaultLocation()
        val startDate = LocalDate.now(clock)
        val method = settings.calculationMethod.first()

        // mapNotNull drops days the repository returns null for, so fewer than HORIZON_DAYS days
        // may reach the planners.
        val days = (0 until HORIZON_DAYS).mapNotNull { offset ->
            prayerRepository
                .getPrayersByDate(
                    date = startDate.plusDays(offset.toLong()),
                    city = location.city,
                    latitude = location.latitude,
                    longitude = location.longitude,
                    method = method,
                )
                .first()
        }

        val disabled = settings.disabledAlarmSlots(profile.id).first()
        val planned = AlarmPlanner.upcoming(days, profile, LocalDateTime.now(clock), disabled)
        // Reminders are always requested here and skip the same disabled slots as the alarms.
        val reminders = PrayerReminderPlanner.upcoming(
            days = days,
            profile = profile,
            now = LocalDateTime.now(clock),
            alarmsEnabled = true,
            disabled = disabled,
            toneDuration = settings.reminderToneDuration.first(),
        )

        // A registration the scheduler rejects (returns false) counts as a failure.
        val alarmFailures = planned.count { !scheduler.schedule(it) }
        val reminderFailures = reminders.count { !scheduler.scheduleReminder(it) }
        val requested = planned.size + reminders.size
        val failures = alarmFailures + reminderFailures
        // scheduled is derived rather than counted: 3 alarms plus 3 reminders with one rejection
        // give scheduled 5, failed 1.
        RescheduleResult(
            alarmsEnabled = true,
            scheduled = requested - failures,
            failed = failures,
        )
    }

    private companion object {
        /** Covers today and tomorrow. */
        const val HORIZON_DAYS = 2

        /** How long to wait for an active profile to become available. */
        const val PROFILE_WAIT_MS = 5_000L
    }
}
