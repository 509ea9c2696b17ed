/*
 * Drives MainActivity's Compose dashboard under Robolectric and checks both what it shows and what
 * it arms in the shadow AlarmManager. DashboardBase gives the three test classes shared helpers:
 * readers for semantics texts, polling waits built on settle, a matcher for a card's button, and
 * readers for the on-screen alarm count and the scheduled alarms. DashboardTest runs with
 * AladhanStand up and exact alarms allowed. It covers the header, the countdown, today's list, the
 * alarm switch, the profile panel, the tone test, the test alarm, refresh and settings navigation.
 * ReadinessTest checks where each readiness card sends the user, and EmptyDashboardTest checks the
 * card shown when no times can be had.
 */
package com.zenrelix.ui

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenrelix.AladhanStand
import com.zenrelix.domain.alarm.AlarmKind
import com.zenrelix.domain.alarm.PlannedAlarm
import com.zenrelix.domain.model.PrayerType
import com.zenrelix.fixAt
import com.zenrelix.settle
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * A getter, so every use fetches the application context of the test that is running at the time.
 */
private val app get() = ApplicationProvider.getApplicationContext<Application>()
/**
 * Used with matches, so only a whole "HH:mm" text counts; "12:30:05" or "Alarm 12:30" do not.
 */
private val HHMM = Regex("\\d\\d:\\d\\d")

/**
 * Holds no state of its own: every helper reaches the UI through compose, which each subclass
 * supplies as its own JUnit rule.
 */
internal abstract class DashboardBase {
    // Abstract so each subclass can put @get:Rule on its own override; the rule launches
    // MainActivity before each test.
    abstract val compose: androidx.compose.ui.test.junit4.AndroidComposeTestRule<*, MainActivity>

    // Flattens the Text entries of every node matching m into one list; a node without Text adds
    // nothing, so an empty list means either no match or no text.
    fun texts(m: SemanticsMatcher) = compose.onAllNodes(m).fetchSemanticsNodes().flatMap { n ->
        n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }
    }
    /** Idles the UI and the main looper until [done] holds. */
    fun until(done: () -> Boolean) = settle { compose.waitForIdle(); done() }
    // Keeps idling until at least one node matches m; the limit on waiting is whatever settle
    // applies.
    fun waitFor(m: SemanticsMatcher) = until { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
    // Checks once and does not wait: true only when nothing matches right now.
    fun gone(m: SemanticsMatcher) = compose.onAllNodes(m).fetchSemanticsNodes().isEmpty()

    // onNode demands exactly one match, so an ambiguous or missing matcher fails here instead of
    // tapping the wrong node.
    fun tap(m: SemanticsMatcher) = compose.onNode(m).performClick()

    /** The button of the card whose title is [title]. */
    fun cardAction(title: String) = hasClickAction() and hasParent(hasAnyChild(hasText(title)))

    // Takes N from the first text of the form "N alarm kuruldu" ("12 alarm kuruldu" gives 12);
    // null when no such text is shown, which the tests read as alarms being off.
    fun scheduledCount(): Int? = texts(hasText("alarm kuruldu", substring = true))
        .firstNotNullOfOrNull { Regex("(\\d+) alarm kuruldu").find(it)?.groupValues?.get(1)?.toInt() }

    // Read fresh on each access, so waits see reschedules as they happen.
    val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
}

