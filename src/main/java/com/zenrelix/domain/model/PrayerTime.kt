/*
 * One prayer's time, whether it has passed, and its optional alarm time and enabled flag.
 */
package com.zenrelix.domain.model

import java.time.LocalTime

data class PrayerTime(
    val type: PrayerType,
    val time: LocalTime,
    val isPassed: Boolean,
    val alarmTime: LocalTime?,
    val isAlarmEnabled: Boolean
)
