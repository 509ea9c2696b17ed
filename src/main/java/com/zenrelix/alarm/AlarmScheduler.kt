/*
 * Turns planned prayer alarms, reminders, snoozes and test alarms into exact alarm-clock entries.
 * Each scheduling method converts a local date-time in the injected clock's zone, or an offset
 * from clock.millis(), into epoch millis. It wraps the target in a broadcast PendingIntent keyed
 * by a request code and passes it to setClockAlarm, which pairs it with one shared app-opening
 * intent. Cancelling rebuilds a PendingIntent with the same receiver, action and request code
 * under FLAG_NO_CREATE, so only existing alarms are removed.
 */
package com.zenrelix.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.zenrelix.domain.alarm.AlarmKind
import com.zenrelix.domain.alarm.PlannedAlarm
import com.zenrelix.domain.alarm.PlannedPrayerReminder
import com.zenrelix.domain.alarm.PrayerReminderPlanner
import com.zenrelix.domain.model.PrayerType
import com.zenrelix.ui.MainActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Clock
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton

/**
 * AlarmManager'ın yüzeyini uygulamanın geri kalanından kapatır. Alarmlar
 * AlarmClock türüyle planlanır.
 */
@Singleton
class AlarmScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
    private val clock: Clock
) {
    private val alarmManager: AlarmManager = context.getSystemService(AlarmManager::class.java)

    /**
     * @return alarm listeye alındıysa `true`. Bir [SecurityException] düşerse
     * (SCHEDULE_EXACT_ALARM iptal edildi) `false` döner.
     */
    fun schedule(alarm: PlannedAlarm): Boolean {
        // Both times are fixed to the clock's zone; the alarm fires at triggerAt, while the
        // payload carries the boundary time.
        val triggerAtMillis = alarm.triggerAt.atZone(clock.zone).toInstant().toEpochMilli()
        val boundaryMillis = alarm.boundaryDateTime.atZone(clock.zone).toInstant().toEpochMilli()
        val payload = AlarmPayload(
            label = alarm.prayer.turkishName,
            prayerTimeMillis = boundaryMillis,
            offsetMinutes = alarm.offsetMinutes,
            boundary = alarm.boundary
        )
        // The request code selects the PendingIntent slot, so scheduling the same code again
        // replaces the earlier alarm.
        return setClockAlarm(triggerAtMillis, alarm.requestCode, payload)
    }

    fun scheduleSnooze(payload: AlarmPayload, delayMinutes: Int = SNOOZE_MINUTES): Boolean {
        // Unknown minute values return false before anything is cancelled. With the default 3, the
        // trigger is clock.millis() + 180,000.
        val choice = SnoozeConfig.forMinutes(delayMinutes) ?: return false
        // Bekleyen tüm ertelemeler iptal edilir; aynı anda yalnızca biri planlı kalır.
        SnoozeConfig.choices.forEach { cancel(requestCode = it.requestCode) }
        // Each snooze uses its choice's request code, and the payload is never marked as a test.
        return setClockAlarm(
            triggerAtMillis = clock.millis() + choice.minutes * 60_000L,
            requestCode = choice.requestCode,
            payload = payload.copy(isTest = false)
        )
    }

    fun scheduleReminder(reminder: PlannedPrayerReminder): Boolean {
        // Unsupported prayers return false and nothing is scheduled.
        if (!PrayerReminderPlanner.isSupportedPrayer(reminder.prayer)) return false
        val intent = Intent(context, PrayerReminderReceiver::class.java)
            .setAction(PrayerReminderReceiver.ACTION_PLAY_CUE)
            .putExtra(PrayerReminderReceiver.EXTRA_PRAYER, reminder.prayer.name)
            .putExtra(PrayerReminderReceiver.EXTRA_NOTIFICATION_ID, reminder.requestCode)
            .putExtra(
                PrayerReminderReceiver.EXTRA_TONE_DURATION,
                reminder.toneDuration.milliseconds.toInt()
            )
        // The reminder's request code is both the PendingIntent slot and the notification ID
        // extra; cancelReminder rebuilds the same receiver and action with that code to find it.
        val operation = PendingIntent.getBroadcast(
            context,
            reminder.requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val triggerAtMillis = reminder.triggerAt.atZone(clock.zone).toInstant().toEpochMilli()
        return setClockAlarm(
            triggerAtMillis = triggerAtMillis,
            showIntent = mainActivityPendingIntent(),
            operation = operation
        )
    }

    fun scheduleTest(delaySeconds: Int = TEST_DELAY_SECONDS): Boolean {
        // With the default 10 s the alarm fires at clock.millis() + 10,000, always in
        // TEST_REQUEST_CODE's slot, so a newer test replaces an older one.
        val triggerAtMillis = clock.millis() + delaySeconds * 1_000L
        return setClockAlarm(
            triggerAtMillis = triggerAtMillis,
            requestCode = TEST_REQUEST_CODE,
            payload = AlarmPayload(
                label = "Test",
                prayerTimeMillis = triggerAtMillis,
                offsetMinutes = 0,
                isTest = true
            )
        )
    }

    /**
     * Dünden başlayarak önümüzdeki günlere kadar tüm olası istek kodlarıyla
     * planlanmış alarmları ve hatırlatmaları iptal eder.
     */
    fun cancelAllPlanned() {
        // Covers yesterday through three days after today, five dates in all. For each date, every
        // prayer and alarm-kind pair and each supported reminder prayer has its request code
        // tried.
        val today = LocalDate.now(clock)
        var day = today.toEpochDay() - 1L
        val last = today.toEpochDay() + CANCEL_HORIZON_DAYS
        while (day <= last) {
            val date = LocalDate.ofEpochDay(day)
            PrayerType.entries.forEach { prayer ->
                AlarmKind.entries.forEach { kind ->
                    cancel(PlannedAlarm.requestCodeFor(date, prayer, kind))
                }
            }
            PrayerReminderPlanner.supportedPrayers.forEach { prayer ->
                cancelReminder(PlannedPrayerReminder.requestCodeFor(date, prayer))
            }
            day++
        }
    }

    private fun setClockAlarm(
        triggerAtMillis: Long,
        requestCode: Int,
        payload: AlarmPayload
    ): Boolean {
        // FLAG_UPDATE_CURRENT puts the new payload extras into any existing PendingIntent for this
        // code; a null result gives false.
        val operation = broadcastIntent(requestCode, payload, PendingIntent.FLAG_UPDATE_CURRENT)
            ?: return false
        return setClockAlarm(triggerAtMillis, mainActivityPendingIntent(), operation)
    }

    private fun setClockAlarm(
        triggerAtMillis: Long,
        showIntent: PendingIntent,
        operation: PendingIntent
    ): Boolean {
        // setAlarmClock replaces any alarm already set with the same operation.
        return try {
            alarmManager.setAlarmClock(
                AlarmManager.AlarmClockInfo(triggerAtMillis, showIntent),
                operation
            )
            true
        } catch (_: SecurityException) {
            false
        }
    }

    /**
     * Every clock alarm shares this request code, so all of them show the same MainActivity
     * intent.
     */
    private fun mainActivityPendingIntent(): PendingIntent =
        PendingIntent.getActivity(
            context,
            SHOW_REQUEST_CODE,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

    private fun cancel(requestCode: Int) {
        // No payload is needed because PendingIntent matching ignores extras; receiver, action and
        // request code alone find the alarm.
        val operation = broadcastIntent(requestCode, payload = null, PendingIntent.FLAG_NO_CREATE)
            ?: return
        alarmManager.cancel(operation)
        // Cancelling the PendingIntent too keeps a later FLAG_NO_CREATE lookup for this code from
        // finding it.
        operation.cancel()
    }

    private fun cancelReminder(requestCode: Int) {
        val intent = Intent(context, PrayerReminderReceiver::class.java)
            .setAction(PrayerReminderReceiver.ACTION_PLAY_CUE)
        // `FLAG_NO_CREATE`: yalnızca zaten planlanmış bir hatırlatma varsa iptal edilir.
        val operation = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE or
                PendingIntent.FLAG_NO_CREATE
        ) ?: return
        alarmManager.cancel(operation)
        operation.cancel()
    }

    private fun broadcastIntent(
        requestCode: Int,
        payload: AlarmPayload?,
        flags: Int
    ): PendingIntent? {
        // Every alarm broadcast uses the fire action, so only the request code tells alarms apart;
        // FLAG_IMMUTABLE is always added.
        val intent = Intent(context, AlarmReceiver::class.java)
            .setAction(AlarmPayload.ACTION_FIRE)
        payload?.putInto(intent)
        return PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            flags or PendingIntent.FLAG_IMMUTABLE
        )
    }

    companion object {
        const val TEST_DELAY_SECONDS = 10

        // Varsayılan erteleme süresi (dakika).
        const val SNOOZE_MINUTES = 3

        const val SNOOZE_FIVE_MINUTES = 5

        // [cancelAllPlanned] bugünden sonra kaç günü kapsar.
        private const val CANCEL_HORIZON_DAYS = 3L

        private const val SHOW_REQUEST_CODE = 9_000_003

        private const val TEST_REQUEST_CODE = 9_000_002
    }
}
