package com.zenrelix.domain.repository

import com.zenrelix.domain.model.LocationInfo
import kotlinx.coroutines.flow.Flow

/**
 * Denial and failure arrive as LocationResult values, while getDefaultLocation always returns a
 * non-null location.
 */
interface LocationRepository {
    
    /**
     * Check location permission and get current location
     */
    fun getCurrentLocation(): Flow<LocationResult>
    
    /**
     * Get last known location
     */
    suspend fun getLastKnownLocation(): LocationInfo?
    
    /**
     * Get default location
     */
    suspend fun getDefaultLocation(): LocationInfo
}
