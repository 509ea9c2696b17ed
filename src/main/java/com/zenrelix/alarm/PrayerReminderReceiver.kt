/*
 * Handles the prayer cue broadcast by checking the action and prayer extra, holding a partial wake
 * lock while one short tone plays, posting a notification when an id came with the intent, and
 * then queueing an alarm sync. goAsync keeps the broadcast alive until the shared finish lambda
 * runs, either from the player's completion callback or directly when playback cannot start or
 * throws.
 */
package com.zenrelix.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.util.Log
import com.zenrelix.domain.alarm.PrayerReminderPlanner
import com.zenrelix.domain.alarm.ReminderToneDuration
import com.zenrelix.domain.model.PrayerType
import com.zenrelix.work.AlarmSyncWorker

class PrayerReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_PLAY_CUE) return
        // A missing or unknown prayer name ends handling here, before goAsync or the wake lock, so
        // nothing needs releasing.
        val prayer = intent.getStringExtra(EXTRA_PRAYER)
            ?.let { raw -> PrayerType.entries.firstOrNull { it.name == raw } }
            ?: return
        if (!PrayerReminderPlanner.isSupportedPrayer(prayer)) return

        val notificationId = intent.getIntExtra(
            EXTRA_NOTIFICATION_ID,
            INVALID_NOTIFICATION_ID,
        )
        val toneDuration = ReminderToneDuration.fromMillis(
            intent.getIntExtra(EXTRA_TONE_DURATION, -1),
        )
        val pending = goAsync()
        val powerManager = context.getSystemService(PowerManager::class.java)
        val wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "ZenreLix:prayer-cue",
        )
        // The wake lock times out at the tone length plus 700 ms, so a 1000 ms tone holds it for
        // at most 1700 ms, and a failure to acquire it is ignored.
        runCatching { wakeLock.acquire(toneDuration.milliseconds + WAKELOCK_GRACE_MS) }
        val player = ShortPrayerTonePlayer(context)
        // Stops the player, releases the wake lock only if it is still held, and ends the async
        // broadcast.
        val finish = {
            player.stop()
            runCatching {
                if (wakeLock.isHeld) wakeLock.release()
            }
            pending.finish()
        }

        try {
            // A false result means the tone never started and no completion callback will come, so
            // finish has to run here.
            if (!player.playOnce(toneDuration, onComplete = finish)) {
                finish()
            }
            if (notificationId != INVALID_NOTIFICATION_ID) {
                PrayerReminderNotifications.post(context, notificationId, prayer)
            }
        } catch (exception: Exception) {
            Log.w(TAG, "Kısa vakit uyarısı çalınamadı", exception)
            finish()
        }

        // Runs for every accepted cue, whether or not playback succeeded.
        AlarmSyncWorker.enqueueNow(context)
    }

    companion object {
        const val ACTION_PLAY_CUE = "com.zenrelix.action.PLAY_PRAYER_CUE"
        const val EXTRA_PRAYER = "extra_prayer_reminder_prayer"
        const val EXTRA_NOTIFICATION_ID = "extra_prayer_reminder_notification_id"
        const val EXTRA_TONE_DURATION =
            "extra_prayer_reminder_tone_duration_ms"

        private const val INVALID_NOTIFICATION_ID = -1
        private const val TAG = "PrayerReminder"
        private const val WAKELOCK_GRACE_MS = 700L
    }
}