/**
 * All three classes use a screen tall enough that the whole list, panel open, is composed and on
 * screen: taps after scrolling the lazy list landed on stale coordinates under Robolectric.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h6000dp")
internal class DashboardTest : DashboardBase() {
    /**
     * Declared before compose, so it runs before the rule property is created and the activity
     * starts with AladhanStand up and exact alarms allowed.
     */
    init {
        AladhanStand.up()
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    /**
     * Launches MainActivity before each test; every inherited helper goes through this rule.
     */
    @get:Rule override val compose = createAndroidComposeRule<MainActivity>()

    /**
     * isToggleable picks the switch over any plain text node with the same words.
     */
    private val alarmSwitch = isToggleable() and hasText("Vakit alarmları")
    /**
     * The per-prayer switch, found by the prayer's Turkish name.
     */
    private fun slot(p: PrayerType) = isToggleable() and hasText(p.turkishName)
    /** Texts of today's list row for [p] (name, state, alarm line, time). */
    private fun listRow(p: PrayerType) = compose.onAllNodes(hasText(p.turkishName) and !isToggleable())
        .fetchSemanticsNodes().map { n -> n.config[SemanticsProperties.Text].map { it.text } }
        .single { t -> t.any(HHMM::matches) }

    /** Whether tomorrow's [p] alarm of [kind] is in the AlarmManager (tomorrow's are always ahead). */
    private fun armedCode(p: PrayerType, kind: AlarmKind = AlarmKind.STANDARD) =
        PlannedAlarm.requestCodeFor(LocalDate.now().plusDays(1), p, kind) in alarms.map { shadowOf(it.operation).requestCode }

    /** Waits until the first reschedule has armed alarms and returns their count. */
    private fun armed(): Int {
        // Ends only when a positive count is shown and AlarmManager holds exactly that many, so UI
        // and scheduler agree; no count or a count of 0 keeps waiting.
        until { (scheduledCount() ?: 0) > 0 && alarms.size == scheduledCount() }
        // The wait only ends once a count is shown; it is read again here.
        return scheduledCount()!!
    }

    @Test
    fun headerCountdownAndTodaysListShow() {
        armed()
        // The default city together with the "Konum alınamadı" notice means no location fix was
        // available and the default was used.
        compose.onNode(hasText("Kaynak: Aladhan")).assertExists()
        compose.onNode(hasText("Adıyaman")).assertExists()
        // The date header is matched against today formatted with day, Turkish month name, year
        // and weekday under the tr-TR locale.
        compose.onNode(hasText(LocalDate.now().format(DateTimeFormatter.ofPattern("d MMMM yyyy, EEEE", Locale("tr", "TR"))))).assertExists()
        compose.onNode(hasText("Konum alınamadı; varsayılan şehir gösteriliyor")).assertExists()

        val card = hasText("Sıradaki vakit")
        val before = texts(card)
        // The card must carry the countdown label and an HH:mm:ss value; on failure the message
        // lists the texts found.
        assertTrue(before.toString(), before.contains("Alarma kalan süre") && before.any { Regex("\\d\\d:\\d\\d:\\d\\d").containsMatchIn(it) })
        // Both wall time and the Compose main clock move on by about a second, so the countdown
        // must change whichever of the two it follows.
        Thread.sleep(1_100)
        compose.mainClock.advanceTimeBy(1_000)
        assertNotEquals("countdown ticks", before, texts(card))

        // Five prayers with their times; passed ones say so; alarm line for all but the forced-off Dhuhr.
        val now = LocalTime.now()
        // PrayerType.entries holds the five prayers the list shows.
        PrayerType.entries.forEach { p ->
            val row = listRow(p)
            // The time is the row's last text, as listRow's doc orders it.
            val time = LocalTime.parse(row.last())
            // Times within a minute of now are checked neither way, so a prayer falling at the
            // moment the test runs cannot make the "Geçti" checks flaky.
            if (time.isBefore(now.minusMinutes(1))) assertTrue(row.toString(), "Geçti" in row)
            if (time.isAfter(now.plusMinutes(1))) assertFalse(row.toString(), "Geçti" in row)
            // Every prayer except Dhuhr must have a line starting "Alarm ", and Dhuhr must have
            // none.
            assertEquals(row.toString(), p != PrayerType.DHUHR, row.any { it.startsWith("Alarm ") })
        }
        // Sunrise is only checked for presence, by its label.
        compose.onNode(hasText("Güneş doğuşu:", substring = true)).assertExists()
    }

    @Test
    fun alarmSwitchTurnsAlarmsOffAndOn() {
        // n is the count armed at the start; switching back on must restore exactly this number.
        val n = armed()
        compose.onNode(alarmSwitch).assertIsOn().performClick()
        // Off means AlarmManager is emptied, the "N alarm kuruldu" text and the countdown label
        // disappear, and list rows lose their alarm line; Asr stands for a row that had one.
        until { alarms.isEmpty() }
        compose.onNode(alarmSwitch).assertIsOff()
        assertEquals(null, scheduledCount())
        assertTrue(gone(hasText("Alarma kalan süre", substring = true)))
        assertFalse(listRow(PrayerType.ASR).any { it.startsWith("Alarm ") })

        compose.onNode(alarmSwitch).performClick()
        // Both the shown count and AlarmManager must return to n.
        until { scheduledCount() == n && alarms.size == n }
        compose.onNode(alarmSwitch).assertIsOn()
    }

    @Test
    fun profileChipSelectsAndOpensItsPanelWhereSlotSwitchesMute() {
        armed()
        // Tapping the chip selects the profile and opens its panel, whose title gives the minutes
        // in parentheses.
        tap(hasText("Yatsı Telafi 10dk"))
        waitFor(hasText("Yatsı Telafi (10dk)"))
        compose.onNode(hasText("Yatsı Telafi 10dk")).assertIsSelected()
        compose.onNode(hasText("Sabah 10dk")).assertIsNotSelected()
        // Under this profile the Isha make-up switch is on, and its note says the alarm rings 10
        // minutes before imsak.
        compose.onNode(hasText("Yatsı telafi") and isToggleable()).assertIsOn()
        compose.onNode(hasText("Yatsı telafi alarmı imsaktan 10 dakika önce çalar.")).assertExists()

        // Fajr (make-up on) and Dhuhr are forced off: say so, stay off, cannot be switched.
        listOf(PrayerType.FAJR, PrayerType.DHUHR).forEach { p ->
            compose.onNode(slot(p)).assertIsOff().assertIsNotEnabled()
            // The forced-off note belongs to the switch node's merged text, so it is matched on
            // the same node as the slot.
            compose.onNode(slot(p) and hasText("Bu profilde kapalı")).assertExists()
        }
        // Clicking a disabled switch must leave it off.
        compose.onNode(slot(PrayerType.FAJR)).performClick()
        compose.onNode(slot(PrayerType.FAJR)).assertIsOff()

        // The profile change rescheduled (make-up in, Fajr out); muting Asr drops its alarms and its list line.
        until { armedCode(PrayerType.ISHA, AlarmKind.YATSI_MAKEUP) && alarms.size == scheduledCount() }
        // Tomorrow's standard Fajr alarm must be absent once the make-up profile applies.
        assertFalse(armedCode(PrayerType.FAJR))
        // m is the count after the profile change; muting and unmuting Asr is measured against it.
        val m = scheduledCount()!!
        compose.onNode(slot(PrayerType.ASR)).assertIsOn().performClick()
        // A missing count is treated as m so the wait does not end on it; it ends once the count
        // falls below m and AlarmManager holds the same number.
        until { (scheduledCount() ?: m) < m && alarms.size == scheduledCount() }
        compose.onNode(slot(PrayerType.ASR)).assertIsOff()
        assertFalse(armedCode(PrayerType.ASR))
        assertFalse(listRow(PrayerType.ASR).any { it.startsWith("Alarm ") })
        tap(slot(PrayerType.ASR))
        // Unmuting Asr must bring back both m and tomorrow's Asr alarm.
        until { scheduledCount() == m && alarms.size == m && armedCode(PrayerType.ASR) }

        // "Daralt" collapses the panel, so its title must disappear.
        tap(hasText("Daralt"))
        until { gone(hasText("Yatsı Telafi (10dk)")) }
    }

    @Test
    fun toneLengthIsPickedAndToneTestCountsDownAndCancels() {
        armed()
        // The tone controls live in the Sabah 10dk panel, titled "Sabah 10dk Önce".
        tap(hasText("Sabah 10dk"))
        waitFor(hasText("Sabah 10dk Önce"))
        // Opens the length picker, currently at 400 ms, and picks 700 ms; the button then shows
        // the new length.
        tap(hasText("Uzunluk: 400 ms"))
        compose.onNode(hasText("700 ms")).performClick()
        waitFor(hasText("Uzunluk: 700 ms"))

        // The test counts down 5 seconds on the Compose clock with the button disabled; one second
        // later it reads 4.
        tap(hasText("Tonu dene"))
        compose.onNode(hasText("Ton 5 saniye sonra çalacak")).assertExists()
        compose.onNode(hasText("Tonu dene")).assertIsNotEnabled()
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNode(hasText("Ton 4 saniye sonra çalacak")).assertExists()
        // After "İptal", advancing past the full 5 seconds must show no countdown, no playing text
        // and no failure text, and the button must be enabled again.
        tap(hasText("İptal"))
        compose.mainClock.advanceTimeBy(6_000)
        assertTrue(gone(hasText("saniye sonra çalacak", substring = true)))
        assertTrue(gone(hasText("Ton çalıyor…")) && gone(hasText("Ton çalınamadı")))
        compose.onNode(hasText("Tonu dene")).assertIsEnabled()

        // Left to run out, the cue plays; a cue the device cannot play is reported.
        tap(hasText("Tonu dene"))
        // No media info is registered yet, so ShadowMediaPlayer cannot play the cue and the
        // failure text appears.
        compose.mainClock.advanceTimeBy(5_000)
        waitFor(hasText("Ton çalınamadı"))
        // Gives every source 700 ms of media and no preparation delay, so the next try plays and
        // the playing text goes away once the cue ends.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(700, 0) }
        tap(hasText("Tonu dene"))
        compose.mainClock.advanceTimeBy(5_000)
        waitFor(hasText("Ton çalıyor…"))
        until { gone(hasText("Ton çalıyor…")) }
        compose.onNode(hasText("Tonu dene")).assertIsEnabled()
    }

    @Test
    fun testAlarmButtonArmsAlarmAndShowsSnackbar() {
        armed()
        // start is taken before the tap: the trigger must fall between start plus 9 s and the
        // check time plus 10 s, allowing a second of slack at the low end.
        val start = System.currentTimeMillis()
        tap(hasText("Test alarmı kur") and hasClickAction())
        waitFor(hasText("Test alarmı 10 saniye sonra çalacak"))
        assertTrue(alarms.any { it.triggerAtMs in start + 9_000..System.currentTimeMillis() + 10_000 })
    }

    @Test
    fun refreshReloadsAndSettingsOpensAndBackReturns() {
        // Waits for the default city before setting the fix, so it is the refresh that picks the
        // fix up.
        waitFor(hasText("Adıyaman"))
        // With a fix at 41.0, 29.0, the refresh names the place "Konumum" and drops the
        // no-location notice.
        fixAt(41.0, 29.0)
        compose.onNode(hasContentDescription("Yenile")).performClick()
        waitFor(hasText("Konumum"))
        assertTrue(gone(hasText("Konum alınamadı; varsayılan şehir gösteriliyor")))

        compose.onNode(hasContentDescription("Ayarlar")).performClick()
        waitFor(hasText("Ayarlar"))
        assertTrue(gone(alarmSwitch))
        // System back must leave settings, bring the alarm switch back and remove the settings
        // title.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor(alarmSwitch)
        assertTrue(gone(hasText("Ayarlar")))
    }
}

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h6000dp")
internal class ReadinessTest : DashboardBase() {
    /**
     * Exact alarms are left at Robolectric's default here, so the exact-alarm card is among those
     * shown.
     */
    init { AladhanStand.up() }

