/*
 * Function object that passes each chosen ReminderToneDuration unchanged to
 * MainViewModel.setReminderToneDuration.
 */
package com.zenrelix.ui.screen.main

import com.zenrelix.domain.alarm.ReminderToneDuration

internal class ReminderToneDurationAction(private val viewModel: MainViewModel) : (ReminderToneDuration) -> Unit {
    override fun invoke(duration: ReminderToneDuration) {
        viewModel.setReminderToneDuration(duration)
    }
}
