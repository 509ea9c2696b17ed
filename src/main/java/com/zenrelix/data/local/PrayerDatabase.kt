/*
 * Room database that holds prayer times and alarm profiles, with a callback that seeds and
 * maintains the preset profiles. On first creation the callback inserts four preset profiles. On
 * every open it runs the DAO cleanup that deletes the retired profile, rewrites the preset names
 * and reactivates SABAH_10 if no profile is active. Both hooks start background coroutines that
 * nothing waits on, so a DAO read right after opening may run before this work finishes.
 */
package com.zenrelix.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zenrelix.data.local.entity.AlarmProfileEntity
import com.zenrelix.data.local.entity.PrayerTimeEntity
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Database(
    entities = [PrayerTimeEntity::class, AlarmProfileEntity::class],
    version = 2,
    exportSchema = false,
)
abstract class PrayerDatabase : RoomDatabase() {

    abstract fun prayerTimeDao(): PrayerTimeDao
    abstract fun alarmProfileDao(): AlarmProfileDao

    /**
     * The database is fetched from the Provider only inside the coroutine, so this callback can be
     * built before the database instance exists.
     */
    class Callback(
        private val databaseProvider: Provider<PrayerDatabase>,
    ) : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            // The DAO calls are suspend functions, so they run in a new IO coroutine instead of
            // inside the callback; that scope has no owner and is never cancelled.
            CoroutineScope(Dispatchers.IO).launch {
                val dao = databaseProvider.get().alarmProfileDao()
                // Of the four presets, only SABAH_10 has true as its eighth argument; the two
                // YATSI presets differ only in their name and their -10 or -20 value.
                dao.insertProfiles(
                    listOf(
                        AlarmProfileEntity(
                            "SABAH_10",
                            "Sabah 10dk Önce",
                            -10,
                            -15,
                            -15,
                            -15,
                            -15,
                            true,
                            false,
                            0,
                            "",
                        ),
                        AlarmProfileEntity(
                            "DUS_ABDEST_20",
                            "Sabah 20dk Önce",
                            -20,
                            -15,
                            -15,
                            -15,
                            -15,
                            false,
                            false,
                            0,
                            "",
                        ),
                        AlarmProfileEntity(
                            "YATSI_ERKEN_10",
                            "Yatsı Telafi (10dk)",
                            -15,
                            -15,
                            -15,
                            -15,
                            -15,
                            false,
                            true,
                            -10,
                            "",
                        ),
                        AlarmProfileEntity(
                            "YATSI_ERKEN_20",
                            "Yatsı Telafi (20dk)",
                            -15,
                            -15,
                            -15,
                            -15,
                            -15,
                            false,
                            true,
                            -20,
                            "",
                        ),
                    )
                )
            }
        }

        /**
         * Runs on every open: removes the retired DEFAULT profile, refreshes the preset display
         * names and makes sure one profile is active.
         */
        override fun onOpen(db: SupportSQLiteDatabase) {
            // This also runs right after onCreate on the very first open, so seeding and cleanup
            // are launched as two separate coroutines.
            super.onOpen(db)
            CoroutineScope(Dispatchers.IO).launch {
                val dao = databaseProvider.get().alarmProfileDao()
                // Running this again changes nothing, because a missing row deletes nothing and
                // the names get the same values.
                dao.removeRetiredDefaultProfile()
            }
        }
    }
}
