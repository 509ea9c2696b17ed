package com.zenrelix.widget

/** Exposes the widget refresh logic. */
interface WidgetEntryPoint {
    /**
     * Returns the updater that refreshes widget content.
     */
    fun widgetUpdater(): WidgetUpdater
}
