/*
 * Lazy-list row that hands today's prayers and the next prayer unchanged to PrayerListCard.
 */
package com.zenrelix.ui.screen.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zenrelix.domain.alarm.NextPrayer
import com.zenrelix.domain.model.DailyPrayers

@Composable
internal fun LazyItemScope.PrayerListItem(
    today: DailyPrayers,
    next: NextPrayer,
) {
    PrayerListCard(day = today, next = next)
}
