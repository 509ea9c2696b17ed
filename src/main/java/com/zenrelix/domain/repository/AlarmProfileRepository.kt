package com.zenrelix.domain.repository

import com.zenrelix.domain.model.AlarmProfile
import kotlinx.coroutines.flow.Flow

/**
 * Alarm profilleri için repository interface'i.
 */
interface AlarmProfileRepository {
    
    /**
     * Aktif profili Flow olarak döndürür.
     */
    fun getActiveProfile(): Flow<AlarmProfile?>
    
    /**
     * Tüm profilleri döndürür.
     */
    fun getAllProfiles(): Flow<List<AlarmProfile>>
    
    /**
     * ID'ye göre profil döndürür.
     */
    suspend fun getProfileById(profileId: String): AlarmProfile?
    
    /**
     * Profili aktif yapar.
     */
    suspend fun setActiveProfile(profileId: String)
}
