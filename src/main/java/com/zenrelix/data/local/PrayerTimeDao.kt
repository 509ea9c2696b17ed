/*
 * Room access to the cached prayer_times rows. Day and month reads filter by city and return Flows
 * that emit again when the table changes. Inserts overwrite on a primary-key conflict, while
 * pruning and the latest-row lookup cover all cities.
 */
package com.zenrelix.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zenrelix.data.local.entity.PrayerTimeEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PrayerTimeDao {
    @Query("SELECT * FROM prayer_times WHERE date = :date AND cityName = :cityName")
    fun getPrayerTimeByDate(date: String, cityName: String): Flow<PrayerTimeEntity?>

    /**
     * Matches dates that begin with yearMonth, so ordering and matching are both textual.
     */
    @Query("SELECT * FROM prayer_times WHERE date LIKE :yearMonth || '%' AND cityName = :cityName ORDER BY date ASC")
    fun getPrayerTimesByMonth(yearMonth: String, cityName: String): Flow<List<PrayerTimeEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPrayerTime(entity: PrayerTimeEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPrayerTimes(entities: List<PrayerTimeEntity>)

    /**
     * Deletes rows for every city whose date string sorts before the given one.
     */
    @Query("DELETE FROM prayer_times WHERE date < :date")
    suspend fun deleteOlderThan(date: String)

    /**
     * Returns null on an empty table.
     */
    @Query("SELECT * FROM prayer_times ORDER BY date DESC LIMIT 1")
    suspend fun getLatestPrayerTime(): PrayerTimeEntity?
}
