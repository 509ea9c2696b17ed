/*
 * Drives the next-prayer widget under Robolectric. It broadcasts update and refresh intents to
 * NextPrayerWidgetProvider for widget id 7 and polls the main looper until the work shows up. The
 * widget's last RemoteViews is applied at each WidgetSize to read the drawn views, and the refresh
 * alarm is found in the shadow AlarmManager by its action. Collaborators of the Hilt-provided
 * WidgetUpdater are reached by reflection to wait for seeding or to change settings. Expected
 * times come from PrayerDb rows for today and tomorrow.
 */
package com.zenrelix.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenrelix.AladhanStand
import com.zenrelix.R
import com.zenrelix.ZenreLixApp
import com.zenrelix.data.PrayerDb
import com.zenrelix.data.repository.SettingsRepository
import com.zenrelix.domain.model.PrayerType
import com.zenrelix.domain.repository.AlarmProfileRepository
import dagger.hilt.android.EntryPointAccessors
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

@RunWith(AndroidJUnit4::class)
class WidgetTest {
    init { AladhanStand.up() }

    /**
     * The test application, cast to ZenreLixApp, from which the Hilt entry point below is read.
     */
    private val app = ApplicationProvider.getApplicationContext<ZenreLixApp>()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private val provider = ComponentName(app, NextPrayerWidgetProvider::class.java)
    /**
     * Binds id 7 to the provider when the test instance is built, so every broadcast targets a
     * bound widget.
     */
    private val id = 7.also { widgets.bindAppWidgetId(it, provider) }
    /**
     * A prayer's Turkish name, two spaces, then HH:mm, matched as a whole.
     */
    private val prayerLine = Regex("(${PrayerType.entries.joinToString("|") { it.turkishName }})  \\d\\d:\\d\\d")

    private fun broadcast(action: String) {
        // setComponent sends the intent to the provider only.
        app.sendBroadcast(Intent(action).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
    }

    /**
     * Unlike the Compose waits, this idles the main looper itself and sleeps 50 ms between checks;
     * it fails after 20 seconds of wall time.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * null when no alarm, or more than one, carries ACTION_REFRESH.
     */
    private fun refreshAlarm() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .singleOrNull { shadowOf(it.operation).savedIntent.action == WidgetUpdater.ACTION_REFRESH }

    /** The widget's last RemoteViews applied as the host would at [size]'s minimum (a hidden RemoteViews overload). */
    private fun draw(size: WidgetSize): View {
        // Reads the shadow's private widgetInfos map; getValue throws if id 7 has no entry.
        val info = ReflectionHelpers.getField<Map<Int, Any>>(widgets, "widgetInfos").getValue(id)
        return ReflectionHelpers.callInstanceMethod(
            ReflectionHelpers.getField<RemoteViews>(info, "lastRemoteViews"), "apply",
            from(Context::class.java, app), from(ViewGroup::class.java, FrameLayout(app)),
            from(Class.forName("android.widget.RemoteViews\$InteractionHandler"), null),
            from(SizeF::class.java, SizeF(size.minWidthDp.toFloat(), size.minHeightDp.toFloat())),
        )
    }

    /** A collaborator of the graph's WidgetUpdater. */
    private fun <T> graph(field: String): T {
        // Resolves the WidgetUpdater through the app's Hilt entry point, then reads the named
        // private field from it.
        val updater = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java).widgetUpdater()
        @Suppress("UNCHECKED_CAST")
        return updater.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(updater) as T
    }

    private fun View.text(viewId: Int) = findViewById<TextView>(viewId).text.toString()

