/*
 * Sets up the application process. Hilt injects the worker factory, and WorkManager gets a
 * configuration that builds workers through it. On each start, five notification channels are
 * registered before the periodic alarm sync work is enqueued. The channels differ in importance,
 * sound, vibration and lock-screen visibility. The alarm, watch bridge and reminder channels play
 * no sound of their own and only vibrate, while the fallback channel plays the system default
 * alarm tone.
 */
package com.zenrelix

import android.app.NotificationChannel
import android.app.NotificationManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.zenrelix.alarm.PrayerReminderChannelPolicy
import com.zenrelix.work.AlarmSyncWorker
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp
class ZenreLixApp : Hilt_ZenreLixApp(), Configuration.Provider {

    companion object {
        const val ALARM_CHANNEL_ID                = "prayer_alarm_channel"
        const val ALARM_WATCH_BRIDGE_CHANNEL_ID   = "prayer_alarm_watch_bridge_v3_channel"
        const val GENERAL_CHANNEL_ID              = "general_channel"
        // Advance-cue reminder channel; content is hidden on the lock screen.
        const val REMINDER_CHANNEL_ID             = "prayer_advance_cue_channel"
        // High-importance fallback alarm channel that plays the default alarm sound.
        const val FALLBACK_CHANNEL_ID             = "prayer_alarm_fallback_channel"
    }

    /**
     * Hilt fills this in during super.onCreate(). Because it is lateinit, reading it before then
     * throws.
     */
    @Inject lateinit var workerFactory: HiltWorkerFactory

    /**
     * WorkManager reads this getter when it builds its configuration, so workers are created by
     * Hilt's factory and can receive injected dependencies.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    override fun onCreate() {
        // This must come first because it performs Hilt field injection, so workerFactory is set
        // before WorkManager is used below.
        super.onCreate()
        // Channels are registered on every launch. For an ID that already exists, Android keeps
        // the stored sound and vibration settings and only updates the name and description, so
        // changing those settings here takes effect only under a new channel ID.
        createNotificationChannels()
        // Enqueue the periodic worker that keeps alarms in sync
        AlarmSyncWorker.enqueuePeriodic(this)
    }

    private fun createNotificationChannels() {
        // Alarm audio attributes shared by the channels
        val alarmAudioAttr = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        // alarm channel: full lockscreen visibility, VISIBILITY_PUBLIC
        val alarmChannel = NotificationChannel(
            ALARM_CHANNEL_ID,
            getString(R.string.channel_alarm_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = getString(R.string.channel_alarm_desc)
            // A null URI makes the channel silent, while the attributes still mark it as alarm
            // usage.
            setSound(null, alarmAudioAttr)
            enableVibration(true)
            // The pattern alternates off and on times in milliseconds: no delay, vibrate 500,
            // pause 200, vibrate 500, about 1.2 s in total.
            vibrationPattern = longArrayOf(0, 500, 200, 500)
            lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
        }

        // Fallback channel: high importance, default alarm sound
        val fallbackChannel = NotificationChannel(
            FALLBACK_CHANNEL_ID,
            getString(R.string.channel_alarm_fallback_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = getString(R.string.channel_alarm_fallback_desc)
            // Unlike the main alarm channel, this one plays a sound itself, using the system
            // default alarm tone.
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), alarmAudioAttr)
            enableVibration(true)
            vibrationPattern = longArrayOf(0, 500, 200, 500)
            lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
        }

        // General channel: regular priority
        val generalChannel = NotificationChannel(
            GENERAL_CHANNEL_ID,
            getString(R.string.channel_general_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = getString(R.string.channel_general_desc)
        }

        val reminderChannel = NotificationChannel(
            REMINDER_CHANNEL_ID,
            getString(R.string.channel_prayer_reminder_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = getString(R.string.channel_prayer_reminder_desc)
            // This channel is silent like the alarm channel, and its default importance means
            // notifications do not pop up as heads-up.
            setSound(null, alarmAudioAttr)
            enableVibration(true)
            vibrationPattern = PrayerReminderChannelPolicy.vibrationPatternMillis
            lockscreenVisibility = NotificationCompat.VISIBILITY_PRIVATE
        }
        // Watch bridge channel: silent, high importance, short vibration.
        val watchBridgeChannel = NotificationChannel(
            ALARM_WATCH_BRIDGE_CHANNEL_ID,
            getString(R.string.channel_alarm_watch_bridge_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = getString(R.string.channel_alarm_watch_bridge_desc)
            setSound(null, alarmAudioAttr)
            enableVibration(true)
            // A single 180 ms vibration with no initial delay.
            vibrationPattern = longArrayOf(0, 180)
            lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
        }

        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(alarmChannel)
        notificationManager.createNotificationChannel(fallbackChannel)
        notificationManager.createNotificationChannel(generalChannel)
        notificationManager.createNotificationChannel(reminderChannel)
        notificationManager.createNotificationChannel(watchBridgeChannel)
    }
}
