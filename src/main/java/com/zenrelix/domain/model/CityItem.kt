/*
 * A named city with its latitude and longitude.
 */
package com.zenrelix.domain.model

data class CityItem(
    val name: String,
    val latitude: Double,
    val longitude: Double
)