    @Test
    fun anUpdateDrawsEverySizeAndArmsTheRefreshJustAfterTheNextPrayer() {
        // The four profiles are seeded asynchronously when the database is created.
        runBlocking { graph<AlarmProfileRepository>("profileRepository").getActiveProfile().filterNotNull().first() }
        // now is read before the update, so the next prayer found below is the one the widget
        // worked from.
        val now = LocalDateTime.now()
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        waitFor { refreshAlarm() != null }
        val today = LocalDate.now()
        // Today's and tomorrow's cached rows for the default city; late in the day the next prayer
        // is tomorrow's first.
        val days = listOf(today, today.plusDays(1)).map { PrayerDb.row(app, "Adıyaman@37.76,38.28_m13", it)!! }
        // All ten times in order; the first after now is the next prayer.
        val (at, type) = days.flatMap { r -> PrayerType.entries.map { LocalDate.parse(r.date).atTime(r.at(it)) to it } }
            .first { it.first.isAfter(now) }
        // The refresh is armed 2 seconds after the next prayer: a prayer at 15:00:00 local time
        // gives a trigger at 15:00:02 in epoch ms.
        assertEquals(at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() + 2_000, refreshAlarm()!!.triggerAtMs)

        WidgetSize.entries.forEach { size ->
            val view = draw(size)
            // LocalTime's toString gives "15:00" for a time with no seconds, so the expected line
            // reads like "name  15:00".
            assertEquals(size.name, "${type.turkishName}  ${at.toLocalTime()}", view.text(R.id.widget_prayer))
            val countdown = view.findViewById<Chronometer>(R.id.widget_countdown)
            // The chronometer counts down to a base later than the current elapsed time.
            assertTrue(size.name, countdown.visibility == View.VISIBLE && countdown.isCountDown && countdown.base > SystemClock.elapsedRealtime())
            if (size != WidgetSize.SMALL) {
                // Sizes other than SMALL add an alarm line: "bugün" or "yarın", HH:mm, and an
                // optional note in parentheses.
                assertTrue(view.text(R.id.widget_alarm), Regex("Alarm (bugün|yarın) \\d\\d:\\d\\d( \\(.+\\))?").matches(view.text(R.id.widget_alarm)))
            }
            // LARGE shows today's five times in columns; only the next prayer's time is accented,
            // and only when that prayer is today's.
            if (size == WidgetSize.LARGE) {
                assertEquals(View.VISIBLE, view.findViewById<View>(R.id.widget_schedule).visibility)
                val columns = listOf(
                    R.id.widget_col0_name to R.id.widget_col0_time, R.id.widget_col1_name to R.id.widget_col1_time,
                    R.id.widget_col2_name to R.id.widget_col2_time, R.id.widget_col3_name to R.id.widget_col3_time,
                    R.id.widget_col4_name to R.id.widget_col4_time,
                )
                PrayerType.entries.zip(columns).forEach { (t, ids) ->
                    assertEquals(t.turkishName to days[0].times[t], view.text(ids.first) to view.text(ids.second))
                    val accent = t == type && at.toLocalDate() == today
                    assertEquals(t.name, app.getColor(if (accent) R.color.widget_text_accent else R.color.widget_text_primary),
                        view.findViewById<TextView>(ids.second).currentTextColor)
                }
            }
        }
    }

    @Test
    fun theRefreshBroadcastRedrawsWithTheChosenMethodOrShowsUnavailable() {
        // Settings go through the WidgetUpdater's own SettingsRepository, so the refresh reads
        // these values.
        val settings = graph<SettingsRepository>("settings")
        // At the pole the chosen method (Muslim World League) has no times at all.
        runBlocking { settings.setManualLocation("Kutup", 90.0, 0.0); settings.setCalculationMethod(3) }
        // With no times at the pole, the widget shows the unavailable text, hides the countdown
        // and arms no refresh alarm.
        broadcast(WidgetUpdater.ACTION_REFRESH)
        waitFor { widgets.getViewFor(id) != null }
        assertEquals(app.getString(R.string.widget_unavailable), widgets.getViewFor(id).text(R.id.widget_prayer))
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById<View>(R.id.widget_countdown).visibility)
        assertNull(refreshAlarm())

        // Back at Adıyaman, the line shows a prayer and time, and today's row is cached under a
        // key with the coordinates rounded to two decimals (37.7648 to 37.76, 38.2786 to 38.28)
        // and ending in _m3, as for setCalculationMethod(3).
        runBlocking { settings.setManualLocation("Adıyaman", 37.7648, 38.2786) }
        broadcast(WidgetUpdater.ACTION_REFRESH)
        waitFor { refreshAlarm() != null }
        assertTrue(prayerLine.matches(widgets.getViewFor(id).text(R.id.widget_prayer)))
        assertNotNull(PrayerDb.row(app, "Adıyaman@37.76,38.28_m3", LocalDate.now()))
    }
}
