/*
 * Function object that forwards the alarms on/off switch value to MainViewModel.setAlarmsEnabled.
 */
package com.zenrelix.ui.screen.main

internal class AlarmsEnabledAction(private val viewModel: MainViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setAlarmsEnabled(enabled)
    }
}
