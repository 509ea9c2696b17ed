/*
 * Lazy list item that shows the next prayer card together with its planned alarm, which may be
 * null.
 */
package com.zenrelix.ui.screen.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.zenrelix.domain.alarm.NextPrayer
import com.zenrelix.domain.alarm.PlannedAlarm
import java.time.LocalDateTime

internal class NextPrayerItem(
    private val next: NextPrayer,
    private val alarm: PlannedAlarm?,
    private val now: State<LocalDateTime>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading now.value during composition subscribes this item, so the card recomposes each
        // time the clock state changes.
        val currentNow = now.value
        NextPrayerCard(next = next, nextAlarm = alarm, now = currentNow)
    }
}
