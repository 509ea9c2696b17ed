/*
 * Holds six daily time strings, each bound by @Json to a capitalized JSON key of the same name.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AladhanTimings(
  @Json(name = "Fajr") val Fajr: String,
  @Json(name = "Sunrise") val Sunrise: String,
  @Json(name = "Dhuhr") val Dhuhr: String,
  @Json(name = "Asr") val Asr: String,
  @Json(name = "Maghrib") val Maghrib: String,
  @Json(name = "Isha") val Isha: String,
)
