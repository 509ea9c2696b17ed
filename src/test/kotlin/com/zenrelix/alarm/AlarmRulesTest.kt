/*
 * Checks the pure planning rules against one fixed day whose prayers are Fajr 05:00, Dhuhr 12:30,
 * Asr 15:45, Maghrib 18:20 and Isha 19:40, with sunrise at 06:30, so every expected trigger can be
 * worked out by hand from a profile's offsets. AlarmPlanner.plan turns a day and a profile into
 * timed alarms. upcoming and nextAlarm then filter these by forced-off slots, user-muted slots and
 * the current moment. annotate marks the dashboard's prayer list. PrayerReminderPlanner lays out
 * 25-minute reminders, and the last test checks that all request codes stay distinct.
 */
package com.zenrelix.alarm

import com.zenrelix.domain.alarm.AlarmBoundary
import com.zenrelix.domain.alarm.AlarmKind.STANDARD
import com.zenrelix.domain.alarm.AlarmKind.YATSI_MAKEUP
import com.zenrelix.domain.alarm.AlarmKind
import com.zenrelix.domain.alarm.AlarmPlanner
import com.zenrelix.domain.alarm.AlarmProfileRules
import com.zenrelix.domain.alarm.AlarmSlot
import com.zenrelix.domain.alarm.PlannedAlarm
import com.zenrelix.domain.alarm.PlannedPrayerReminder
import com.zenrelix.domain.alarm.PrayerReminderPlanner
import com.zenrelix.domain.alarm.ReminderToneDuration
import com.zenrelix.domain.model.AlarmProfile
import com.zenrelix.domain.model.DailyPrayers
import com.zenrelix.domain.model.DataSource
import com.zenrelix.domain.model.PrayerTime
import com.zenrelix.domain.model.PrayerType
import com.zenrelix.domain.model.PrayerType.ASR
import com.zenrelix.domain.model.PrayerType.DHUHR
import com.zenrelix.domain.model.PrayerType.FAJR
import com.zenrelix.domain.model.PrayerType.ISHA
import com.zenrelix.domain.model.PrayerType.MAGHRIB
import com.zenrelix.domain.model.YatsiMakeup
import java.time.LocalDate
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The planning rules AlarmCoordinator, the ringing service and the dashboard rest on (plain JVM). */
class AlarmRulesTest {
    /**
     * A fixed date keeps every expected trigger the same on every run, whatever the host clock
     * says.
     */
    private val today = LocalDate.of(2026, 3, 10)
    private val tomorrow = today.plusDays(1)
    /**
     * Passing withFajr = false drops Fajr from the list, which removes the Imsak time that the
     * make-up alarm is anchored on.
     */
    private fun day(date: LocalDate, withFajr: Boolean = true) = DailyPrayers(
        date, "Adıyaman",
        listOf(FAJR to "05:00", DHUHR to "12:30", ASR to "15:45", MAGHRIB to "18:20", ISHA to "19:40")
            .filter { withFajr || it.first != FAJR }
            .map { (type, at) -> PrayerTime(type, LocalTime.parse(at), false, null, false) },
        LocalTime.parse("06:30"), DataSource.ALADHAN,
    )
    /**
     * Worked triggers: Fajr is 06:30 sunrise minus 10 = 06:20, Isha is 19:40 plus 5 = 19:45, and
     * Dhuhr, Asr and Maghrib fall 15 minutes before their start (12:15, 15:30, 18:05); a null
     * make-up means no Imsak alarm.
     */
    private val plain = AlarmProfile("P", "p", mapOf(FAJR to -10, ISHA to 5), true, null) // the rest default to -15
    /**
     * The make-up rings 20 minutes before Imsak, so 05:00 gives 04:40; this profile also has
     * Fajr's standard alarm forced off.
     */
    private val makeUp = AlarmProfile("M", "m", emptyMap(), true, YatsiMakeup(true, -20))
    private fun at(date: LocalDate, time: String) = date.atTime(LocalTime.parse(time))
    /**
     * Compares alarms only by prayer, kind and trigger, so other PlannedAlarm fields can change
     * without breaking these assertions.
     */
    private fun List<PlannedAlarm>.keys() = map { Triple(it.prayer, it.kind, it.triggerAt) }

