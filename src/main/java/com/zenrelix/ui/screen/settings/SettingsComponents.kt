/*
 * Builds the settings cards that replace the dashboard: location, calculation method, per-prayer
 * alarms, sound and vibration, reminder tone and reliability. The cards read saved settings only
 * from the state they are passed and report changes through callbacks. The only state they keep is
 * short-lived UI state, such as whether the city dialog is open and its search text. Each card is
 * a SettingsCard, and its rows come from three shared pieces. The first is a switch row that
 * toggles as a whole, the second a radio row that is selected as a whole. The third is a status
 * row that shows either a confirmation or an action button.
 */
package com.zenrelix.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.zenrelix.R
import com.zenrelix.domain.alarm.AlarmKind
import com.zenrelix.domain.alarm.AlarmProfileRules
import com.zenrelix.domain.alarm.AlarmSlot
import com.zenrelix.domain.alarm.ReminderToneDuration
import com.zenrelix.domain.alarm.ReminderToneTestState
import com.zenrelix.domain.model.CalculationMethodSetting
import com.zenrelix.domain.model.CityItem
import com.zenrelix.domain.model.PrayerType
import com.zenrelix.domain.model.TurkishCities
import com.zenrelix.ui.permission.Readiness
import com.zenrelix.ui.screen.main.MainUiState
import com.zenrelix.ui.screen.main.ReadinessActions
import com.zenrelix.ui.screen.main.toneLengthLabel

// ---------------------------------------------------------------------------
// Konum
// ---------------------------------------------------------------------------

@Composable
internal fun LocationSettingsCard(
    state: MainUiState,
    onSetAutoLocation: (Boolean) -> Unit,
    onSelectCity: (CityItem) -> Unit,
) {
    // Only the dialog's open flag lives here; the chosen city goes straight to onSelectCity.
    val showCityDialog = remember { mutableStateOf(false) }
    SettingsCard(title = stringResource(R.string.settings_section_location)) {
        SettingsSwitchRow(
            title = stringResource(R.string.settings_auto_location),
            description = stringResource(R.string.settings_auto_location_desc),
            checked = state.isAutoLocation,
            onCheckedChange = onSetAutoLocation,
        )
        // The loading text stands in while no location has been resolved yet.
        Text(
            text = stringResource(
                R.string.settings_selected_city,
                state.location?.city ?: stringResource(R.string.location_loading),
            ),
            style = MaterialTheme.typography.bodyLarge,
        )
        OutlinedButton(
            onClick = { showCityDialog.value = true },
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
        ) {
            Text(stringResource(R.string.settings_select_city))
        }
    }
    // The dialog sits outside the card and is composed only while the flag is set.
    if (showCityDialog.value) {
        // currentCity is handed to each list item's content.
        CitySelectionDialog(
            currentCity = state.location?.city.orEmpty(),
            // Saving a city switches to manual mode; the dialog closes after the pick.
            onSelect = { city ->
                onSelectCity(city)
                showCityDialog.value = false
            },
            onDismiss = { showCityDialog.value = false },
        )
    }
}

/** City picker: a search field over [TurkishCities] and the matching cities in list order. */
@Composable
private fun CitySelectionDialog(
    currentCity: String,
    onSelect: (CityItem) -> Unit,
    onDismiss: () -> Unit,
) {
    // Declared inside the dialog, so each time the dialog opens the search starts empty.
    val query = remember { mutableStateOf("") }
    // Recomputed on each recomposition. The trimmed query is matched anywhere in the name,
    // ignoring case, and an empty query keeps every city. Example: "  iz " becomes "iz" and keeps
    // each name that contains it in any case.
    val cities = TurkishCities.list.filter { it.name.contains(query.value.trim(), ignoreCase = true) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_close)) }
        },
        title = { Text(stringResource(R.string.settings_city_dialog_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = query.value,
                    onValueChange = { query.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(stringResource(R.string.settings_city_search_hint)) },
                    singleLine = true,
                )
                // When nothing matches, the not-found text replaces the list.
                if (cities.isEmpty()) {
                    Text(
                        text = stringResource(R.string.settings_city_not_found),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                } else {
                    // The height cap keeps a long list scrolling inside the dialog instead of
                    // stretching it.
                    LazyColumn(modifier = Modifier.heightIn(max = 360.dp)) {
                        // Items are keyed by city name, so names must be unique within the list;
                        // LazyColumn throws on duplicate keys.
                        items(
                            cities.size,
                            key = ItemsKeyLambda({ it.name }, cities),
                            contentType = ItemsContentTypeLambda(ItemsDefaultLambda, cities),
                            itemContent = { CitySelectionItemContent(cities, currentCity, onSelect)(this, it) },
                        )
                    }
                }
            }
        },
    )
}

// ---------------------------------------------------------------------------
// Hesaplama yöntemi
// ---------------------------------------------------------------------------

