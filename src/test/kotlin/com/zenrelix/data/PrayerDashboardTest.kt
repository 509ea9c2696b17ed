/*
 * Checks the dashboard against the app's own prayer cache, reading the database file through
 * PrayerDb. With the Aladhan stand up, today's row for the default city must show every prayer,
 * the sunrise and the Aladhan source. The whole current month must be cached from yesterday on.
 * Changing the method must bring in a new row under a new key. With the stand down, the dashboard
 * must show the offline calculation and cache nothing.
 */
package com.zenrelix.data

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.zenrelix.AladhanStand
import com.zenrelix.R
import com.zenrelix.data.calc.OfflinePrayerCalculator
import com.zenrelix.domain.model.PrayerType
import com.zenrelix.mainVm
import com.zenrelix.shown
import com.zenrelix.ui.MainActivity
import com.zenrelix.waitShown
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import androidx.test.ext.junit.runners.AndroidJUnit4

private const val ADIYAMAN = "Adıyaman@37.76,38.28_m"

@RunWith(AndroidJUnit4::class)
class PrayerDashboardTest {
    init { AladhanStand.up() }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /** Today's row for the default location (no permission) under [method], once the app has cached it. */
    private fun todayRow(method: Int): PrayerDb.Row {
        // Waits up to 20 seconds for the cache, then reads the row again to return it.
        compose.waitUntil(20_000) { PrayerDb.row(compose.activity, ADIYAMAN + method, LocalDate.now()) != null }
        return PrayerDb.row(compose.activity, ADIYAMAN + method, LocalDate.now())!!
    }

    @Test
    fun aladhanMonthIsCachedAndShownAndRefetchedForANewMethod() {
        val app = compose.activity
        val row = todayRow(13)
        compose.waitShown(app.getString(R.string.data_source_aladhan), app.getString(R.string.sunrise_info, row.sunrise))
        PrayerType.entries.forEach { assertTrue(it.name, compose.shown(it.turkishName) && compose.shown(row.times.getValue(it))) }
        // The whole month is stored under the key (ISO dates, "HH:mm" times), days before yesterday pruned.
        val today = LocalDate.now()
        // The first eight characters of an ISO date, "yyyy-MM-", select this month's rows for the
        // key.
        val kept = PrayerDb.rows(app).filter { it.key == ADIYAMAN + 13 && it.date.startsWith(today.toString().take(8)) }
        // The first kept day is yesterday, or the 1st when today is the 1st; for a 10 March today
        // the expected dates are 9 to 31 March.
        val first = maxOf(today.minusDays(1), today.withDayOfMonth(1))
        assertEquals(first.datesUntil(today.plusMonths(1).withDayOfMonth(1)).map { it.toString() }.toList(), kept.map { it.date }.distinct().sorted())
        assertTrue(kept.all { r -> r.source == "ALADHAN" && r.times.values.all { Regex("\\d\\d:\\d\\d").matches(it) } })

        // Method 2 is a different key, so today's row has to be fetched again rather than taken
        // from cache.
        compose.runOnUiThread { app.mainVm().setCalculationMethod(2) }
        val isna = todayRow(2)
        compose.waitShown(isna.times.getValue(PrayerType.FAJR), isna.times.getValue(PrayerType.ISHA))
    }
}

@RunWith(AndroidJUnit4::class)
class OfflineDashboardTest {
    /**
     * With the server down, every fetch fails and the app has to calculate offline.
     */
    init { AladhanStand.down() }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun withoutTheServerTheDashboardShowsCalculatedTimes() {
        // Uses the same default city, coordinates and method 13 that the app uses, so the texts
        // match.
        val expected = OfflinePrayerCalculator().calculate(LocalDate.now(), "Adıyaman", 37.76, 38.28, 13)
        val texts = expected.prayers.map { it.time.toString() } +
            compose.activity.getString(R.string.data_source_calc) +
            compose.activity.getString(R.string.sunrise_info, expected.sunrise.toString())
        compose.waitShown(*texts.toTypedArray())
        // Offline results are shown but never written to the cache.
        assertEquals(emptyList<PrayerDb.Row>(), PrayerDb.rows(compose.activity))
    }
}
