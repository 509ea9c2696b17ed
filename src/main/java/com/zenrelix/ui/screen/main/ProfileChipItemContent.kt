/*
 * Adds one filter chip per alarm profile to a lazy list, marks the active profile's chip as
 * selected, and reports taps by profile id.
 */
package com.zenrelix.ui.screen.main

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.zenrelix.domain.model.AlarmProfile

/**
 * The chip never changes selection itself; it only calls onSelect, so the caller must update
 * isActive for the highlight to move.
 */
internal fun LazyListScope.profileChipItems(
    profiles: List<AlarmProfile>,
    onSelect: (String) -> Unit,
) {
    // Any profile with isActive set shows as selected in bold with primary colours, so several
    // active profiles all appear highlighted.
    items(profiles) { profile ->
        FilterChip(
            selected = profile.isActive,
            onClick = { onSelect(profile.id) },
            label = {
                // Built-in profiles get a localised label; others fall back to their display name
                val label = chipLabelRes(profile.id)?.let { stringResource(it) } ?: profile.displayName
                Text(
                    text = label,
                    fontWeight = if (profile.isActive) FontWeight.Bold else FontWeight.Normal,
                )
            },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = MaterialTheme.colorScheme.primary,
                selectedLabelColor     = MaterialTheme.colorScheme.onPrimary,
            ),
        )
    }
}
