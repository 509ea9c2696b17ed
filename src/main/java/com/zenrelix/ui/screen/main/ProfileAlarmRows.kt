package com.zenrelix.ui.screen.main

import com.zenrelix.domain.alarm.AlarmPlanner
import com.zenrelix.domain.alarm.AlarmProfileRules
import com.zenrelix.domain.alarm.AlarmSlot
import com.zenrelix.domain.model.AlarmProfile
import com.zenrelix.domain.model.DailyPrayers

/**
 * The profile whose alarm panel is shown: the one with [expandedId] that is active
 * and also matches [disabledSlotsProfileId], or null.
 */
fun panelProfile(
    profiles: List<AlarmProfile>,
    expandedId: String?,
    disabledSlotsProfileId: String?,
): AlarmProfile? =
    profiles.firstOrNull {
        // All three must hold. An expanded card that is inactive, or whose disabled slots are not
        // loaded yet, shows no panel.
        it.id == expandedId && it.isActive && it.id == disabledSlotsProfileId
    }

/** Tapping the expanded, active card collapses its panel; any other tap expands the tapped one. */
fun nextExpandedProfileId(
    expandedId: String?,
    tappedId: String,
    activeId: String?,
): String? =
    if (expandedId == tappedId && activeId == tappedId) null else tappedId

/** Rows for the inline panel: the day's plan for [day], each with its on/off state,
 *  or no rows when there is no day. */
fun buildAlarmRows(
    day: DailyPrayers?,
    profile: AlarmProfile,
    disabled: Set<AlarmSlot>,
): List<AlarmRowUi> {
    // A null day gives an empty list rather than null, so callers render no rows.
    val planned = day?.let { AlarmPlanner.profileAlarms(it, profile) }.orEmpty()
    return planned.map { alarm ->
        val forcedDisabled = AlarmProfileRules.isForcedDisabled(profile, alarm.slot)
        // Enabled is judged against the rule-derived set, not the raw mutes in disabled.
        AlarmRowUi(
            alarm = alarm,
            enabled = alarm.slot !in AlarmProfileRules.effectiveDisabled(profile, disabled),
            forcedOff = forcedDisabled,
        )
    }
}
