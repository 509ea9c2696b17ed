/*
 * Zero-argument function object whose call is forwarded to MainViewModel.refresh.
 */
package com.zenrelix.ui.screen.main

internal class RefreshAction(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
