package com.zenrelix.domain.alarm

import com.zenrelix.domain.model.AlarmProfile
import com.zenrelix.domain.model.DailyPrayers
import com.zenrelix.domain.model.PrayerType
import java.time.LocalDateTime

/**
 * Pure, deterministic computation of which adhan alarms would fire and when.
 *
 * Every prayer gets one [AlarmKind.STANDARD] alarm built from an anchor time and
 * the profile's offset minutes: Fajr anchors on sunrise, every other prayer on
 * its own start time. An optional [AlarmKind.YATSI_MAKEUP] alarm anchors on the
 * day's Imsak. Which alarms are forced off is decided by [AlarmProfileRules].
 *
 * The planner has no Android dependencies and performs no I/O.
 */
object AlarmPlanner {

    /** Offset used for a prayer the profile has no explicit offset for. */
    const val DEFAULT_OFFSET_MINUTES = -15

    /**
     * Plans every alarm this profile would schedule for a single day, in the
     * day's prayer order: one [AlarmKind.STANDARD] alarm per prayer, then the
     * optional [AlarmKind.YATSI_MAKEUP] alarm (only when the profile's Yatsı
     * make-up option is enabled and the day's Imsak is known).
     *
     * A prayer without a configured offset falls back to
     * [DEFAULT_OFFSET_MINUTES]. Disabled alarms are not filtered here.
     */
    fun plan(
        day: DailyPrayers,
        profile: AlarmProfile
    ): List<PlannedAlarm> {
        // A prayer missing from profile.offsets gets DEFAULT_OFFSET_MINUTES, so every prayer
        // always yields exactly one STANDARD alarm.
        val regular = day.prayers.map { prayer ->
            val offset = profile.offsets[prayer.type] ?: DEFAULT_OFFSET_MINUTES
            when (prayer.type) {
                // Fajr's alarm uses sunrise, not the Fajr start, and is tagged SUNRISE.
                PrayerType.FAJR -> {
                    PlannedAlarm(
                        prayer = prayer.type,
                        kind = AlarmKind.STANDARD,
                        date = day.date,
                        boundaryTime = day.sunrise,
                        offsetMinutes = offset,
                        boundary = AlarmBoundary.SUNRISE
                    )
                }
                else -> {
                    // No boundary is passed here, so PlannedAlarm's default applies.
                    PlannedAlarm(
                        prayer = prayer.type,
                        kind = AlarmKind.STANDARD,
                        date = day.date,
                        boundaryTime = prayer.time,
                        offsetMinutes = offset
                    )
                }
            }
        }

        // This is a mutable copy, so the make-up alarm is appended after all regular alarms.
        val alarms = regular.toMutableList()

        // Optional Isha make-up alarm anchored on the day's Imsak.
        val yatsiMakeup = profile.yatsiMakeup
        // These values are read into locals so the null checks below smart-cast for the
        // constructor.
        val imsak = day.imsak
        // When the day has no Imsak, the make-up alarm is silently skipped even if it is enabled.
        if (yatsiMakeup != null && yatsiMakeup.enabled && imsak != null) {
            alarms.add(
                PlannedAlarm(
                    prayer = PrayerType.ISHA,
                    kind = AlarmKind.YATSI_MAKEUP,
                    date = day.date,
                    boundaryTime = imsak,
                    offsetMinutes = yatsiMakeup.offsetMinutes,
                    boundary = AlarmBoundary.IMSAK
                )
            )
        }

        // The list is not sorted by time: the make-up alarm stays last even though Imsak precedes
        // sunrise.
        return alarms
    }

    /** The day's alarms in chronological ([PlannedAlarm.triggerAt]) order. */
    fun profileAlarms(
        day: DailyPrayers,
        profile: AlarmProfile
    ): List<PlannedAlarm> = plan(day, profile).sortedBy { it.triggerAt }

    /**
     * The alarms that actually fire - planned minus the effectively disabled
     * slots minus those at or before [now] - in chronological order. Pure
     * function of its arguments.
     *
     * Filtering uses [PlannedAlarm.triggerAt] rather than the prayer start,
     * since the offset can move the trigger to either side of it.
     */
    fun upcoming(
        days: List<DailyPrayers>,
        profile: AlarmProfile,
        now: LocalDateTime,
        disabled: Set<AlarmSlot> = emptySet()
    ): List<PlannedAlarm> {
        // Forced slots are merged here, so callers that pass only user toggles still never get a
        // forced-off alarm.
        val effectiveDisabled = AlarmProfileRules.effectiveDisabled(profile, disabled)
        // isAfter drops an alarm triggering exactly at now. Repeated days are not deduplicated.
        return days
            .flatMap { plan(it, profile) }
            .filter { it.slot !in effectiveDisabled && it.triggerAt.isAfter(now) }
            .sortedBy { it.triggerAt }
    }

    /** The soonest alarm that will fire, or null when none remain. */
    fun nextAlarm(
        days: List<DailyPrayers>,
        profile: AlarmProfile,
        now: LocalDateTime,
        disabled: Set<AlarmSlot> = emptySet()
    ): PlannedAlarm? {
        // Null when days is empty or every alarm is disabled or already past.
        return upcoming(days, profile, now, disabled).firstOrNull()
    }

    /**
     * Stamps each of the day's prayers with alarm state: whether its start
     * has passed, the trigger time of its [AlarmKind.STANDARD] alarm, and
     * whether that alarm is enabled. An alarm is enabled when alarms are on,
     * a profile is given and its slot is not in the effective disabled set
     * ([AlarmProfileRules.effectiveDisabled]).
     */
    fun annotate(
        day: DailyPrayers,
        profile: AlarmProfile?,
        now: LocalDateTime,
        alarmsEnabled: Boolean,
        disabled: Set<AlarmSlot> = emptySet()
    ): DailyPrayers {
        val effectiveDisabled = if (profile != null) {
            AlarmProfileRules.effectiveDisabled(profile, disabled)
        } else {
            emptySet()
        }
        // Only STANDARD alarms feed alarmTime; the make-up alarm never appears on a prayer.
        val alarmsByPrayer = if (profile != null) {
            plan(day, profile)
                .filter { it.kind == AlarmKind.STANDARD }
                .associateBy { it.prayer }
        } else {
            emptyMap()
        }
        // passed compares the prayer start, not the trigger; a start exactly at now is not passed.
        val prayers = day.prayers.map { prayer ->
            prayer.copy(
                isPassed = LocalDateTime.of(day.date, prayer.time).isBefore(now),
                alarmTime = alarmsByPrayer[prayer.type]?.triggerAt?.toLocalTime(),
                isAlarmEnabled = alarmsEnabled &&
                    profile != null &&
                    AlarmSlot(prayer.type, AlarmKind.STANDARD) !in effectiveDisabled
            )
        }
        return day.copy(prayers = prayers)
    }

    /**
     * The first prayer whose start is after [now], searched across the given
     * days in date order, or null when none is.
     */
    fun nextPrayer(
        days: List<DailyPrayers>,
        now: LocalDateTime
    ): NextPrayer? {
        // Days are sorted by date, but each day's prayers keep their list order.
        return days
            .sortedBy { it.date }
            .flatMap { day -> day.prayers.map { NextPrayer(day.date, it) } }
            .firstOrNull { it.dateTime.isAfter(now) }
    }
}
