/*
 * Handles the scheduled alarm broadcast. It rebuilds the payload and starts AlarmRingingService in
 * the foreground; if that start throws, it posts the ringing and watch-bridge notifications
 * itself. In both cases it then queues an immediate AlarmSyncWorker run.
 */
package com.zenrelix.alarm

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.zenrelix.ZenreLixApp
import com.zenrelix.work.AlarmSyncWorker

/** Planlanan alarmı ön plan çalma servisine iletir. */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        // Broadcasts with another action, and intents without a label, return here, and in that
        // case no sync is queued.
        if (intent.action != AlarmPayload.ACTION_FIRE) return
        val payload = AlarmPayload.from(intent) ?: return
        try {
            // Starting a foreground service from the background can throw on newer Android
            // versions, which sends control to the catch block.
            ContextCompat.startForegroundService(
                context,
                AlarmRingingService.startIntent(context, payload),
            )
        } catch (_: Exception) {
            // Servis başlatılamazsa çalma bildirimi doğrudan yedek kanalda gösterilir.
            val fallback = AlarmNotifications.buildRinging(
                context,
                payload,
                ZenreLixApp.FALLBACK_CHANNEL_ID,
            )
            context.getSystemService(NotificationManager::class.java)
                .notify(AlarmNotifications.RINGING_NOTIFICATION_ID, fallback)
            // The watch-bridge notification is posted only on this fallback path; that call checks
            // the permission and catches its own errors.
            AlarmNotifications.postWatchBridgeRinging(context, payload)
        }
        // Alarm eşitlemesini hemen kuyruğa alır.
        AlarmSyncWorker.enqueueNow(context)
    }
}