    @get:Rule override val compose = createAndroidComposeRule<MainActivity>()

    /** The last activity started (the permission dialog's own start is passed over). */
    private fun started() = generateSequence { shadowOf(compose.activity).nextStartedActivity }.lastOrNull()

    @Test
    fun eachReadinessCardStartsItsRequestOrSettings() {
        // Robolectric's defaults: no grants, exact alarms denied, battery restricted, alarm volume 0.
        waitFor(hasText("Bugünün vakitleri"))
        // The DND card stays hidden until policy access is granted and the filter is set to none.
        assertTrue(gone(hasText("Rahatsız Etmeyin açık")))
        val nm = app.getSystemService(NotificationManager::class.java)
        shadowOf(nm).setNotificationPolicyAccessGranted(true)
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE)
        // The activity goes down to STARTED and back to RESUMED before the card is awaited, so a
        // check made on resume sees the new filter.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        waitFor(hasText("Rahatsız Etmeyin açık"))

        // Each of these cards opens a settings screen; both sound cards share
        // ACTION_SOUND_SETTINGS.
        val settings = mapOf(
            "Tam zamanlı alarm izni" to Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
            "Tam ekran alarm izni" to Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
            "Rahatsız Etmeyin açık" to Settings.ACTION_SOUND_SETTINGS,
            "Alarm sesi kapalı" to Settings.ACTION_SOUND_SETTINGS,
            "Pil optimizasyonu" to Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
        )
        // started() drains every recorded start and keeps the last one, so each check sees only
        // what its own tap started.
        settings.forEach { (title, action) ->
            tap(cardAction(title))
            assertEquals(title, action, started()?.action)
        }

