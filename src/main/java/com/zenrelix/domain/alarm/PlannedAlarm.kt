/*
 * Describes one scheduled alarm as a prayer boundary on a date shifted by a signed minute offset,
 * deriving its trigger moment, its slot and a numeric request code.
 */
package com.zenrelix.domain.alarm

import com.zenrelix.domain.model.PrayerType
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

data class PlannedAlarm(
    val prayer: PrayerType,
    val kind: AlarmKind,
    val date: LocalDate,
    val boundaryTime: LocalTime,
    val offsetMinutes: Int,
    val boundary: AlarmBoundary = AlarmBoundary.PRAYER_START,
) {
    val boundaryDateTime: LocalDateTime
        get() = LocalDateTime.of(date, boundaryTime)

    /**
     * A negative offset fires before the boundary, so -10 on a 12:00 boundary triggers at 11:50.
     */
    val triggerAt: LocalDateTime
        get() = boundaryDateTime.plusMinutes(offsetMinutes.toLong())

    val requestCode: Int
        get() = requestCodeFor(date, prayer, kind)

    val slot: AlarmSlot
        get() = AlarmSlot(prayer, kind)

    companion object {
        // Packs the day, the prayer ordinal and the kind ordinal into decimal digits, so epoch day
        // 20000 with prayer ordinal 2 and kind ordinal 1 gives 2000021.
        fun requestCodeFor(
            date: LocalDate,
            prayer: PrayerType,
            kind: AlarmKind,
        ): Int =
            date.toEpochDay().toInt() * 100 +
                prayer.ordinal * 10 +
                kind.ordinal
    }
}
