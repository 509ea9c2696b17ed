/*
 * Reads the app's prayer cache straight from its SQLite file through the platform API, bypassing
 * Room. It can also insert rows, so tests can plant stale or malformed data. Each row maps the
 * cityName column, which holds the composite city@lat,lon_m<method> key, to Row.key.
 */
package com.zenrelix.data

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.zenrelix.domain.model.PrayerType
import java.time.LocalDate
import java.time.LocalTime

/** Reads (and plants rows in) the Room file the app uses, "namaz_alarm_database". */
object PrayerDb {
    /**
     * key holds the cityName column; date is an ISO string and times hold the stored "HH:mm" text.
     */
    data class Row(val date: String, val key: String, val times: Map<PrayerType, String>, val sunrise: String, val source: String) {
        fun at(type: PrayerType): LocalTime = LocalTime.parse(times.getValue(type))
    }

    private fun open(context: Context) =
        SQLiteDatabase.openDatabase(context.getDatabasePath("namaz_alarm_database").path, null, SQLiteDatabase.OPEN_READWRITE)

    fun rows(context: Context): List<Row> {
        // Returns early when the file is missing, because opening it read-write without the create
        // flag would fail.
        if (!context.getDatabasePath("namaz_alarm_database").exists()) return emptyList()
        return open(context).use { db ->
            // Room makes the file before its tables: until they are committed there is nothing cached yet.
            if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = ?", arrayOf("prayer_times")) == 0L) return emptyList()
            // Columns 2 to 6 are read in PrayerType.entries order, so the enum must list the
            // prayers in the same order as fajr, dhuhr, asr, maghrib, isha here.
            db.rawQuery("SELECT date, cityName, fajr, dhuhr, asr, maghrib, isha, sunrise, source FROM prayer_times", null).use { c ->
                generateSequence { if (c.moveToNext()) c else null }.map {
                    Row(it.getString(0), it.getString(1), PrayerType.entries.withIndex().associate { (i, t) -> t to c.getString(2 + i) }, it.getString(7), it.getString(8))
                }.toList()
            }
        }
    }

    /**
     * Reads every row and picks the first one matching both key and ISO date.
     */
    fun row(context: Context, key: String, date: LocalDate): Row? = rows(context).firstOrNull { it.key == key && it.date == date.toString() }

    /**
     * Plants a row with fixed times except Fajr, which can be given a malformed value such as
     * "5:00" to test how the app handles an unreadable row.
     */
    fun plant(context: Context, key: String, date: String, fajr: String = "05:00") = open(context).use {
        it.execSQL(
            "INSERT INTO prayer_times (date, cityName, latitude, longitude, fajr, sunrise, dhuhr, asr, maghrib, isha, lastSyncedAt, source) " +
                "VALUES (?, ?, 0, 0, ?, '06:30', '12:00', '15:00', '18:00', '19:30', 0, 'ALADHAN')",
            arrayOf(date, key, fajr),
        )
    }
}
