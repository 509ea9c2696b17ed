/*
 * Adapts the prayer alarms card into a lazy-list item lambda, giving it the full UI state and a
 * callback that turns one alarm slot on or off.
 */
package com.zenrelix.ui.screen.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zenrelix.domain.alarm.AlarmSlot
import com.zenrelix.ui.screen.main.MainUiState

internal class PrayerAlarmsItem internal constructor(
    internal val state: MainUiState,
    internal val onToggleAlarmSlot: (AlarmSlot, Boolean) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        PrayerAlarmsCard(state, onToggleAlarmSlot)
    }
}
