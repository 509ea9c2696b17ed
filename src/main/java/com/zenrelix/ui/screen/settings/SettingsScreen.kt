package com.zenrelix.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrelix.R
import com.zenrelix.domain.alarm.AlarmSlot
import com.zenrelix.domain.alarm.ReminderToneDuration
import com.zenrelix.domain.alarm.ReminderToneTestState
import com.zenrelix.domain.model.CityItem
import com.zenrelix.ui.permission.Readiness
import com.zenrelix.ui.screen.main.MainUiState
import com.zenrelix.ui.screen.main.ReadinessActions

/**
 * Settings screen: a top bar with the title and back button over the sections location,
 * calculation method, alarms, sound and vibration, reminder tone and reliability.
 *
 * @param onSetAutoLocation MainViewModel.setAutoLocation.
 * @param onSelectCity MainViewModel.setManualCity (saving a city also turns manual mode on).
 * @param onSetCalculationMethod MainViewModel.setCalculationMethod with a CalculationMethodSetting id.
 * @param onToggleAlarmSlot MainViewModel.setAlarmSlotEnabled for the active profile's id.
 * @param onVibrationChange MainViewModel.setVibrationEnabled.
 * @param onToneDurationSelected MainViewModel.setReminderToneDuration.
 * @param onOpenSoundSettings opens AppPermissions.soundSettingsIntent() (sound and vibration section).
 * @param onStartToneTest starts the reminder tone test countdown (the screen's tone test job).
 * @param onCancelToneTest cancels a running tone test.
 * @param onOpenAlarmSoundSettings opens AppPermissions.soundSettingsIntent() (reminder tone section).
 * @param onOpenNotificationSettings opens AppPermissions.notificationSettingsIntent(context)
 *   (reliability section, while notifications are not granted).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun settingsScreenContent(
    state: MainUiState,
    readiness: Readiness,
    actions: ReadinessActions,
    toneTestState: ReminderToneTestState,
    onNavigateBack: () -> Unit,
    onSetAutoLocation: (Boolean) -> Unit,
    onSelectCity: (CityItem) -> Unit,
    onSetCalculationMethod: (Int) -> Unit,
    onToggleAlarmSlot: (AlarmSlot, Boolean) -> Unit,
    onVibrationChange: (Boolean) -> Unit,
    onToneDurationSelected: (ReminderToneDuration) -> Unit,
    onOpenSoundSettings: () -> Unit,
    onStartToneTest: () -> Unit,
    onCancelToneTest: () -> Unit,
    onOpenAlarmSoundSettings: () -> Unit,
    onOpenNotificationSettings: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings_title)) },
                navigationIcon = { BackButtonContent(onNavigateBack)() },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            item { LocationSettingsItem(state, onSetAutoLocation, onSelectCity)(this) }
            item { CalculationMethodItem(state, onSetCalculationMethod)(this) }
            item { PrayerAlarmsItem(state, onToggleAlarmSlot)(this) }
            item { SoundVibrationCard(state.vibrationEnabled, onVibrationChange, onOpenSoundSettings) }
            item {
                ReminderToneCard(
                    selected = state.reminderToneDuration,
                    toneTestState = toneTestState,
                    onToneDurationSelected = onToneDurationSelected,
                    onStartToneTest = onStartToneTest,
                    onCancelToneTest = onCancelToneTest,
                    onOpenAlarmSoundSettings = onOpenAlarmSoundSettings,
                )
            }
            item { ReliabilityCard(readiness, actions, onOpenNotificationSettings) }
        }
    }
}
