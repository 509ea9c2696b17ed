/*
 * Counts of scheduled and failed alarms, plus whether alarms are enabled.
 */
package com.zenrelix.alarm

data class RescheduleResult(
    val alarmsEnabled: Boolean,
    val scheduled: Int,
    val failed: Int,
)