    @Test
    fun planAnchorsFajrOnSunriseOthersOnTheirStartDefaultsMissingOffsetsAndAppendsTheMakeUpOnImsak() {
        // plan itself applies no forced-off filtering: Dhuhr's 12:15 is still in the list, and
        // removing it is left to upcoming.
        val plan = AlarmPlanner.plan(day(today), plain)
        assertEquals(
            listOf("06:20", "12:15", "15:30", "18:05", "19:45").map { at(today, it) },
            plan.map { it.triggerAt },
        )
        assertEquals(AlarmBoundary.SUNRISE, plan[0].boundary)
        assertEquals(at(today, "06:30"), plan[0].boundaryDateTime)
        assertTrue(plan.drop(1).all { it.boundary == AlarmBoundary.PRAYER_START })

        // The make-up comes after the five standard alarms, so last() picks it.
        val withMakeUp = AlarmPlanner.plan(day(today), makeUp).last()
        assertEquals(Triple(ISHA, YATSI_MAKEUP, at(today, "04:40")), listOf(withMakeUp).keys().single())
        assertEquals(AlarmBoundary.IMSAK, withMakeUp.boundary)
        // no make-up without the day's Imsak, nor when the option is off
        assertTrue(AlarmPlanner.plan(day(today, withFajr = false), makeUp).none { it.kind == YATSI_MAKEUP })
        // Switching the option off with the same offset is enough to drop the make-up.
        assertTrue(AlarmPlanner.plan(day(today), makeUp.copy(yatsiMakeup = YatsiMakeup(false, -20))).none { it.kind == YATSI_MAKEUP })
    }

    @Test
    fun upcomingDropsForcedAndUserDisabledSlotsAndDueTriggersInTimeOrderAcrossDays() {
        // Dhuhr's standard alarm is forced off for both profiles; the make-up profile also loses
        // Fajr's, because the Imsak alarm stands in for it.
        assertEquals(setOf(AlarmSlot(DHUHR, STANDARD)), AlarmProfileRules.forcedDisabled(plain))
        assertEquals(setOf(AlarmSlot(DHUHR, STANDARD), AlarmSlot(FAJR, STANDARD)), AlarmProfileRules.forcedDisabled(makeUp))

        // The days are listed out of order, so the expected order shows that upcoming sorts by
        // trigger time and does not follow input order.
        val days = listOf(day(tomorrow), day(today))
        // Asr's 15:30 trigger falls exactly at now: not upcoming.
        assertEquals(
            listOf(Triple(ISHA, STANDARD, at(today, "19:45")), Triple(FAJR, STANDARD, at(tomorrow, "06:20")),
                Triple(ASR, STANDARD, at(tomorrow, "15:30")), Triple(ISHA, STANDARD, at(tomorrow, "19:45"))),
            AlarmPlanner.upcoming(days, plain, at(today, "15:30"), setOf(AlarmSlot(MAGHRIB, STANDARD))).keys(),
        )
        // the make-up profile loses Fajr's alarm and rings on Imsak instead
        assertEquals(
            listOf(Triple(ISHA, YATSI_MAKEUP, at(tomorrow, "04:40")), Triple(ASR, STANDARD, at(tomorrow, "15:30"))),
            AlarmPlanner.upcoming(days, makeUp, at(today, "23:00")).keys().take(2),
        )
        // The only trigger left today is 19:45, which equals now; since due triggers are not
        // upcoming, nothing is left to return.
        assertNull(AlarmPlanner.nextAlarm(listOf(day(today)), plain, at(today, "19:45")))
    }

