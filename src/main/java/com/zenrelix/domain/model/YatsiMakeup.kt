/*
 * Immutable pair of an on/off flag and a minute offset.
 */
package com.zenrelix.domain.model

data class YatsiMakeup(
    val enabled: Boolean,
    val offsetMinutes: Int
)
