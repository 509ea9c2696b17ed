/*
 * Wraps the top-level JSON reply: a numeric code, status text and nested AladhanData.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AladhanResponse(val code: Int, val status: String, val data: AladhanData)
