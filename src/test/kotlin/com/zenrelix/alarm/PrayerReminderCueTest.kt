/*
 * Fires an armed prayer reminder under Robolectric and follows what it triggers. The earliest
 * reminder should play the chosen cue through MediaPlayer, release the player when the cue ends,
 * post a notification whose id is the PendingIntent request code, and enqueue a one-off sync. A
 * second test sends reminder broadcasts for Fajr, for an unknown name and with no prayer at all,
 * and expects no sound, no notification and no work. Recording MediaPlayers and keeping
 * WorkManager queue-only are set up before each test, so every side effect can be inspected.
 */
package com.zenrelix.alarm

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper.getMainLooper
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import com.zenrelix.AladhanStand
import com.zenrelix.R
import com.zenrelix.domain.alarm.ReminderToneDuration
import com.zenrelix.domain.model.PrayerType
import com.zenrelix.mainVm
import com.zenrelix.settle
import com.zenrelix.ui.MainActivity
import com.zenrelix.ui.screen.main.MainViewModel
import com.zenrelix.work.AlarmSyncWorker
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(AndroidJUnit4::class)
class PrayerReminderCueTest {
    init { AladhanStand.up() }

    /**
     * Collects players in creation order through the create listener installed in allowAndRecord,
     * so players[0] is the first cue played.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Reads the unique work "prayer_sync_now"; get() blocks until WorkManager answers.
     */
    private fun syncs() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("prayer_sync_now").get()

    @Before
    fun allowAndRecord() {
        queueOnlyWorkManager()
        // The notification permission is granted so that a missing notification can only come from
        // the receiver's own logic.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
    }

    @Test
    fun firedReminderPlaysTheChosenCuePostsItsNotificationAndQueuesASync() {
        ActivityScenario.launch(MainActivity::class.java).use { main ->
            lateinit var vm: MainViewModel
            main.onActivity { vm = it.mainVm() }
            settle { vm.state.value.scheduledAlarms > 0 }
            // The count is taken before the tone change so the wait below can tell that reminders
            // were re-armed, not added or dropped.
            val count = armed(PrayerReminderReceiver::class.java).size
            vm.setReminderToneDuration(ReminderToneDuration.MS_700)
            fun reminders() = armed(PrayerReminderReceiver::class.java)
            settle { reminders().size == count && reminders().all { it.intent.getIntExtra(PrayerReminderReceiver.EXTRA_TONE_DURATION, 0) == 700 } }
            // ShadowMediaPlayer.create(context, resId, ...) sets the data source android.resource://<package>/<resId>.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.prayer_cue_700ms}"), ShadowMediaPlayer.MediaInfo(700, 0))
            // Fires the earliest reminder, the one that would ring first.
            val reminder = reminders().minBy { it.triggerAtTime }
            val prayer = PrayerType.valueOf(reminder.intent.getStringExtra(PrayerReminderReceiver.EXTRA_PRAYER)!!)

            alarms.fireAlarm(reminder)
            // Idling the main looper runs the receiver and starts playback.
            shadowOf(getMainLooper()).idle()
            assertEquals(listOf(R.raw.prayer_cue_700ms), players.map { it.sourceResId })
            assertEquals(ShadowMediaPlayer.State.STARTED, players[0].state)
            // The registered media info gives the cue a 700 ms length, so one second of looper
            // time lets it complete and the player gets released.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(ShadowMediaPlayer.State.END, players[0].state) // a short cue, released when done

            // The notification is looked up by the fired PendingIntent's request code, which the
            // receiver uses as the notification id.
            val note = notifications.getNotification(shadowOf(reminder.operation).requestCode)
            assertEquals("prayer_advance_cue_channel", note.channelId)
            assertTrue(note.extras.getCharSequence(Notification.EXTRA_TEXT)!!.startsWith("${prayer.turkishName} vaktine 25"))
            // Exactly one sync was enqueued, tagged with the worker's class name.
            assertTrue(AlarmSyncWorker::class.java.name in syncs().single().tags)
        }
    }

    @Test
    fun reminderIntentForFajrOrAnUnknownPrayerDoesNothing() {
        // Each broadcast carries a notification id, 7, so the only thing varying is the prayer
        // extra.
        listOf(PrayerType.FAJR.name, "NOON", null).forEach { prayer ->
            app.sendBroadcast(
                Intent(app, PrayerReminderReceiver::class.java).setAction(PrayerReminderReceiver.ACTION_PLAY_CUE)
                    .putExtra(PrayerReminderReceiver.EXTRA_PRAYER, prayer).putExtra(PrayerReminderReceiver.EXTRA_NOTIFICATION_ID, 7)
            )
        }
        // Nothing is posted, played or enqueued for any of the three.
        shadowOf(getMainLooper()).idle()
        assertTrue(players.isEmpty())
        assertEquals(0, notifications.size())
        assertTrue(syncs().isEmpty())
    }
}
