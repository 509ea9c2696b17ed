/*
 * Date block of an API day. toEntity reads gregorian.date from it.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AladhanDate(
    val readable:  String,
    val timestamp: String,
    val gregorian: AladhanGregorian
)
