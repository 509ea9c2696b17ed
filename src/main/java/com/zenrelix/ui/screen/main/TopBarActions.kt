/*
 * Top app bar action buttons, with refresh placed before settings in the row. Refresh calls the
 * view model. Settings only sets the shared flag to true, so whatever reads that flag decides when
 * the settings UI opens.
 */
package com.zenrelix.ui.screen.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.zenrelix.R

internal class TopBarActions(
    private val viewModel: MainViewModel,
    private val showSettingsState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Each icon's label comes from a string resource, so screen readers announce a localized
        // description.
        IconButton(
            onClick = { viewModel.refresh() },
            content = { Icon(Icons.Default.Refresh, contentDescription = stringResource(R.string.action_refresh)) },
        )
        IconButton(
            onClick = { showSettingsState.value = true },
            content = { Icon(Icons.Default.Settings, contentDescription = stringResource(R.string.action_settings)) },
        )
    }
}
