package com.zenrelix.widget

import com.zenrelix.domain.alarm.NextPrayer
import com.zenrelix.domain.alarm.PlannedAlarm
import com.zenrelix.domain.model.DailyPrayers
import java.time.Duration
import java.time.LocalDateTime

/** Everything widget renderers need. */
data class WidgetContent(
    val next: NextPrayer,
    val alarm: PlannedAlarm?,
    val now: LocalDateTime,
    val today: DailyPrayers? = null,
) {
    /** What the countdown counts down to: the alarm when one is set, else the prayer. */
    val countdownTarget: LocalDateTime get() = alarm?.triggerAt ?: next.dateTime

    /**
     * Clamped at zero, so a target already passed shows no time left instead of a negative
     * duration.
     */
    val remaining: Duration get() = Duration.between(now, countdownTarget).coerceAtLeast(Duration.ZERO)

    /**
     * False when there is no alarm.
     */
    val alarmIsToday: Boolean get() = alarm?.triggerAt?.toLocalDate() == now.toLocalDate()

    /**
     * True only when an alarm is planned for a prayer other than [next].
     */
    val alarmIsForOtherPrayer: Boolean get() = alarm != null && alarm.prayer != next.prayer.type
}
