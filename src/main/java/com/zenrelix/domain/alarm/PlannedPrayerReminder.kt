/*
 * Describes one reminder that fires a fixed lead time before a prayer on a date, and carries the
 * tone length to play.
 */
package com.zenrelix.domain.alarm

import com.zenrelix.domain.model.PrayerType
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

data class PlannedPrayerReminder(
    val prayer: PrayerType,
    val date: LocalDate,
    val prayerTime: LocalTime,
    val toneDuration: ReminderToneDuration = ReminderToneDuration.DEFAULT,
) {
    val prayerDateTime: LocalDateTime
        get() = LocalDateTime.of(date, prayerTime)

    /**
     * With a 25-minute lead, a 15:30 prayer triggers at 15:05, and a prayer before 00:25 triggers
     * on the previous date.
     */
    val triggerAt: LocalDateTime
        get() = prayerDateTime.minusMinutes(PrayerReminderPlanner.LEAD_MINUTES.toLong())

    val requestCode: Int
        get() = requestCodeFor(date, prayer)

    companion object {
        // Adds 50 inside the day's block of 100, so epoch day 20000 with prayer ordinal 3 gives
        // 2000053.
        fun requestCodeFor(
            date: LocalDate,
            prayer: PrayerType,
        ): Int =
            date.toEpochDay().toInt() * 100 +
                50 +
                prayer.ordinal
    }
}
