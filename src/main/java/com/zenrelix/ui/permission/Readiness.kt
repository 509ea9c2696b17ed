package com.zenrelix.ui.permission

/**
 * Immutable snapshot of the alarm-related checks built by AppPermissions.read. allClear is
 * recomputed on each access and is true only when all five grants hold, the alarm volume is
 * nonzero and Do Not Disturb does not block alarms.
 */
data class Readiness(
    val locationGranted: Boolean,
    val notificationsGranted: Boolean,
    val fullScreenIntentAllowed: Boolean,
    val exactAlarmAllowed: Boolean,
    val batteryUnrestricted: Boolean,
    val alarmVolumeMuted: Boolean,
    val dndBlocksAlarms: Boolean,
) {
    /** Zil çalar kurallarının tamamı yeşil mi. */
    val allClear: Boolean
        get() = locationGranted &&
            notificationsGranted &&
            fullScreenIntentAllowed &&
            exactAlarmAllowed &&
            batteryUnrestricted &&
            !alarmVolumeMuted &&
            !dndBlocksAlarms
}
