/*
 * Holds the coordinates, timezone and calculation method, all required and non-null.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AladhanMeta(
  val latitude: Double,
  val longitude: Double,
  val timezone: String,
  val method: AladhanMethod,
)
