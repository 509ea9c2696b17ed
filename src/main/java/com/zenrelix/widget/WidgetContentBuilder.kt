/*
 * Builds one WidgetContent from a list of prayer days: AlarmPlanner supplies the next prayer and
 * the next alarm, and today's prayers are found by matching the date.
 */
package com.zenrelix.widget

import com.zenrelix.domain.alarm.AlarmPlanner
import com.zenrelix.domain.alarm.AlarmSlot
import com.zenrelix.domain.model.AlarmProfile
import com.zenrelix.domain.model.DailyPrayers
import java.time.LocalDateTime

object WidgetContentBuilder {

    /**
     * Returns null when [days] yield no next prayer, letting the caller render
     * a placeholder instead.
     */
    fun build(
        days: List<DailyPrayers>,
        profile: AlarmProfile?,
        alarmsEnabled: Boolean,
        now: LocalDateTime,
        disabled: Set<AlarmSlot> = emptySet(),
    ): WidgetContent? {
        val next = AlarmPlanner.nextPrayer(days, now) ?: return null
        // No alarm is planned without a profile or while alarms are off, so the countdown then
        // targets the prayer itself.
        val alarm = if (profile == null || !alarmsEnabled) {
            null
        } else {
            AlarmPlanner.nextAlarm(days, profile, now, disabled)
        }
        // This stays null when no entry matches now's date; the first match wins if dates repeat.
        val today = days.firstOrNull { it.date == now.toLocalDate() }
        return WidgetContent(next, alarm, now, today)
    }
}
