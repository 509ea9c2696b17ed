/*
 * One API day, made of its timings, date and location metadata.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AladhanData(
    val timings: AladhanTimings,
    val date:    AladhanDate,
    val meta:    AladhanMeta
)
