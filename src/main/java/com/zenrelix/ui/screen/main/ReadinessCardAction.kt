/*
 * Shows a readiness card's action string as plain text within a row.
 */
package com.zenrelix.ui.screen.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.ReadinessCardAction(action: String) {
    Text(action)
}
