package com.zenrelix.alarm

import android.app.NotificationManager

/**
 * Notification policy for alarm delivery: the service notification is ongoing,
 * bridge notifications stay dismissible.
 */
internal object AlarmNotificationWearPolicy {
    /** Ongoing flag for the service notification. */
    const val SERVICE_NOTIFICATION_ONGOING = true

    /** Ongoing flag for the bridge notification. */
    const val BRIDGE_NOTIFICATION_ONGOING: Boolean = false

    /**
     * Android fixes a channel's importance once created, so changing it needs a new ID.
     */
    const val BRIDGE_CHANNEL_ID = "prayer_alarm_watch_bridge_v3_channel"

    const val BRIDGE_SHOW_WHEN: Boolean = true

    /**
     * False lets the bridge notification also reach connected wearables.
     */
    const val BRIDGE_LOCAL_ONLY: Boolean = false

    /** Channel importance (IMPORTANCE_HIGH). */
    const val BRIDGE_CHANNEL_IMPORTANCE_HIGH: Int = NotificationManager.IMPORTANCE_HIGH
}
