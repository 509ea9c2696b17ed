/*
 * Adapts the location settings card into a lazy-list item lambda, handing it the whole UI state
 * plus callbacks for toggling automatic location and choosing a city.
 */
package com.zenrelix.ui.screen.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zenrelix.domain.model.CityItem
import com.zenrelix.ui.screen.main.MainUiState

internal class LocationSettingsItem internal constructor(
    internal val state: MainUiState,
    internal val onSetAutoLocation: (Boolean) -> Unit,
    internal val onSelectCity: (CityItem) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        LocationSettingsCard(state, onSetAutoLocation, onSelectCity)
    }
}