    @Test
    fun annotateMarksPassedPrayersAlarmTimesAndSwitchedOffSlotsAndNextPrayerCrossesMidnight() {
        // At 12:30 Fajr is passed but Dhuhr, which starts exactly then, is not; Dhuhr also reports
        // its alarm as disabled because the profile forces it off.
        val on = AlarmPlanner.annotate(day(today), plain, at(today, "12:30"), alarmsEnabled = true).prayers.associateBy { it.type }
        assertEquals(listOf(true, false), listOf(on.getValue(FAJR).isPassed, on.getValue(DHUHR).isPassed))
        assertEquals(LocalTime.parse("06:20"), on.getValue(FAJR).alarmTime)
        assertEquals(listOf(true, false, true), listOf(FAJR, DHUHR, ASR).map { on.getValue(it).isAlarmEnabled })
        val off = AlarmPlanner.annotate(day(today), plain, at(today, "12:30"), alarmsEnabled = false).prayers
        assertTrue(off.none { it.isAlarmEnabled })
        // With no profile, no prayer gets an alarm time or an enabled alarm, even though alarms
        // are switched on.
        val none = AlarmPlanner.annotate(day(today), null, at(today, "12:30"), alarmsEnabled = true).prayers
        assertTrue(none.all { it.alarmTime == null && !it.isAlarmEnabled })

        // Isha starts at exactly 19:40, so it does not count as the next prayer, and the search
        // moves on to tomorrow's Fajr.
        val next = AlarmPlanner.nextPrayer(listOf(day(tomorrow), day(today)), at(today, "19:40"))!!
        assertEquals(tomorrow to FAJR, next.date to next.prayer.type)
    }

    @Test
    fun remindersStandFor25MinutesBeforeAsrMaghribIshaOfEnabledSlotsAndStopWhenAlarmsAreOff() {
        val days = listOf(day(today), day(tomorrow))
        // Reminders are 25 minutes before start: Asr 15:45 gives 15:20, which equals now and is
        // left out, and Maghrib 18:20 gives 17:55.
        val reminders = PrayerReminderPlanner.upcoming(days, plain, at(today, "15:20"), true, setOf(AlarmSlot(ISHA, STANDARD)), ReminderToneDuration.MS_1000)
        // today's Asr reminder (15:20) is due now; Isha is muted; Fajr and Dhuhr never get one
        assertEquals(
            listOf(MAGHRIB to at(today, "17:55"), ASR to at(tomorrow, "15:20"), MAGHRIB to at(tomorrow, "17:55")),
            reminders.map { it.prayer to it.triggerAt },
        )
        assertTrue(reminders.all { it.toneDuration == ReminderToneDuration.MS_1000 })
        // With alarms off the list is empty, even from midnight when every reminder still lies
        // ahead.
        assertEquals(emptyList<PlannedPrayerReminder>(), PrayerReminderPlanner.upcoming(days, plain, at(today, "00:00"), alarmsEnabled = false))
        assertEquals(ReminderToneDuration.MS_700, ReminderToneDuration.fromMillis(700))
        // Both null and a length that is not among the choices fall back to DEFAULT.
        assertEquals(listOf(ReminderToneDuration.DEFAULT, ReminderToneDuration.DEFAULT), listOf(null, 123).map(ReminderToneDuration::fromMillis))

        // cancelAllPlanned finds everything by request code: alarm, reminder, snooze and test codes never collide
        val codes = listOf(today, tomorrow).flatMap { date ->
            PrayerType.entries.flatMap { prayer ->
                AlarmKind.entries.map { PlannedAlarm.requestCodeFor(date, prayer, it) } + PlannedPrayerReminder.requestCodeFor(date, prayer)
            }
        } + SnoozeConfig.choices.map { it.requestCode } + 9_000_002
        // The request codes are distinct exactly when the set is as large as the list.
        assertEquals(codes.size, codes.toSet().size)
        assertEquals(5, SnoozeConfig.forAction(AlarmPayload.ACTION_SNOOZE_FIVE)?.minutes)
        // Dismiss has no snooze choice, and 4 minutes is not among the offered choices.
        assertEquals(listOf(null, null), listOf(SnoozeConfig.forAction(AlarmPayload.ACTION_DISMISS), SnoozeConfig.forMinutes(4)))
    }
}
