/*
 * Lazy-list row with a full-width outlined button, at least 48dp tall, that asks the view model to
 * schedule a test alarm when tapped.
 */
package com.zenrelix.ui.screen.main

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.ScheduleTestAlarmItem(viewModel: MainViewModel) {
    OutlinedButton(
        onClick = remember(viewModel) { viewModel::scheduleTestAlarm },
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp),
        content = { scheduleTestAlarmLabel() },
    )
}
