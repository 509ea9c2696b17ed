package com.zenrelix.ui.screen.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TopBarActions(
    private val viewModel: MainViewModel,
    private val showSettingsState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Buttons appear in call order, so refresh sits before settings.
        IconButton(
            onClick = { viewModel.refresh() },
            content = `ComposableSingletons$MainScreenKt`.`lambda-2`,
        )
        // Only ever sets the flag to true; nothing here clears it.
        IconButton(
            onClick = { showSettingsState.value = true },
            content = `ComposableSingletons$MainScreenKt`.`lambda-3`,
        )
    }
}
