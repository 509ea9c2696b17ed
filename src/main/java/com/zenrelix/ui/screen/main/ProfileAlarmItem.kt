/*
 * Lazy list item that builds the alarm rows for one profile and shows them in that profile's
 * detail panel. Every read of uiState and reminderToneTest happens during composition, so the
 * panel recomposes when either changes. Slot toggles and tone-duration picks go to the view model,
 * and starting or stopping a tone test goes to the passed callbacks. Closing the panel clears the
 * shared detailProfileId, and the sound-settings button opens the system sound settings intent.
 */
package com.zenrelix.ui.screen.main

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zenrelix.domain.alarm.AlarmSlot
import com.zenrelix.domain.alarm.ReminderToneTestState
import com.zenrelix.domain.model.AlarmProfile
import com.zenrelix.ui.permission.AppPermissions

internal class ProfileAlarmItem(
    private val profile: AlarmProfile,
    private val viewModel: MainViewModel,
    private val startReminderToneTest: () -> Unit,
    private val cancelReminderToneTest: () -> Unit,
    private val context: Context,
    private val detailProfileId: MutableState<String?>,
    private val uiState: State<MainUiState>,
    private val reminderToneTest: MutableState<ReminderToneTestState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Only the first day feeds the rows; an empty day list passes null.
        val currentDay = uiState.value.days.firstOrNull()
        // The rows are built from that day, this profile and the state's disabledSlots.
        val rows = buildAlarmRows(
            day = currentDay,
            profile = profile,
            disabled = uiState.value.disabledSlots,
        )
        val alarmsEnabled = uiState.value.alarmsEnabled
        val reminderToneTestState = reminderToneTest.value
        val reminderToneDuration = uiState.value.reminderToneDuration
        ProfileAlarmPanel(
            profile = profile,
            rows = rows,
            alarmsEnabled = alarmsEnabled,
            onSlotEnabledChange = { slot: AlarmSlot, enabled: Boolean ->
                viewModel.setAlarmSlotEnabled(profile.id, slot, enabled)
            },
            currentDuration = reminderToneDuration,
            onDurationSelected = viewModel::setReminderToneDuration,
            reminderToneTestState = reminderToneTestState,
            onTest = startReminderToneTest,
            onStopTest = cancelReminderToneTest,
            onOpenSoundSettings = { openSettings(context, AppPermissions.soundSettingsIntent()) },
            onBack = { detailProfileId.value = null },
        )
    }
}
