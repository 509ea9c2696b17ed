/*
 * Pairs a calendar date with one prayer's time so the moment reads as one LocalDateTime.
 */
package com.zenrelix.domain.alarm

import com.zenrelix.domain.model.PrayerTime
import java.time.LocalDate
import java.time.LocalDateTime

data class NextPrayer(
    val date: LocalDate,
    val prayer: PrayerTime,
) {
    val dateTime: LocalDateTime
        get() = LocalDateTime.of(date, prayer.time)
}
