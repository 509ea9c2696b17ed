/*
 * One city's prayer times for a date, plus sunrise and the data source.
 */
package com.zenrelix.domain.model

import java.time.LocalDate
import java.time.LocalTime

data class DailyPrayers(
    val date: LocalDate,
    val city: String,
    val prayers: List<PrayerTime>,
    val sunrise: LocalTime,
    val source: DataSource
) {
    /**
     * The time of the FAJR entry, or null when prayers has none.
     */
    val imsak: LocalTime? get() = prayers.find { it.type == PrayerType.FAJR }?.time
}
