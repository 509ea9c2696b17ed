/*
 * Holds everything the main dashboard renders as one immutable value, so any change means building
 * a new copy rather than mutating fields. The defaults describe the first, still-loading screen,
 * which has no location, days or profiles yet, and zero scheduled or failed alarms.
 */
package com.zenrelix.ui.screen.main

import com.zenrelix.domain.alarm.AlarmSlot
import com.zenrelix.domain.alarm.ReminderToneDuration
import com.zenrelix.domain.model.AlarmProfile
import com.zenrelix.domain.model.CalculationMethodSetting
import com.zenrelix.domain.model.DailyPrayers
import com.zenrelix.domain.model.LocationInfo

/** Immutable snapshot backing the main dashboard. */
data class MainUiState(
    val isLoading: Boolean = true,
    val location: LocationInfo? = null,
    val locationSource: LocationSource = LocationSource.DEFAULT,
    val days: List<DailyPrayers> = emptyList(),
    val profiles: List<AlarmProfile> = emptyList(),
    val alarmsEnabled: Boolean = true,
    val vibrationEnabled: Boolean = true,
    val calculationMethodId: Int = CalculationMethodSetting.DEFAULT.id,
    val isAutoLocation: Boolean = true,
    /** Per-slot mutes. */
    val disabledSlots: Set<AlarmSlot> = emptySet(),
    /** Id of the profile that [disabledSlots] belong to, if any. */
    val disabledSlotsProfileId: String? = null,
    val scheduledAlarms: Int = 0,
    val failedAlarms: Int = 0,
    val reminderToneDuration: ReminderToneDuration = ReminderToneDuration.DEFAULT,
) {
    /**
     * Recomputed on every read from profiles. If several profiles are flagged active, the first in
     * list order wins, and with none active it is null.
     */
    val activeProfile: AlarmProfile? get() = profiles.firstOrNull { it.isActive }
}
