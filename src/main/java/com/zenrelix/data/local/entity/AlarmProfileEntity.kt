/*
 * Room row for an alarm profile keyed by profileId, with a minute offset per prayer, an active
 * flag and a Yatsi makeup toggle with its own offset.
 */
package com.zenrelix.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "alarm_profiles")
data class AlarmProfileEntity(
    @PrimaryKey val profileId: String,
    val displayName: String,
    val fajrOffsetMinutes: Int,
    val dhuhrOffsetMinutes: Int,
    val asrOffsetMinutes: Int,
    val maghribOffsetMinutes: Int,
    val ishaOffsetMinutes: Int,
    val isActive: Boolean,
    val isYatsiMakeupEnabled: Boolean,
    val yatsiMakeupOffsetMinutes: Int,
    val description: String = ""
)
