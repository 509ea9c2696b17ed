/*
 * Builds and posts the early prayer reminder notification. post checks the notification permission
 * on Android 13 and later and whether notifications are enabled, then shows build's result under
 * the caller's ID. build creates a silent, auto-cancelling reminder that opens MainActivity when
 * tapped.
 */
package com.zenrelix.alarm

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.zenrelix.R
import com.zenrelix.ZenreLixApp
import com.zenrelix.domain.alarm.PrayerReminderPlanner
import com.zenrelix.domain.model.PrayerType
import com.zenrelix.ui.MainActivity

/** Erken hatırlatma bildirimi. */
internal object PrayerReminderNotifications {
    private const val TAG = "PrayerReminder"
    // Uygulamayı açan PendingIntent'in istek kodu.
    private const val MAIN_ACTIVITY_REQUEST_CODE = 9_000_005

    /**
     * Text comes from the plural resource with prayer.turkishName. setOnlyAlertOnce stops a
     * re-post with the same ID from alerting again, and setTimeoutAfter removes the notification
     * after 60,000 ms.
     */
    fun build(context: Context, prayer: PrayerType): Notification {
        val openApp =
            PendingIntent.getActivity(
                context,
                MAIN_ACTIVITY_REQUEST_CODE,
                Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        // LEAD_MINUTES is passed twice: once to pick the plural form and once as the format argument
        // for the minutes shown.
        return NotificationCompat.Builder(context, ZenreLixApp.REMINDER_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_alarm)
            .setContentTitle(context.getString(R.string.prayer_reminder_title))
            .setContentText(
                context.resources.getQuantityString(
                    R.plurals.prayer_reminder_minutes,
                    PrayerReminderPlanner.LEAD_MINUTES,
                    prayer.turkishName,
                    PrayerReminderPlanner.LEAD_MINUTES
                )
            )
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setAutoCancel(true)
            .setOngoing(false)
            .setOnlyAlertOnce(true)
            .setSound(null)
            .setTimeoutAfter(PrayerReminderChannelPolicy.AUTO_CANCEL_AFTER_MILLIS)
            .setContentIntent(openApp)
            .build()
    }

    fun post(context: Context, notificationId: Int, prayer: PrayerType) {
        // Without POST_NOTIFICATIONS on API 33 and later the method returns quietly and logs
        // nothing.
        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) return

        val manager = context.getSystemService(NotificationManager::class.java)
        // Bildirimler kapalıysa gösterilmez.
        if (!manager.areNotificationsEnabled()) return
        try {
            // Reusing notificationId replaces any reminder already shown with that ID. Exceptions
            // from build or notify are logged at info level and swallowed, so a failed post does
            // not reach the caller.
            manager.notify(notificationId, build(context, prayer))
        } catch (error: Exception) {
            Log.i(
                TAG,
                "Hatırlatma bildirimi gösterilemedi; kısa telefon tonu yine çalacak",
                error
            )
        }
    }
}
