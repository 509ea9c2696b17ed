/*
 * Disposal hook for a reminder-tone test that cancels the countdown job, clears its slot, stops
 * playback and replaces the shared test state with its cancelled form.
 */
package com.zenrelix.ui.screen.main

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import com.zenrelix.alarm.ShortPrayerTonePlayer
import com.zenrelix.domain.alarm.ReminderToneTestState

import kotlinx.coroutines.Job

/** Cancels running reminder-tone tests when composition leaves the screen. */
internal class ReminderToneDisposable(
    private val reminderTonePlayer: ShortPrayerTonePlayer,
    private val reminderToneTestJob: MutableState<Job?>,
    private val reminderToneTest: MutableState<ReminderToneTestState>,
) : DisposableEffectResult {
    override fun dispose() {
        reminderToneTestJob.value?.cancel()
        // Nulled so the shared slot no longer holds the cancelled job.
        reminderToneTestJob.value = null
        reminderTonePlayer.stop()
        // The state is replaced with the value that cancel() returns.
        reminderToneTest.value = reminderToneTest.value.cancel()
    }
}
