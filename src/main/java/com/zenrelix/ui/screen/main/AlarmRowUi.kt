/*
 * Bundles a planned alarm with its enabled and forced-off flags for one displayed row.
 */
package com.zenrelix.ui.screen.main

import com.zenrelix.domain.alarm.AlarmSlot
import com.zenrelix.domain.alarm.PlannedAlarm

data class AlarmRowUi(
    val alarm: PlannedAlarm,
    val enabled: Boolean,
    val forcedOff: Boolean,
) {
    /**
     * Reads the slot through from the wrapped alarm.
     */
    val slot: AlarmSlot get() = alarm.slot
}
