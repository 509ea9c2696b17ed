/*
 * A named alarm profile with an integer offset per prayer, an active flag and an optional
 * yatsiMakeup.
 */
package com.zenrelix.domain.model

data class AlarmProfile(
    val id: String,
    val displayName: String,
    val offsets: Map<PrayerType, Int>,
    val isActive: Boolean,
    val yatsiMakeup: YatsiMakeup?
)
