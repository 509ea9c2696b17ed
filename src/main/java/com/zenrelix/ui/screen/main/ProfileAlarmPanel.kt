/*
 * Draws the expanded profile's alarm card and its rows. ProfileAlarmPanel wraps
 * ProfileAlarmPanelContent in a card, renames its callbacks for it and owns the open flag of the
 * tone-length menu. AlarmSlotRow shows one planned alarm with its boundary, offset and trigger
 * time, and the whole row toggles it. toneLengthLabel maps each tone length to its string
 * resource. Times are shown in 24-hour HH:mm form.
 */
package com.zenrelix.ui.screen.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenrelix.R
import com.zenrelix.domain.alarm.AlarmKind
import com.zenrelix.domain.alarm.AlarmSlot
import com.zenrelix.domain.alarm.ReminderToneDuration
import com.zenrelix.domain.alarm.ReminderToneTestState
import com.zenrelix.domain.model.AlarmProfile
import com.zenrelix.ui.AlarmBoundaryText
import java.time.format.DateTimeFormatter
import kotlin.math.abs

/**
 * Two-digit 24-hour hours and minutes, for example 05:07 or 18:42; every row shares this one
 * formatter.
 */
private val TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm")

/** The expanded profile's card; it holds the open state of the tone length menu. */
@Composable
internal fun ProfileAlarmPanel(
    profile: AlarmProfile,
    rows: List<AlarmRowUi>,
    alarmsEnabled: Boolean,
    onSlotEnabledChange: (AlarmSlot, Boolean) -> Unit,
    currentDuration: ReminderToneDuration,
    onDurationSelected: (ReminderToneDuration) -> Unit,
    reminderToneTestState: ReminderToneTestState,
    onTest: () -> Unit,
    onStopTest: () -> Unit,
    onOpenSoundSettings: () -> Unit,
    onBack: () -> Unit,
) {
    // Remembered here, so the menu keeps its open state across recompositions of the content and
    // closes again when the panel leaves composition.
    val toneMenuExpanded = remember { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
    ) {
        ProfileAlarmPanelContent(
            profile = profile,
            rows = rows,
            alarmsEnabled = alarmsEnabled,
            reminderToneTest = reminderToneTestState,
            selectedReminderToneDuration = currentDuration,
            toneMenuExpanded = toneMenuExpanded,
            onToggle = onSlotEnabledChange,
            onSelectReminderToneDuration = onDurationSelected,
            onTestReminderTone = onTest,
            onCancelReminderToneTest = onStopTest,
            onOpenAlarmSoundSettings = onOpenSoundSettings,
            onCollapse = onBack,
        )
    }
}

/**
 * One planned alarm: its name, the boundary time it anchors on, the offset, the trigger time and
 * a switch. A forced-off row says so and its switch stays off and disabled.
 */
@Composable
internal fun AlarmSlotRow(
    row: AlarmRowUi,
    onToggle: (Boolean) -> Unit,
) {
    val alarm = row.alarm
    // A forced-off slot always shows as off, even when its stored enabled flag is true.
    val checked = row.enabled && !row.forcedOff
    // toggleable on the Row makes the whole row a single switch target for both taps and
    // accessibility; it is disabled for forced-off rows, like the switch.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .toggleable(value = checked, enabled = !row.forcedOff, role = Role.Switch, onValueChange = onToggle)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // Make-up alarms share one label; every other kind is named after its prayer.
            Text(
                text = if (alarm.kind == AlarmKind.YATSI_MAKEUP) {
                    stringResource(R.string.alarm_slot_makeup)
                } else {
                    alarm.prayer.turkishName
                },
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            // The boundary picks the label resource, and that resource takes the formatted
            // boundary time as its argument.
            Text(
                text = stringResource(AlarmBoundaryText.timeLabel(alarm.boundary), alarm.boundaryTime.format(TIME_FORMAT)),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                text = when {
                    // Example: an offset of -10 uses the boundary's own "before" text with 10; +5
                    // uses the shared "after" text with 5; 0 uses the "at" text.
                    alarm.offsetMinutes < 0 ->
                        stringResource(AlarmBoundaryText.offsetBefore(alarm.boundary), abs(alarm.offsetMinutes))
                    alarm.offsetMinutes > 0 -> stringResource(R.string.alarm_slot_offset_after, alarm.offsetMinutes)
                    else -> stringResource(R.string.alarm_slot_offset_at)
                },
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // triggerAt is shown as the alarm carries it; this row does not work it out from the
            // boundary and offset.
            Text(
                text = stringResource(R.string.alarm_at, alarm.triggerAt.format(TIME_FORMAT)),
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Medium,
            )
            if (row.forcedOff) {
                Text(
                    text = stringResource(R.string.settings_slot_forced_off),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
        // Decorative like AlarmSwitchRow's: the whole row toggles.
        Switch(checked = checked, onCheckedChange = null, enabled = !row.forcedOff)
    }
}

/** Label of a tone length, e.g. "400 ms". */
@Composable
internal fun ReminderToneDuration.toneLengthLabel(): String = stringResource(
    when (this) {
        // The when lists every entry and has no else branch, so adding a duration does not compile
        // until it gets a label.
        ReminderToneDuration.MS_400 -> R.string.reminder_tone_duration_400
        ReminderToneDuration.MS_550 -> R.string.reminder_tone_duration_550
        ReminderToneDuration.MS_700 -> R.string.reminder_tone_duration_700
        ReminderToneDuration.MS_1000 -> R.string.reminder_tone_duration_1000
    },
)
