package com.zenrelix.ui.screen.main

/** Callbacks and flags for the readiness actions. */
class ReadinessActions(
    val requestLocation: () -> Unit,
    val locationNeedsSettings: Boolean,
    val requestNotifications: () -> Unit,
    val notificationsNeedSettings: Boolean,
    val openFullScreenSettings: () -> Unit,
    val openExactAlarmSettings: () -> Unit,
    val openBatterySettings: () -> Unit,
    val openSoundSettings: () -> Unit,
)
