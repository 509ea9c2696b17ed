/*
 * Room data-access interface for the alarm_profiles table, giving reactive profile lists and
 * single suspend edits. The two @Transaction methods combine those edits so that readers never see
 * a partial state: setActiveProfile swaps which row is active, and removeRetiredDefaultProfile
 * runs a cleanup on startup. Other code should go through setActiveProfile rather than the
 * internal setter so that at most one row stays active.
 */
package com.zenrelix.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.zenrelix.data.local.entity.AlarmProfileEntity
import com.zenrelix.domain.alarm.AlarmProfileRules
import kotlinx.coroutines.flow.Flow

@Dao
interface AlarmProfileDao {
    @Query("SELECT * FROM alarm_profiles ORDER BY profileId")
    fun getAllProfiles(): Flow<List<AlarmProfileEntity>>

    /**
     * If several rows have isActive = 1, LIMIT 1 returns whichever row SQLite finds first, and the
     * flow emits null when none is active.
     */
    @Query("SELECT * FROM alarm_profiles WHERE isActive = 1 LIMIT 1")
    fun getActiveProfile(): Flow<AlarmProfileEntity?>

    @Query("SELECT * FROM alarm_profiles WHERE profileId = :profileId")
    suspend fun getProfileById(profileId: String): AlarmProfileEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProfile(entity: AlarmProfileEntity)

    @Update
    suspend fun updateProfile(entity: AlarmProfileEntity)

    @Query("DELETE FROM alarm_profiles WHERE profileId = :profileId")
    suspend fun deleteProfile(profileId: String)

    @Query("UPDATE alarm_profiles SET isActive = 0")
    suspend fun setAllProfilesInactive()

    /**
     * Sets the flag without clearing it on other rows, so on its own it can leave two profiles
     * active.
     */
    @Query("UPDATE alarm_profiles SET isActive = 1 WHERE profileId = :profileId")
    suspend fun setProfileActiveInternal(profileId: String)

    @Query("UPDATE alarm_profiles SET displayName = :displayName WHERE profileId = :profileId")
    suspend fun updateDisplayName(profileId: String, displayName: String)

    @Query("SELECT COUNT(*) FROM alarm_profiles WHERE isActive = 1")
    suspend fun activeProfileCount(): Int

    /**
     * IGNORE skips any row whose key already exists, so re-seeding keeps the user's edits to
     * presets.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertProfiles(entities: List<AlarmProfileEntity>)

    @Transaction
    suspend fun removeRetiredDefaultProfile() {
        deleteProfile(AlarmProfileRules.RETIRED_PROFILE_ID)
        updateDisplayName("SABAH_10", "Sabah 10dk Önce")
        updateDisplayName("DUS_ABDEST_20", "Sabah 20dk Önce")
        updateDisplayName("YATSI_ERKEN_10", "Yatsı Telafi (10dk)")
        updateDisplayName("YATSI_ERKEN_20", "Yatsı Telafi (20dk)")
        // Restores SABAH_10 only when deleting the retired profile left no active row; if SABAH_10
        // is missing, nothing becomes active.
        if (activeProfileCount() == 0) {
            setProfileActiveInternal("SABAH_10")
        }
    }

    @Transaction
    suspend fun setActiveProfile(profileId: String) {
        // Clearing before setting keeps exactly one active row even when profileId is already
        // active.
        setAllProfilesInactive()
        setProfileActiveInternal(profileId)
    }
}
