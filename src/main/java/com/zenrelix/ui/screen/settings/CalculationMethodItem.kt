/*
 * Adapts the calculation method card into a lazy-list item lambda, passing it the current method
 * id from the state and the setter callback; the item scope goes unused.
 */
package com.zenrelix.ui.screen.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zenrelix.ui.screen.main.MainUiState

internal class CalculationMethodItem internal constructor(
    internal val state: MainUiState,
    internal val onSetCalculationMethod: (Int) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        CalculationMethodCard(state.calculationMethodId, onSetCalculationMethod)
    }
}
