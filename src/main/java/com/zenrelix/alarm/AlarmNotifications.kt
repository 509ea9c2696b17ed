/*
 * Builds the notifications shown while an alarm rings, and the PendingIntents behind them.
 * buildRinging makes an ongoing notification whose tap and full-screen intents open
 * AlarmRingingActivity. buildWatchBridgeRinging makes a dismissible variant on a fixed channel
 * that alerts only once. postWatchBridgeRinging posts that variant under its own ID, and
 * cancelWatchBridgeRinging removes it. Both notifications carry the same three AlarmRingingService
 * actions (snooze three, snooze five, dismiss), each sending the AlarmPayload extras.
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
import com.zenrelix.ui.screen.ringing.AlarmRingingActivity

/** Çalan alarm bildirimlerini ve ertele/kapat eylemlerini oluşturur. */
object AlarmNotifications {
    /**
     * AlarmReceiver posts its fallback ringing notification under this ID. The watch-bridge
     * notification uses a different ID, so the two can be shown together and cancelling one leaves
     * the other.
     */
    const val RINGING_NOTIFICATION_ID = 4101
    const val WATCH_BRIDGE_NOTIFICATION_ID = 4102

    /**
     * Each action has its own request code. Both builders reuse these codes with the same service
     * and action, so they get the same PendingIntents, and FLAG_UPDATE_CURRENT makes the most
     * recent build's payload extras apply to both notifications.
     */
    private const val NOTIFICATION_DISMISS_REQUEST_CODE = 1
    private const val NOTIFICATION_SNOOZE_3_REQUEST_CODE = 2
    private const val NOTIFICATION_SNOOZE_5_REQUEST_CODE = 3
    private const val TAG = "AlarmNotifications"

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means every call returns the same PendingIntent,
     * with its extras replaced by this payload. NEW_TASK is needed to start an activity from a
     * non-activity context. CLEAR_TOP removes activities above an existing AlarmRingingActivity in
     * its task.
     */
    fun ringingActivityIntent(
        context: Context,
        payload: AlarmPayload,
    ): PendingIntent {
        val intent = payload.putInto(Intent(context, AlarmRingingActivity::class.java))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    /**
     * The action string, together with requestCode, keeps the button intents apart. FLAG_IMMUTABLE
     * stops whoever fires the PendingIntent from filling in or changing the intent.
     */
    fun serviceAction(
        context: Context,
        action: String,
        payload: AlarmPayload,
        requestCode: Int,
    ): PendingIntent {
        val intent = Intent(context, AlarmRingingService::class.java).setAction(action)
        return PendingIntent.getService(
            context,
            requestCode,
            payload.putInto(intent),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    fun buildRinging(
        context: Context,
        payload: AlarmPayload,
        channelId: String,
    ): Notification {
        // A test alarm gets a fixed title; otherwise the label is formatted into alarm_time_for.
        val title = if (payload.isTest) context.getString(R.string.alarm_test_title)
        else context.getString(R.string.alarm_time_for, payload.label)
        val activityIntent = ringingActivityIntent(context, payload)
        // Because it is ongoing and auto-cancel is off, the notification stays until code cancels
        // it. The same activity PendingIntent serves as the tap target and the full-screen intent,
        // which, with the alarm category and max priority, can let the system show the ringing
        // screen directly.
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_stat_alarm)
            .setContentTitle(title)
            .setContentText(context.getString(R.string.alarm_ringing_text))
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(AlarmNotificationWearPolicy.SERVICE_NOTIFICATION_ONGOING)
            .setAutoCancel(false)
            .setContentIntent(activityIntent)
            .setFullScreenIntent(activityIntent, true)

        // The buttons appear in this order: snooze three, snooze five, dismiss.
        builder.addAction(
            0,
            context.getString(R.string.alarm_snooze_three),
            serviceAction(context, SnoozeConfig.threeMinutes.action, payload, NOTIFICATION_SNOOZE_3_REQUEST_CODE),
        )
        builder.addAction(
            0,
            context.getString(R.string.alarm_snooze_five),
            serviceAction(context, SnoozeConfig.fiveMinutes.action, payload, NOTIFICATION_SNOOZE_5_REQUEST_CODE),
        )
        builder.addAction(
            0,
            context.getString(R.string.alarm_dismiss),
            serviceAction(context, AlarmPayload.ACTION_DISMISS, payload, NOTIFICATION_DISMISS_REQUEST_CODE),
        )
        return builder.build()
    }

    /** Saat köprüsü kanalı için tam ekran niyeti olmayan, tek sefer uyaran bildirim. */
    fun buildWatchBridgeRinging(
        context: Context,
        payload: AlarmPayload,
    ): Notification {
        val title = if (payload.isTest) context.getString(R.string.alarm_test_title)
        else context.getString(R.string.alarm_time_for, payload.label)
        val body = context.getString(R.string.alarm_ringing_text)
        // The channel ID is fixed here rather than passed in. Because it is not ongoing, the user
        // can swipe it away. setLocalOnly(false) allows bridging to paired wearables, and
        // setOnlyAlertOnce stops a repost under the same ID from alerting again.
        val builder = NotificationCompat.Builder(context, AlarmNotificationWearPolicy.BRIDGE_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_alarm)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(AlarmNotificationWearPolicy.BRIDGE_NOTIFICATION_ONGOING)
            .setLocalOnly(AlarmNotificationWearPolicy.BRIDGE_LOCAL_ONLY)
            .setShowWhen(AlarmNotificationWearPolicy.BRIDGE_SHOW_WHEN)
            .setAutoCancel(false)
            .setOnlyAlertOnce(true)
            .setContentIntent(ringingActivityIntent(context, payload))

        addActions(builder, context, payload)
        return builder.build()
    }

    fun postWatchBridgeRinging(
        context: Context,
        payload: AlarmPayload,
    ) {
        // From Android 13 on, posting needs the runtime POST_NOTIFICATIONS grant. Without it, or
        // when notifications are disabled for the app, the method returns without posting or
        // logging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val manager = context.getSystemService(NotificationManager::class.java)
        if (!manager.areNotificationsEnabled()) return

        // Any exception from notify is logged as a warning and not rethrown, so callers such as
        // the receiver's fallback path carry on.
        try {
            manager.notify(WATCH_BRIDGE_NOTIFICATION_ID, buildWatchBridgeRinging(context, payload))
        } catch (error: Exception) {
            Log.w(TAG, "Saat köprüsü bildirimi yayınlanamadı", error)
        }
    }

    fun cancelWatchBridgeRinging(context: Context) {
        // runCatching discards any failure, so this call never throws; cancelling an ID with
        // nothing posted does nothing.
        runCatching {
            context.getSystemService(NotificationManager::class.java)
                .cancel(WATCH_BRIDGE_NOTIFICATION_ID)
        }
    }

    /**
     * Used by the watch-bridge builder; the buttons it adds match buildRinging's in order, label
     * and target.
     */
    private fun addActions(
        builder: NotificationCompat.Builder,
        context: Context,
        payload: AlarmPayload,
    ) {
        builder.addAction(
            0,
            context.getString(R.string.alarm_snooze_three),
            serviceAction(context, SnoozeConfig.threeMinutes.action, payload, NOTIFICATION_SNOOZE_3_REQUEST_CODE),
        )
        builder.addAction(
            0,
            context.getString(R.string.alarm_snooze_five),
            serviceAction(context, SnoozeConfig.fiveMinutes.action, payload, NOTIFICATION_SNOOZE_5_REQUEST_CODE),
        )
        builder.addAction(
            0,
            context.getString(R.string.alarm_dismiss),
            serviceAction(context, AlarmPayload.ACTION_DISMISS, payload, NOTIFICATION_DISMISS_REQUEST_CODE),
        )
    }
}