        // Permission cards ask the system; once denied for good they open settings instead.
        val asks = mapOf(
            "Konum izni" to Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            "Bildirim izni gerekli" to Settings.ACTION_APP_NOTIFICATION_SETTINGS,
        )
        asks.forEach { (title, fallback) ->
            tap(cardAction(title))
            // The tap requests the permission instead of starting an activity; Robolectric records
            // that request.
            val request = shadowOf(compose.activity).lastRequestedPermission
            assertTrue(title, request.requestedPermissions.contains(
                if (title == "Konum izni") Manifest.permission.ACCESS_FINE_LOCATION else Manifest.permission.POST_NOTIFICATIONS,
            ))
            // Drains the start recorded for the permission dialog, so the later started() sees
            // only the settings screen.
            started()
            compose.runOnUiThread {
                // Answers the request with every permission denied; the card then offers "Ayarları
                // aç", and tapping it again must open the fallback action.
                compose.activity.onRequestPermissionsResult(
                    request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED },
                )
            }
            compose.onNode(cardAction(title) and hasText("Ayarları aç")).assertExists()
            tap(cardAction(title))
            assertEquals(title, fallback, started()?.action)
        }
    }
}

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h6000dp")
internal class EmptyDashboardTest : DashboardBase() {
    /**
     * Runs before the rule is created, so the activity starts with AladhanStand down.
     */
    init { AladhanStand.down() }

