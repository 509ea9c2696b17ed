/*
 * Lazy list item for an empty prayer list: its refresh calls the view model, and its settings
 * button sets the shared showSettingsState flag to true.
 */
package com.zenrelix.ui.screen.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class EmptyPrayersItem(
    private val viewModel: MainViewModel,
    private val showSettingsState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        EmptyPrayersCard(
            onRefresh = { viewModel.refresh() },
            onOpenSettings = { showSettingsState.value = true },
        )
    }
}