@Composable
internal fun CalculationMethodCard(
    calculationMethodId: Int,
    onSetCalculationMethod: (Int) -> Unit,
) {
    // fromId falls back to Diyanet, so one entry is always selected.
    val selected = CalculationMethodSetting.fromId(calculationMethodId)
    SettingsCard(
        title = stringResource(R.string.settings_section_calculation),
        description = stringResource(R.string.settings_calculation_desc),
    ) {
        // One radio row per method, in declaration order; tapping the selected method calls
        // onSetCalculationMethod again with the same id.
        CalculationMethodSetting.entries.forEach { method ->
            SettingsRadioRow(
                title = method.title,
                description = method.description,
                selected = method == selected,
                onClick = { onSetCalculationMethod(method.id) },
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Alarmlar
// ---------------------------------------------------------------------------

@Composable
internal fun PrayerAlarmsCard(
    state: MainUiState,
    onToggleAlarmSlot: (AlarmSlot, Boolean) -> Unit,
) {
    SettingsCard(
        title = stringResource(R.string.settings_section_alarms),
        description = stringResource(R.string.settings_section_alarms_desc),
    ) {
        // The switches belong to the active profile; with none, only the title shows.
        val profile = state.activeProfile
        if (profile != null) {
            // Only the standard slot of each prayer is listed here; make-up slots do not appear on
            // this card.
            PrayerType.entries.forEach { prayer ->
                val slot = AlarmSlot(prayer, AlarmKind.STANDARD)
                // Forced-off slots show as off and cannot be switched, as on the dashboard panel.
                val forcedOff = AlarmProfileRules.isForcedDisabled(profile, slot)
                // checked is computed by AlarmProfileRules from the profile and the user's
                // disabledSlots; a slot in that effective set shows as off.
                SettingsSwitchRow(
                    title = prayer.turkishName,
                    description = if (forcedOff) stringResource(R.string.settings_slot_forced_off) else null,
                    checked = slot !in AlarmProfileRules.effectiveDisabled(profile, state.disabledSlots),
                    onCheckedChange = { onToggleAlarmSlot(slot, it) },
                    enabled = !forcedOff,
                )
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Ses ve titreşim / hatırlatma tonu
// ---------------------------------------------------------------------------

@Composable
internal fun SoundVibrationCard(
    vibrationEnabled: Boolean,
    onVibrationChange: (Boolean) -> Unit,
    onOpenSoundSettings: () -> Unit,
) {
    SettingsCard(title = stringResource(R.string.settings_section_sound_vibration)) {
        SettingsSwitchRow(
            title = stringResource(R.string.settings_vibration),
            description = stringResource(R.string.settings_vibration_desc),
            checked = vibrationEnabled,
            onCheckedChange = onVibrationChange,
        )
        // okText is null, so this row always shows its button.
        SettingsStatusRow(
            title = stringResource(R.string.settings_system_sound),
            description = stringResource(R.string.settings_system_sound_desc),
            okText = null,
            action = stringResource(R.string.action_open_settings),
            onAction = onOpenSoundSettings,
        )
    }
}

/**
 * Duration picker, test status and buttons for the shared tone test; all test state arrives
 * through toneTestState.
 */
@Composable
internal fun ReminderToneCard(
    selected: ReminderToneDuration,
    toneTestState: ReminderToneTestState,
    onToneDurationSelected: (ReminderToneDuration) -> Unit,
    onStartToneTest: () -> Unit,
    onCancelToneTest: () -> Unit,
    onOpenAlarmSoundSettings: () -> Unit,
) {
    SettingsCard(
        title = stringResource(R.string.settings_reminder_tone_section),
        description = stringResource(R.string.reminder_tone_test_note),
    ) {
        Text(
            text = stringResource(R.string.reminder_tone_picker_title),
            style = MaterialTheme.typography.titleSmall,
        )
        // One radio row per duration, labelled through toneLengthLabel.
        ReminderToneDuration.entries.forEach { duration ->
            SettingsRadioRow(
                title = duration.toneLengthLabel(),
                description = null,
                selected = duration == selected,
                onClick = { onToneDurationSelected(duration) },
            )
        }
        // Same countdown, test and cancel behaviour as the dashboard's profile panel.
        if (toneTestState.secondsRemaining > 0) {
            // The countdown wins: while seconds remain it shows the countdown, and the playing
            // text appears only once the count has reached zero.
            Text(
                text = stringResource(R.string.reminder_tone_test_countdown, toneTestState.secondsRemaining),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.primary,
            )
        } else if (toneTestState.playing) {
            Text(
                text = stringResource(R.string.reminder_tone_testing),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.primary,
            )
        }
        // Disabled while a test is active, so a second test cannot be started from this card.
        Button(
            onClick = onStartToneTest,
            enabled = !toneTestState.isActive,
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
        ) {
            Text(stringResource(R.string.reminder_tone_test_selected_button))
        }
        // Cancel appears only while a test is active.
        if (toneTestState.isActive) {
            OutlinedButton(
                onClick = onCancelToneTest,
                modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
            ) {
                Text(stringResource(R.string.reminder_tone_test_cancel))
            }
        }
        // MainScreen wires this and SoundVibrationCard's button to the same openSoundSettings
        // action.
        OutlinedButton(
            onClick = onOpenAlarmSoundSettings,
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
        ) {
            Text(stringResource(R.string.reminder_tone_alarm_settings))
        }
    }
}

// ---------------------------------------------------------------------------
// Güvenilirlik
// ---------------------------------------------------------------------------

@Composable
internal fun ReliabilityCard(
    readiness: Readiness,
    actions: ReadinessActions,
    onOpenNotificationSettings: () -> Unit,
) {
    // Each row gets its ok text only when readiness reports the matching grant; otherwise takeIf
    // yields null and the row shows its button.
    SettingsCard(title = stringResource(R.string.settings_section_reliability)) {
        // This row uses its own callback, not actions.requestNotifications, so its button opens
        // the notification settings screen rather than the permission dialog.
        SettingsStatusRow(
            title = stringResource(R.string.settings_permission_notification),
            description = null,
            okText = stringResource(R.string.settings_permission_notification_ok).takeIf { readiness.notificationsGranted },
            action = stringResource(R.string.action_open_settings),
            onAction = onOpenNotificationSettings,
        )
        SettingsStatusRow(
            title = stringResource(R.string.settings_permission_fullscreen),
            description = null,
            okText = stringResource(R.string.settings_permission_fullscreen_ok).takeIf { readiness.fullScreenIntentAllowed },
            action = stringResource(R.string.action_open_settings),
            onAction = actions.openFullScreenSettings,
        )
        SettingsStatusRow(
            title = stringResource(R.string.settings_exact_alarm_title),
            description = stringResource(R.string.settings_exact_alarm_desc),
            okText = stringResource(R.string.settings_exact_alarm_ok).takeIf { readiness.exactAlarmAllowed },
            action = stringResource(R.string.action_grant),
            onAction = actions.openExactAlarmSettings,
        )
        // The battery action tries the one-tap screen and falls back to the general list, as set
        // up in readinessActions.
        SettingsStatusRow(
            title = stringResource(R.string.settings_battery_title),
            description = stringResource(R.string.settings_battery_desc),
            okText = stringResource(R.string.settings_battery_ok).takeIf { readiness.batteryUnrestricted },
            action = stringResource(R.string.settings_battery_action),
            onAction = actions.openBatterySettings,
        )
    }
}

// ---------------------------------------------------------------------------
// Ortak satırlar
// ---------------------------------------------------------------------------

@Composable
private fun SettingsCard(
    title: String,
    description: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Shared frame: the title is marked as a heading, then come the optional description and the
    // caller's rows, in a column with 16 dp padding and 8 dp spacing.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Heading semantics let screen readers jump from one card title to the next.
            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.semantics { heading() },
            )
            if (description != null) {
                Text(
                    text = description,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            content()
        }
    }
}

/** Like the dashboard's AlarmSwitchRow: the whole row toggles and the switch is decorative. */
@Composable
private fun SettingsSwitchRow(
    title: String,
    description: String?,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
) {
    // A tap anywhere on the row calls onCheckedChange with the negated value; the 48 dp minimum
    // height keeps it a usable touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .toggleable(value = checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = MaterialTheme.typography.bodyLarge)
            if (description != null) {
                Text(
                    text = description,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // The null handler means the switch takes no clicks itself, so the row's toggleable is the
        // only handler; enabled dims the switch together with the row.
        Switch(checked = checked, onCheckedChange = null, enabled = enabled)
    }
}

@Composable
private fun SettingsRadioRow(
    title: String,
    description: String?,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // selectable exposes the row as a radio button; onClick fires even when the row is already
    // selected.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The null handler leaves clicks to the row's selectable.
        RadioButton(selected = selected, onClick = null)
        Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(text = title, style = MaterialTheme.typography.bodyLarge)
            if (description != null) {
                Text(
                    text = description,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/** A title and description, then either the ok text or a button for the action. */
@Composable
private fun SettingsStatusRow(
    title: String,
    description: String?,
    okText: String?,
    action: String,
    onAction: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(text = title, style = MaterialTheme.typography.bodyLarge)
        if (description != null) {
            Text(
                text = description,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // When okText is present it replaces the button, so an item that is already granted offers
        // no action.
        if (okText != null) {
            Text(
                text = okText,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.primary,
            )
        } else {
            OutlinedButton(
                onClick = onAction,
                modifier = Modifier.heightIn(min = 48.dp),
            ) {
                Text(action)
            }
        }
    }
}
