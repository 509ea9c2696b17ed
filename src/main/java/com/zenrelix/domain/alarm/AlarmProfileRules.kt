package com.zenrelix.domain.alarm

import com.zenrelix.domain.model.AlarmProfile
import com.zenrelix.domain.model.PrayerType

/**
 * Pure rules for which alarms are actually off for a given [AlarmProfile],
 * regardless of what the user's per-alarm toggles say.
 */
object AlarmProfileRules {

    /** Id of the retired default profile. */
    const val RETIRED_PROFILE_ID = "DEFAULT"

    /**
     * Dhuhr's standard alarm is always forced off; Fajr's standard alarm is
     * forced off as well while the profile's Yatsı make-up option is enabled.
     */
    fun forcedDisabled(profile: AlarmProfile): Set<AlarmSlot> =
        buildSet {
            // Dhuhr is added unconditionally, whatever the profile or user toggles say.
            add(AlarmSlot(PrayerType.DHUHR, AlarmKind.STANDARD))
            // A null yatsiMakeup counts as disabled, so Fajr stays schedulable.
            if (profile.yatsiMakeup?.enabled == true) {
                add(AlarmSlot(PrayerType.FAJR, AlarmKind.STANDARD))
            }
        }

    /**
     * Everything that must not be scheduled: the user's disabled set plus the
     * profile's forced-disabled alarms.
     */
    fun effectiveDisabled(
        profile: AlarmProfile,
        userDisabled: Set<AlarmSlot>
    ): Set<AlarmSlot> = userDisabled + forcedDisabled(profile)

    /**
     * The forced set is rebuilt on every call; the user's disabled set plays no part in this
     * check.
     */
    fun isForcedDisabled(profile: AlarmProfile, slot: AlarmSlot): Boolean =
        slot in forcedDisabled(profile)
}
