/*
 * Closed set of location request outcomes, so a when over them can be exhaustive without an else
 * branch.
 */
package com.zenrelix.domain.repository

import com.zenrelix.domain.model.LocationInfo

sealed class LocationResult {
    data class Success(val location: LocationInfo) : LocationResult()
    object PermissionDenied : LocationResult()
    data class Error(val message: String) : LocationResult()
    object Loading : LocationResult()
}
