/*
 * Pairs an integer id with a name string. Both are required.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AladhanMethod(
  val id: Int,
  val name: String,
)
