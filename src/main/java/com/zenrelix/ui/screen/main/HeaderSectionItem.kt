package com.zenrelix.ui.screen.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.zenrelix.domain.model.DailyPrayers

internal class HeaderSectionItem(
    private val days: List<DailyPrayers>,
    private val uiState: State<MainUiState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading uiState.value here recomposes the header on state changes; an empty day
        // list passes null.
        HeaderSection(
            state = uiState.value,
            prayers = days.firstOrNull(),
        )
    }
}
