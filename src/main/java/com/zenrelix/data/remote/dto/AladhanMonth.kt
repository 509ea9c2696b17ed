/*
 * Holds a month's number and its English name, read from JSON.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AladhanMonth(val number: Int, val en: String)
