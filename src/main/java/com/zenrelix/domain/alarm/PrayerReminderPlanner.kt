/*
 * Builds a time-ordered list of future reminders for Asr, Maghrib and Isha across the given days,
 * applying a master switch and the profile's disabled slots.
 */
package com.zenrelix.domain.alarm

import com.zenrelix.domain.model.AlarmProfile
import com.zenrelix.domain.model.DailyPrayers
import com.zenrelix.domain.model.PrayerType
import java.time.LocalDateTime

object PrayerReminderPlanner {
    const val LEAD_MINUTES: Int = 25

    const val TONE_DURATION_MILLIS: Long = 400

    val supportedPrayers: Set<PrayerType> =
        setOf(
            PrayerType.ASR,
            PrayerType.MAGHRIB,
            PrayerType.ISHA,
        )

    fun isSupportedPrayer(prayer: PrayerType): Boolean = prayer in supportedPrayers

    fun upcoming(
        days: List<DailyPrayers>,
        profile: AlarmProfile,
        now: LocalDateTime,
        alarmsEnabled: Boolean,
        disabled: Set<AlarmSlot> = emptySet(),
        toneDuration: ReminderToneDuration = ReminderToneDuration.DEFAULT,
    ): List<PlannedPrayerReminder> {
        // When alarms are off, nothing is planned, whatever the days contain.
        if (!alarmsEnabled) return emptyList()
        // Disabled slots are first resolved through the profile rules, and a reminder is dropped
        // when its prayer's STANDARD slot is disabled, so reminders follow that alarm's on and off
        // state.
        val effectiveDisabled = AlarmProfileRules.effectiveDisabled(profile, disabled)
        // Filtering on trigger time rather than prayer time means a prayer 20 minutes away is
        // already past its reminder and is skipped; the days are merged and sorted by trigger, so
        // their input order does not matter.
        return days
            .flatMap { daily ->
                daily.prayers
                    .asSequence()
                    .filter { isSupportedPrayer(it.type) }
                    .filter { AlarmSlot(it.type, AlarmKind.STANDARD) !in effectiveDisabled }
                    .map { prayer ->
                        PlannedPrayerReminder(
                            prayer = prayer.type,
                            date = daily.date,
                            prayerTime = prayer.time,
                            toneDuration = toneDuration,
                        )
                    }
                    .filter { it.triggerAt.isAfter(now) }
                    .toList()
            }.sortedBy { it.triggerAt }
    }
}
