/*
 * Lazy-list row that feeds the readiness value, the failed-alarm count and the auto-location flag
 * from screen state into ReadinessSection, along with the caller's actions.
 */
package com.zenrelix.ui.screen.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.zenrelix.ui.permission.Readiness

@Composable
internal fun LazyItemScope.ReadinessItem(
    actions: ReadinessActions,
    readiness: MutableState<Readiness>,
    state: State<MainUiState>,
) {
    ReadinessSection(
        readiness = readiness.value,
        failedAlarmCount = state.value.failedAlarms,
        actions = actions,
        checkLocation = state.value.isAutoLocation,
    )
}
