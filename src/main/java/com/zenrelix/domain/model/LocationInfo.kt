/*
 * Coordinates with a city name and an optional district; DEFAULT is a fixed location in Adıyaman
 * with no district.
 */
package com.zenrelix.domain.model

data class LocationInfo(
    val latitude: Double,
    val longitude: Double,
    val city: String,
    val district: String?
) {
    companion object {
        val DEFAULT = LocationInfo(
            latitude = 37.7648,
            longitude = 38.2786,
            city = "Adıyaman",
            district = null
        )
    }
}
