/*
 * Draws the body of an expanded profile card from parameters alone, passing every user action back
 * through callbacks. The one piece of state it changes is toneMenuExpanded, which the caller owns
 * and which opens and closes the tone length menu. An inner column holds the header: the tone
 * picker, the test status line, the test buttons, the makeup note and the master-off warning.
 * Below it come the slot rows separated by dividers, a note about times and the collapse button.
 * The tone test state decides which status line appears and which test button can be used.
 */
package com.zenrelix.ui.screen.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrelix.R
import com.zenrelix.domain.alarm.AlarmSlot
import com.zenrelix.domain.alarm.ReminderToneDuration
import com.zenrelix.domain.alarm.ReminderToneTestState
import com.zenrelix.domain.model.AlarmProfile
import com.zenrelix.domain.model.YatsiMakeup
import kotlin.math.abs

/**
 * Card content of an expanded profile: header and reminder tone controls on top,
 * followed by the alarm slot rows and the collapse action.
 */
@Composable
internal fun ColumnScope.ProfileAlarmPanelContent(
    profile: AlarmProfile,
    rows: List<AlarmRowUi>,
    alarmsEnabled: Boolean,
    reminderToneTest: ReminderToneTestState,
    selectedReminderToneDuration: ReminderToneDuration,
    toneMenuExpanded: MutableState<Boolean>,
    onToggle: (AlarmSlot, Boolean) -> Unit,
    onSelectReminderToneDuration: (ReminderToneDuration) -> Unit,
    onTestReminderTone: () -> Unit,
    onCancelReminderToneTest: () -> Unit,
    onOpenAlarmSoundSettings: () -> Unit,
    onCollapse: () -> Unit,
) {
    // The slot rows sit outside the inner column, so its 16dp horizontal padding and 4dp spacing
    // apply only to the header block.
    Column(modifier = Modifier.padding(vertical = 8.dp)) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Marking this title and the picker title as headings lets screen reader users jump
            // between them.
            Text(
                profile.displayName,
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.semantics { heading() },
            )
            Text(
                stringResource(R.string.alarm_detail_subtitle),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                stringResource(R.string.reminder_tone_test_note),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                stringResource(R.string.reminder_tone_picker_title),
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.semantics { heading() },
            )
            // The Box anchors the DropdownMenu to the button, so the menu opens from the button's
            // top start corner.
            Box(contentAlignment = Alignment.TopStart) {
                // The click only sets the caller's state to true. The menu reads that same state,
                // and dismissing it or picking an item sets it back to false.
                OutlinedButton(
                    onClick = { toneMenuExpanded.value = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp),
                ) {
                    Text(
                        stringResource(
                            R.string.reminder_tone_picker_current,
                            selectedReminderToneDuration.toneLengthLabel(),
                        ),
                    )
                }
                DropdownMenu(
                    expanded = toneMenuExpanded.value,
                    onDismissRequest = { toneMenuExpanded.value = false },
                ) {
                    // Lists every duration in enum declaration order. The check mark follows
                    // selectedReminderToneDuration from the caller, not the click itself, so it
                    // moves only once the parent passes the new value back in.
                    ReminderToneDuration.entries.forEach { duration ->
                        DropdownMenuItem(
                            text = { Text(duration.toneLengthLabel()) },
                            onClick = {
                                onSelectReminderToneDuration(duration)
                                toneMenuExpanded.value = false
                            },
                            trailingIcon = {
                                if (duration == selectedReminderToneDuration) {
                                    // The item's own label names the duration, so the check icon
                                    // has no description of its own.
                                    Icon(Icons.Default.Check, contentDescription = null)
                                }
                            },
                        )
                    }
                }
            }
            // The countdown wins over the playing line. With 3 seconds left and playing true, the
            // countdown shows. With 0 seconds left and playing true, the testing line shows. With
            // 0 seconds and playing false, neither line appears.
            if (reminderToneTest.secondsRemaining > 0) {
                Text(
                    stringResource(
                        R.string.reminder_tone_test_countdown,
                        reminderToneTest.secondsRemaining,
                    ),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.primary,
                )
            } else if (reminderToneTest.playing) {
                Text(
                    stringResource(R.string.reminder_tone_testing),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            // Disabled while a test is active, so a second test cannot start until the first ends
            // or is cancelled.
            Button(
                onClick = onTestReminderTone,
                enabled = !reminderToneTest.isActive,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp),
            ) {
                Text(stringResource(R.string.reminder_tone_test))
            }
            // The cancel button shows under the same isActive condition that disables the test
            // button, so at any time only one of the two can be pressed.
            if (reminderToneTest.isActive) {
                OutlinedButton(
                    onClick = onCancelReminderToneTest,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp),
                ) {
                    Text(stringResource(R.string.reminder_tone_test_cancel))
                }
            }
            OutlinedButton(
                onClick = onOpenAlarmSoundSettings,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp),
            ) {
                Text(stringResource(R.string.alarm_detail_full_alarm_settings))
            }
            // The note shows only when the profile has makeup settings and they are enabled. abs
            // turns a negative offset such as -15 into 15, so the string text has to state the
            // direction itself.
            profile.yatsiMakeup
                ?.takeIf(YatsiMakeup::enabled)
                ?.let { makeup ->
                    Text(
                        stringResource(R.string.yatsi_makeup_info, abs(makeup.offsetMinutes)),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            // The warning appears when alarms are turned off for the whole app. The rows below are
            // still drawn and can still be toggled.
            if (!alarmsEnabled) {
                Text(
                    stringResource(R.string.alarm_detail_master_off),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
        // With no rows, this message replaces the list. The loop below then draws nothing, and the
        // times note and collapse button still appear.
        if (rows.isEmpty()) {
            Text(
                stringResource(R.string.prayer_times_unavailable),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.error,
            )
        }
        // A divider goes before every row except the first, so n rows get n-1 dividers; for
        // example, 5 rows get 4.
        rows.forEachIndexed { index, row ->
            if (index > 0) {
                HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
            }
            // The lambda fills in row.slot, so AlarmSlotRow only reports the new on/off value and
            // the parent still learns which slot changed.
            AlarmSlotRow(row = row, onToggle = { onToggle(row.slot, it) })
        }
        Text(
            stringResource(R.string.alarm_detail_times_note),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Collapsing is left entirely to the caller; nothing local changes here.
        TextButton(
            onClick = onCollapse,
            modifier = Modifier.padding(horizontal = 8.dp),
        ) {
            Text(stringResource(R.string.alarm_detail_collapse))
        }
    }
}
