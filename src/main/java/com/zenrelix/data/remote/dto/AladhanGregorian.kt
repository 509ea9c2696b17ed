/*
 * Holds a Gregorian date as strings plus a nested AladhanMonth, all required.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AladhanGregorian(
  val date: String,
  val day: String,
  val month: AladhanMonth,
  val year: String,
)
