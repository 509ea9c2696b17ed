/*
 * Suspending countdown for a tone preview that ticks the shared test state once per second, clears
 * the job slot, and then plays the tone only if the state still says playing.
 */
package com.zenrelix.ui.screen.main

import android.content.Context

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.zenrelix.R
import com.zenrelix.alarm.ShortPrayerTonePlayer
import com.zenrelix.domain.alarm.ReminderToneDuration
import com.zenrelix.domain.alarm.ReminderToneTestState

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Counts down [ReminderToneTestState], then plays the audible preview [ShortPrayerTonePlayer.playOnce].
 */
internal suspend fun runReminderToneTest(
    player: ShortPrayerTonePlayer,
    selectedReminderToneDuration: State<ReminderToneDuration>,
    snackbarHostState: SnackbarHostState,
    context: Context,
    reminderToneTest: MutableState<ReminderToneTestState>,
    reminderToneTestJob: MutableState<Job?>,
) {
    // Cancelling the job interrupts delay(), so a cancelled countdown ends there and never reaches
    // playback.
    while (reminderToneTest.value.secondsRemaining > 0) {
        delay(1_000L)
        reminderToneTest.value = reminderToneTest.value.tick()
    }
    // Cleared before playback, so the job slot is null while the tone plays.
    reminderToneTestJob.value = null
    if (reminderToneTest.value.playing) {
        val played =
            player.playOnce(selectedReminderToneDuration.value) {
                reminderToneTest.value = reminderToneTest.value.finish()
            }
        // When playOnce returns false, the test is finished here and a failure snackbar is shown.
        if (!played) {
            reminderToneTest.value = reminderToneTest.value.finish()
            snackbarHostState.showSnackbar(
                context.getString(R.string.reminder_tone_test_failed),
            )
        }
    }
}
