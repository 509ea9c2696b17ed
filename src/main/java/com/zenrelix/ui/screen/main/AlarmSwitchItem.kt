/*
 * Lazy-list row that shows the alarm switch with the scheduled-alarm count from screen state and
 * sends toggles to the view model.
 */
package com.zenrelix.ui.screen.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.AlarmSwitchItem(
    viewModel: MainViewModel,
    state: State<MainUiState>,
) {
    val enabled = state.value.alarmsEnabled
    val scheduledAlarms = state.value.scheduledAlarms
    // Keyed on viewModel, so recomposition reuses one reference.
    val onEnabledChange = remember(viewModel) { viewModel::setAlarmsEnabled }
    AlarmSwitchRow(
        enabled = enabled,
        scheduledCount = scheduledAlarms,
        onChange = onEnabledChange,
    )
}
