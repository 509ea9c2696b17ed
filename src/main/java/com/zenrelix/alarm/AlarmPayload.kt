/*
 * Carries one alarm's label, prayer time, offset, boundary and test flag between components as
 * Intent extras. putInto writes these extras and from reads them back, so both must use the same
 * keys and types. The action constants name the intents that alarm components send, such as the
 * fire broadcast the receiver checks for and the dismiss action on notification buttons.
 */
package com.zenrelix.alarm

import android.content.Intent
import com.zenrelix.domain.alarm.AlarmBoundary

/** Alarm bileşenleri arasında Intent extra'larıyla taşınan alarm bilgisi. */
data class AlarmPayload(
    val label: String,
    val prayerTimeMillis: Long,
    val offsetMinutes: Int,
    val boundary: AlarmBoundary = AlarmBoundary.PRAYER_START,
    val isTest: Boolean = false,
) {
    /**
     * boundary is stored by enum name, which from matches by name; the same intent is returned so
     * calls can be chained.
     */
    fun putInto(intent: Intent): Intent = intent
        .putExtra(EXTRA_LABEL, label)
        .putExtra(EXTRA_PRAYER_TIME_MILLIS, prayerTimeMillis)
        .putExtra(EXTRA_OFFSET_MINUTES, offsetMinutes)
        .putExtra(EXTRA_BOUNDARY, boundary.name)
        .putExtra(EXTRA_IS_TEST, isTest)

    companion object {
        const val ACTION_FIRE = "com.zenrelix.action.ALARM_FIRE"
        const val ACTION_START_RINGING = "com.zenrelix.action.START_RINGING"
        const val ACTION_SNOOZE = "com.zenrelix.action.SNOOZE"
        const val ACTION_SNOOZE_FIVE = "com.zenrelix.action.SNOOZE_FIVE"
        const val ACTION_DISMISS = "com.zenrelix.action.DISMISS"
        const val ACTION_RINGING_STOPPED = "com.zenrelix.action.RINGING_STOPPED"

        private const val EXTRA_LABEL = "extra_label"
        private const val EXTRA_PRAYER_TIME_MILLIS = "extra_prayer_time_millis"
        private const val EXTRA_OFFSET_MINUTES = "extra_offset_minutes"
        private const val EXTRA_BOUNDARY = "extra_boundary"
        private const val EXTRA_IS_TEST = "extra_is_test"

        // A null intent or a missing label yields null. Other missing extras fall back to 0, 0,
        // PRAYER_START and false.
        fun from(intent: Intent?): AlarmPayload? {
            if (intent == null) return null
            val label = intent.getStringExtra(EXTRA_LABEL) ?: return null
            return AlarmPayload(
                label = label,
                prayerTimeMillis = intent.getLongExtra(EXTRA_PRAYER_TIME_MILLIS, 0L),
                offsetMinutes = intent.getIntExtra(EXTRA_OFFSET_MINUTES, 0),
                boundary = AlarmBoundary.entries.firstOrNull {
                    // An unknown or absent name matches no entry, so a boundary extra of "X"
                    // becomes PRAYER_START.
                    it.name == intent.getStringExtra(EXTRA_BOUNDARY)
                } ?: AlarmBoundary.PRAYER_START,
                isTest = intent.getBooleanExtra(EXTRA_IS_TEST, false),
            )
        }
    }
}
