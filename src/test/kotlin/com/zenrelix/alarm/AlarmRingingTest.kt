/*
 * Drives the alarm path under Robolectric. Setup waits until the main view model has scheduled
 * alarms. ring fires one AlarmReceiver alarm clock through the shadow AlarmManager and builds the
 * AlarmRingingService that the receiver asked to start. The tests then check the foreground
 * notification, the watch-bridge notification, the vibrator and the shadow MediaPlayers. Some feed
 * the running service the follow-up intent that a click produces, with startId 2. players gathers
 * every MediaPlayer created, so assertStopped can demand that all of them have ended.
 */
package com.zenrelix.alarm

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Notification
import android.app.NotificationManager
import android.media.MediaPlayer
import android.os.Looper.getMainLooper
import android.os.Vibrator
import android.provider.Settings
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenrelix.AladhanStand
import com.zenrelix.mainVm
import com.zenrelix.settle
import com.zenrelix.ui.AlarmBoundaryText
import com.zenrelix.ui.MainActivity
import com.zenrelix.ui.screen.ringing.AlarmRingingActivity
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(AndroidJUnit4::class)
class AlarmRingingTest {
    /**
     * Sets the stub server's URL before the rule launches MainActivity.
     */
    init { AladhanStand.up() }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Lazy because the activity exists only after the rule has started it.
     */
    private val vm by lazy { compose.activity.mainVm() }
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val vibrating get() = shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating
    private val players = mutableListOf<MediaPlayer>()

    @Before
    fun planned() {
        // Work is queued but never run, so no background sync reschedules the armed alarms while
        // the asserts run.
        queueOnlyWorkManager()
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        // Registers a 60 000 ms source with no preparation delay for the default alarm sound URI,
        // so the shadow player can take it as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI), ShadowMediaPlayer.MediaInfo(60_000, 0))
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // ring's default pick needs at least one armed alarm, so this waits until the count is
        // above zero.
        settle { vm.state.value.scheduledAlarms > 0 }
    }

    /** Fires an armed alarm clock's broadcast and runs the service the receiver started. */
    private fun ring(alarm: ScheduledAlarm = armed(AlarmReceiver::class.java).minBy { it.triggerAtTime }): ServiceController<AlarmRingingService> {
        // Firing sends the alarm's PendingIntent, and idling runs the receiver; the shadow only
        // records a service start, so the test builds the service itself.
        alarms.fireAlarm(alarm)
        shadowOf(getMainLooper()).idle()
        val start = shadowOf(app).nextStartedService
        assertEquals(AlarmRingingService::class.java.name, start.component?.className)
        // Runs onCreate, then onStartCommand with the receiver's intent as startId 1.
        return Robolectric.buildService(AlarmRingingService::class.java, start).create().startCommand(0, 1)
    }

    /**
     * The notification most recently passed to startForeground.
     */
    private val ServiceController<AlarmRingingService>.ringing: Notification get() = shadowOf(get()).lastForegroundNotification

    private fun assertStopped(service: AlarmRingingService) {
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertFalse(vibrating)
        // True on an empty list as well; otherwise every created player must have reached END.
        assertTrue(players.all { shadowOf(it).state == ShadowMediaPlayer.State.END })
        assertNull(notifications.getNotification(AlarmNotifications.WATCH_BRIDGE_NOTIFICATION_ID))
    }

    @Test
    fun firedAlarmRingsInTheForegroundWithItsActionsTheWatchBridgeAndVibration() {
        val alarm = armed(AlarmReceiver::class.java).minBy { it.triggerAtTime }
        val service = ring(alarm)
        assertEquals(AlarmNotifications.RINGING_NOTIFICATION_ID, shadowOf(service.get()).lastForegroundNotificationId)
        // The title is the label from the fired intent's extra followed by " alarmı".
        assertEquals("${alarm.intent.getStringExtra("extra_label")} alarmı", service.ringing.extras.getString(Notification.EXTRA_TITLE))
        // Order matters: index 2 is the dismiss action that dismissActionStopsRinging uses.
        assertEquals(listOf("3 dk ertele", "5 dk ertele", "Kapat"), service.ringing.actions.map { it.title.toString() })
        assertEquals(AlarmRingingActivity::class.java.name, shadowOf(service.ringing.fullScreenIntent).savedIntent.component?.className)
        assertEquals(3, notifications.getNotification(AlarmNotifications.WATCH_BRIDGE_NOTIFICATION_ID).actions.size)
        assertTrue(vibrating)
        // single() also asserts that exactly one player was created.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.single()).state) // the system alarm sound, looping
        assertTrue(players.single().isLooping)
    }

