/*
 * Runs the app under Robolectric with the Aladhan stand up and checks what actually reaches
 * AlarmManager. It waits until the view model holds two days and has scheduled alarms. It derives
 * the expected alarm-clock and reminder triggers for the SABAH_10 profile from those same days,
 * then compares them with the armed intents. It does this three times: as seeded, after muting
 * Maghrib, and after switching alarms off.
 */
package com.zenrelix.alarm

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenrelix.AladhanStand
import com.zenrelix.domain.alarm.AlarmKind
import com.zenrelix.domain.alarm.AlarmSlot
import com.zenrelix.domain.model.PrayerType.ASR
import com.zenrelix.domain.model.PrayerType.DHUHR
import com.zenrelix.domain.model.PrayerType.FAJR
import com.zenrelix.domain.model.PrayerType.ISHA
import com.zenrelix.domain.model.PrayerType.MAGHRIB
import com.zenrelix.domain.model.PrayerType
import com.zenrelix.mainVm
import com.zenrelix.settle
import com.zenrelix.ui.MainActivity
import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AlarmSchedulingTest {
    init { AladhanStand.up() }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Uses the system zone, the same conversion the app's trigger times go through, so expected
     * and armed millis line up.
     */
    private fun LocalDateTime.millis() = atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    @Test
    fun seededProfileArmsAlarmClocksAndRemindersAMutedSlotDropsThemAndSwitchingOffClearsAll() {
        val vm = compose.activity.mainVm()
        settle { vm.state.value.days.size == 2 && vm.state.value.scheduledAlarms > 0 }
        val days = vm.state.value.days
        val cut = System.currentTimeMillis() + 60_000 // ignores anything falling due while the test runs
        // SABAH_10: Fajr 10 min before sunrise, Asr/Maghrib/Isha 15 min before their start, Dhuhr forced off.
        val expectedAlarms = days.flatMap { day ->
            day.prayers.filter { it.type != DHUHR }.map { p ->
                val at = if (p.type == FAJR) day.date.atTime(day.sunrise).minusMinutes(10) else day.date.atTime(p.time).minusMinutes(15)
                // Alarms are keyed by the Turkish name because their intents carry it in
                // "extra_label", while reminders below are keyed by the enum name from
                // EXTRA_PRAYER.
                p.type.turkishName to at.millis()
            }
        }.filter { it.second > cut }.toSet()
        fun reminders() = armed(PrayerReminderReceiver::class.java).filter { it.triggerAtTime > cut }
            .map { it.intent.getStringExtra(PrayerReminderReceiver.EXTRA_PRAYER) to it.triggerAtTime }.toSet()
        // Reminders stand 25 minutes before Asr, Maghrib and Isha only, minus the muted prayer;
        // for example, an 18:20 Maghrib gives 17:55.
        fun expectedReminders(muted: PrayerType?) = days.flatMap { day ->
            day.prayers.filter { it.type in setOf(ASR, MAGHRIB, ISHA) - setOfNotNull(muted) }
                .map { it.type.name to day.date.atTime(it.time).minusMinutes(25).millis() }
        }.filter { it.second > cut }.toSet()

        fun alarmClocks() = armed(AlarmReceiver::class.java).filter { it.triggerAtTime > cut }
            .map { it.intent.getStringExtra("extra_label") to it.triggerAtTime }.toSet()
        // Every armed entry, reminders included, must be registered as an alarm clock.
        assertTrue(alarms.scheduledAlarms.all { it.alarmClockInfo != null })
        assertEquals(expectedAlarms, alarmClocks())
        assertEquals(expectedReminders(null), reminders())
        assertTrue(reminders().size >= 3) // tomorrow's three always stand

        // Rescheduling after a slot change does not finish at once, so settle polls until both the
        // alarm and reminder sets match the reduced expectations.
        vm.setAlarmSlotEnabled("SABAH_10", AlarmSlot(MAGHRIB, AlarmKind.STANDARD), false)
        val unmuted = expectedAlarms.filter { it.first != MAGHRIB.turkishName }.toSet()
        settle { alarmClocks() == unmuted && reminders() == expectedReminders(MAGHRIB) }
        assertEquals(unmuted, alarmClocks())
        assertEquals(expectedReminders(MAGHRIB), reminders())

        // Turning alarms off must leave nothing in AlarmManager, not just fewer entries.
        vm.setAlarmsEnabled(false)
        settle { vm.state.value.scheduledAlarms == 0 }
        assertEquals(emptyList<Any>(), alarms.scheduledAlarms)
    }
}
