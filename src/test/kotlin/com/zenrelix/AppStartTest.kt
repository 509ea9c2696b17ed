/*
 * Boot check for the whole app: once the rule has launched MainActivity, the test inspects what
 * startup left behind (the worker factory, the notification channels and the periodic sync) and
 * then waits for the dashboard to render.
 */
package com.zenrelix

import android.app.NotificationManager
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import com.zenrelix.domain.model.PrayerType
import com.zenrelix.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    /**
     * Sets the base URL property while the test class is built, before the rule launches
     * MainActivity.
     */
    init { AladhanStand.up() }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun appStartsInjectedWithChannelsAndSyncAndShowsTheDashboard() {
        val app = ApplicationProvider.getApplicationContext<ZenreLixApp>()
        // Checked by class name, so the test passes only if the app's workerFactory is Hilt's.
        assertTrue(app.workerFactory.javaClass.name.contains("HiltWorkerFactory"))
        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }.toSet()
        // Set equality: one extra or missing channel id fails the test.
        assertEquals(
            setOf(
                ZenreLixApp.ALARM_CHANNEL_ID, ZenreLixApp.ALARM_WATCH_BRIDGE_CHANNEL_ID, ZenreLixApp.GENERAL_CHANNEL_ID,
                ZenreLixApp.REMINDER_CHANNEL_ID, ZenreLixApp.FALLBACK_CHANNEL_ID,
            ),
            channels,
        )
        val periodic = WorkManager.getInstance(app).getWorkInfosForUniqueWork("prayer_sync_periodic").get()
        // Exactly one entry under the unique name means the sync was enqueued and not duplicated.
        assertEquals(1, periodic.size)

        val fajr = PrayerType.FAJR.turkishName
        // The dashboard counts as shown once any node carries the Turkish name of FAJR; waitUntil
        // fails after 20 seconds.
        compose.waitUntil(20_000) { compose.onAllNodesWithText(fajr).fetchSemanticsNodes().isNotEmpty() }
    }
}