    @get:Rule override val compose = createAndroidComposeRule<MainActivity>()

    /**
     * runOnUiThread puts the dispatcher call on the main thread.
     */
    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun withNoTimesTheEmptyCardOffersRefreshAndSettings() {
        waitFor(hasText("Bugünün vakitleri"))
        // No times at all: the Aladhan stand-in is down (nothing fetched or cached) and at a fix on the
        // North Pole the library's methods find no sunrise, so the offline calculation fails too.
        fixAt(90.0, 0.0)
        compose.onNode(hasContentDescription("Ayarlar")).performClick()
        waitFor(hasText("İslam Dünyası Birliği (MWL)"))
        tap(hasText("İslam Dünyası Birliği (MWL)"))
        back()
        waitFor(hasText("Vakitler alınamadı"))
        assertTrue(gone(hasText("Sıradaki vakit")) && gone(hasText("Bugünün vakitleri")))

        // The card's "Ayarları aç" button leads to the settings screen, where the method list is
        // shown.
        tap(cardAction("Vakitler alınamadı") and hasText("Ayarları aç"))
        waitFor(hasText("İslam Dünyası Birliği (MWL)"))
        back()
        // With a fix at 41.0, 29.0, the card's "Yenile" must bring today's list back and remove
        // the error card.
        fixAt(41.0, 29.0)
        tap(cardAction("Vakitler alınamadı") and hasText("Yenile"))
        waitFor(hasText("Bugünün vakitleri"))
        assertTrue(gone(hasText("Vakitler alınamadı")))
    }
}
