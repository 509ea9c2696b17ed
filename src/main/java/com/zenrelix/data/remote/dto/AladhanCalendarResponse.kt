/*
 * Top-level API reply with a status code, status text and the list of days.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AladhanCalendarResponse(
    val code:   Int,
    val status: String,
    val data:   List<AladhanData>
)
