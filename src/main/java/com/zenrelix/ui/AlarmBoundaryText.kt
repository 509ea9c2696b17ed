/*
 * Maps each AlarmBoundary to two string resource ids: a time label and the info text for an offset
 * before that boundary. Neither when has an else branch, so every boundary must be listed in both.
 */
package com.zenrelix.ui

import com.zenrelix.R
import com.zenrelix.domain.alarm.AlarmBoundary

/** Label / "offset info" text that varies by [AlarmBoundary]. */
object AlarmBoundaryText {
    /**
     * Returns an Android string resource id, not text, so callers must resolve it through a
     * Context or Compose resources.
     */
    fun timeLabel(boundary: AlarmBoundary): Int = when (boundary) {
        AlarmBoundary.PRAYER_START -> R.string.alarm_prayer_time_at
        AlarmBoundary.SUNRISE -> R.string.alarm_boundary_sunrise
        AlarmBoundary.IMSAK -> R.string.alarm_boundary_imsak
    }

    fun offsetBefore(boundary: AlarmBoundary): Int = when (boundary) {
        AlarmBoundary.PRAYER_START -> R.string.alarm_offset_info
        AlarmBoundary.SUNRISE -> R.string.alarm_offset_info_sunrise
        AlarmBoundary.IMSAK -> R.string.alarm_offset_info_imsak
    }
}
