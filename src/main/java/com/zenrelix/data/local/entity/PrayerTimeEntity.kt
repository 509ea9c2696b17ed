/*
 * Room row caching one day's prayer times for a city and its coordinates, with times stored as
 * strings. Leaving id at 0 lets Room generate the key.
 */
package com.zenrelix.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "prayer_times")
data class PrayerTimeEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val date: String,
    val cityName: String,
    val latitude: Double,
    val longitude: Double,
    val fajr: String,
    val sunrise: String,
    val dhuhr: String,
    val asr: String,
    val maghrib: String,
    val isha: String,
    val lastSyncedAt: Long,
    val source: String
)