    @Test
    fun vibrationSwitchedOffRingsWithoutVibrating() {
        vm.setVibrationEnabled(false)
        // Waits until the saved setting is in state, so the service reads vibration off.
        settle { !vm.state.value.vibrationEnabled }
        ring()
        assertFalse(vibrating)
    }

    @Test
    fun ringingScreenShowsPrayerAndTimeAndSnoozeFiveArmsAnAlarmClockStopsTheServiceAndCloses() {
        val service = ring()
        val open = shadowOf(service.ringing.fullScreenIntent).savedIntent
        val payload = AlarmPayload.from(open)!!
        // Formats the prayer time as HH:mm in the device zone, as the ringing screen would show
        // it.
        val time = Instant.ofEpochMilli(payload.prayerTimeMillis).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm"))
        ActivityScenario.launch<AlarmRingingActivity>(open).use { screen ->
            lateinit var shown: AlarmRingingActivity
            screen.onActivity { shown = it }
            compose.onNodeWithText("${payload.label} alarmı").assertExists()
            val timeLine = app.getString(AlarmBoundaryText.timeLabel(payload.boundary), time) // the dashboard's panel shows it too
            // Both the time line and the snooze button must be siblings in the same container.
            compose.onNode(hasText(timeLine) and hasAnySibling(hasText("5 dakika ertele"))).assertExists()
            compose.onNodeWithText("5 dakika ertele").performClick()
            // Taken after the click, so the snooze trigger can only lag behind it slightly.
            val now = System.currentTimeMillis()
            // The click asked for a service start; the test delivers that intent by hand as
            // startId 2.
            service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
            shadowOf(getMainLooper()).idle()
            // The snooze alarm is the one with the five-minute request code.
            val snooze = armed(AlarmReceiver::class.java).single { shadowOf(it.operation).requestCode == SnoozeConfig.fiveMinutes.requestCode }
            // A 2000 ms tolerance: with now at 1 000 000, the trigger must land within 1 300 000 ±
            // 2 000.
            assertEquals(now + 5 * 60_000.0, snooze.triggerAtTime.toDouble(), 2_000.0)
            // A non-null alarmClockInfo means the snooze was set as an alarm clock, not as a plain
            // alarm.
            assertNotNull(snooze.alarmClockInfo)
            assertEquals(payload.label, snooze.intent.getStringExtra("extra_label"))
            assertStopped(service.get())
            assertTrue(shown.isFinishing)
        }
    }

    @Test
    fun dismissActionStopsRinging() {
        val service = ring()
        // Sends actions[2], "Kapat", the way its PendingIntent would.
        service.withIntent(shadowOf(service.ringing.actions[2].actionIntent).savedIntent).startCommand(0, 2)
        assertStopped(service.get())
    }

    @Test
    fun ringingStopsItselfAfterTwoMinutes() {
        val service = ring()
        // 119 seconds must not stop the service, and one more second must, which pins the timeout
        // at exactly 120 seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(119))
        assertFalse(shadowOf(service.get()).isStoppedBySelf)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertStopped(service.get())
    }

    @Test
    fun dashboardTestAlarmRingsTenSecondsLaterAsTest() {
        // Scrolls the first scrollable container until the button is composed, since a lazy list
        // leaves off-screen items out.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Test alarmı kur"))
        compose.onNodeWithText("Test alarmı kur").performClick()
        val now = System.currentTimeMillis()
        // The test alarm is told apart by extra_is_test; single() also asserts that exactly one
        // was armed.
        val test = armed(AlarmReceiver::class.java).single { it.intent.getBooleanExtra("extra_is_test", false) }
        assertEquals(now + 10_000.0, test.triggerAtTime.toDouble(), 2_000.0)
        // Rings this particular alarm rather than the earliest one.
        assertEquals("Test alarmı", ring(test).ringing.extras.getString(Notification.EXTRA_TITLE))
    }
}
