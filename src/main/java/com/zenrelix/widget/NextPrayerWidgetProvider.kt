package com.zenrelix.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * "Sıradaki Vakit" widget'ı. Sistem güncellemesinde ve vakit anındaki [WidgetUpdater.ACTION_REFRESH]
 * yayınında çizimi uygulamanın [WidgetUpdater]'ına bırakır.
 */
class NextPrayerWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        // super routes APPWIDGET_UPDATE to onUpdate; the refresh action is not one it knows.
        super.onReceive(context, intent)
        if (intent.action == WidgetUpdater.ACTION_REFRESH) refresh(context)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        refresh(context)
    }

    /**
     * Loading reads the database and settings, so it runs off the main thread. goAsync keeps the
     * broadcast alive until finish() runs, whatever refresh() does.
     */
    private fun refresh(context: Context) {
        val pending = goAsync()
        val updater = EntryPointAccessors
            .fromApplication(context, WidgetEntryPoint::class.java)
            .widgetUpdater()
        CoroutineScope(Dispatchers.Default).launch {
            try {
                updater.refresh()
            } finally {
                pending.finish()
            }
        }
    }
}
