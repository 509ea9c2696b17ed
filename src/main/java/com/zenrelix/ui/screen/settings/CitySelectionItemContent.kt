/*
 * Renders one row of a city list inside a lazy list. The instance is called with an item index,
 * looks up that city in items, and draws its name, a check icon when it is the current city, and a
 * trailing divider. Tapping the row passes the city to onSelect. The row holds no state of its
 * own, so the highlight moves only when the caller supplies a new currentCity.
 */
package com.zenrelix.ui.screen.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenrelix.R
import com.zenrelix.domain.model.CityItem

/** One selectable city row in the city selection dialog, followed by a divider. */
class CitySelectionItemContent(
    internal val items: List<CityItem>,
    internal val currentCity: String,
    internal val onSelect: (CityItem) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must lie within the bounds of items, or this
        // lookup throws.
        val city = items[index]
        // The match ignores case, so a current city of "paris" marks a row named "Paris" as
        // selected; rows whose names differ only by case would all show as selected.
        val isSelected = city.name.equals(currentCity, ignoreCase = true)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .selectable(
                    selected = isSelected,
                    role = Role.RadioButton,
                    onClick = { onSelect(city) },
                )
                .padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = city.name,
                modifier = Modifier.weight(1f),
                color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                style = MaterialTheme.typography.bodyLarge,
            )
            if (isSelected) {
                Icon(
                    Icons.Default.Check,
                    contentDescription = stringResource(R.string.status_granted),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
        // The divider is emitted after the Row, so it sits below every row, including the last
        // one.
        HorizontalDivider()
    }
}
