/*
 * Collector that turns each one-shot UI event into a localized string and shows it as a snackbar.
 */
package com.zenrelix.ui.screen.main

import android.content.Context

import androidx.compose.material3.SnackbarHostState

import com.zenrelix.R

import kotlinx.coroutines.flow.FlowCollector

/** Maps one-shot [UiEvent]s to localized snackbar messages. */
internal class UiEventCollector(
    private val snackbarHostState: SnackbarHostState,
    private val context: Context,
) : FlowCollector<UiEvent> {
    override suspend fun emit(value: UiEvent) {
        // The when has no else branch, so a new UiEvent value fails to compile until it gets a
        // message.
        val message =
            when (value) {
                UiEvent.TEST_ALARM_SET -> context.getString(R.string.test_alarm_set)

                UiEvent.TEST_ALARM_FAILED -> context.getString(R.string.test_alarm_failed)
            }
        // showSnackbar suspends until the message is dismissed, so the next event waits.
        snackbarHostState.showSnackbar(message)
    }
}
