/*
 * Exercises the data layer below the UI. AlarmSyncWorker is run directly through the app's Hilt
 * worker factory, and it must fill and prune the cache and re-arm the same number of alarm clocks.
 * The repository, taken from the Hilt graph, must round coordinates into the key and replace an
 * unparseable cached row with the offline calculation. OfflinePrayerCalculator must match the
 * adhan library for several method ids and stay within two minutes of Diyanet settings for id 13.
 */
package com.zenrelix.data

import android.app.AlarmManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.batoulapps.adhan.CalculationMethod
import com.batoulapps.adhan.CalculationParameters
import com.batoulapps.adhan.Coordinates
import com.batoulapps.adhan.PrayerAdjustments
import com.batoulapps.adhan.PrayerTimes
import com.batoulapps.adhan.data.DateComponents
import com.zenrelix.AladhanStand
import com.zenrelix.ZenreLixApp
import com.zenrelix.data.calc.OfflinePrayerCalculator
import com.zenrelix.domain.model.DataSource
import com.zenrelix.domain.repository.PrayerRepository
import com.zenrelix.widget.WidgetEntryPoint
import com.zenrelix.work.AlarmSyncWorker
import dagger.hilt.android.EntryPointAccessors
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PrayerSyncTest {
    init { AladhanStand.up() }

    private val app = ApplicationProvider.getApplicationContext<ZenreLixApp>()
    private val key = "Adıyaman@37.76,38.28_m13"

    /**
     * Running the worker with the app's own factory gives it its injected dependencies, without
     * scheduling it through WorkManager.
     */
    private fun sync() = runBlocking {
        TestListenableWorkerBuilder<AlarmSyncWorker>(app).setWorkerFactory(app.workerFactory).build().doWork()
    }

    /**
     * Counts only alarm-clock entries, leaving out any other scheduled alarms.
     */
    private fun alarmClocks() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.filter { it.alarmClockInfo != null }

    @Test
    fun syncWorkerFillsTheCachePrunesOldDaysAndRearmsTheAlarms() {
        assertEquals(ListenableWorker.Result.success(), sync())
        val today = LocalDate.now()
        assertTrue(PrayerDb.row(app, key, today) != null)
        // From the 25th on, a sync also caches the first day of the next month.
        if (today.dayOfMonth >= 25) assertTrue(PrayerDb.row(app, key, today.plusMonths(1).withDayOfMonth(1)) != null)
        val armed = alarmClocks().size
        assertTrue(armed > 0)

        // A row from 2000 lies before yesterday, so the second sync must delete it, and re-arming
        // must replace the alarms rather than add to them.
        PrayerDb.plant(app, key, "2000-01-01")
        assertEquals(ListenableWorker.Result.success(), sync())
        assertTrue(PrayerDb.rows(app).all { it.date >= today.minusDays(1).toString() })
        assertEquals(armed, alarmClocks().size)
    }

    @Test
    fun repositoryRoundsTheKeyRenamesTheCityAndFallsBackOnAnUnreadableRow() = runBlocking {
        // The graph's repository, as WidgetUpdater holds it.
        val updater = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java).widgetUpdater()
        // Reads the private prayerRepository field by reflection to get the very instance the
        // graph hands out.
        val repo = updater.javaClass.getDeclaredField("prayerRepository").apply { isAccessible = true }.get(updater) as PrayerRepository
        val today = LocalDate.now()
        // The key rounds 41.0082 and 28.9784 to 41.01 and 28.98 and ends in _m2 for method 2.
        val fetched = repo.getPrayersByDate(today, "İstanbul", 41.0082, 28.9784, 2).first()!!
        assertEquals(DataSource.ALADHAN to "İstanbul", fetched.source to fetched.city)
        val row = PrayerDb.row(app, "İstanbul@41.01,28.98_m2", today)!!
        assertEquals(row.sunrise, fetched.sunrise.toString())

        // A cached row that does not parse is replaced by the offline calculation, with no fetch.
        PrayerDb.plant(app, "Kars@40.60,43.10_m13", "2099-01-01", fajr = "5:00")
        // The call passes no method, and the planted row's key ends in _m13.
        val broken = repo.getPrayersByDate(LocalDate.parse("2099-01-01"), "Kars", 40.6, 43.1).first()!!
        assertEquals(DataSource.OFFLINE_CALC, broken.source)
        assertEquals(OfflinePrayerCalculator().calculate(LocalDate.parse("2099-01-01"), "Kars", 40.6, 43.1), broken)
        // No row for the next day appears, which shows the fallback did not trigger a month fetch.
        assertNull(PrayerDb.rows(app).firstOrNull { it.date == "2099-01-02" })
    }

    @Test
    fun offlineCalculatorUsesDiyanetFor13AndAdhanForTheOthers() {
        // A fixed zone keeps the local times the same on any host.
        val zone = ZoneId.of("Europe/Istanbul")
        val calc = OfflinePrayerCalculator(zone)
        val date = LocalDate.of(2025, 6, 21)
        fun adhan(p: CalculationParameters) = PrayerTimes(Coordinates(41.01, 28.98), DateComponents(2025, 6, 21), p).let {
            listOf(it.fajr, it.dhuhr, it.asr, it.maghrib, it.isha)
        }
        // Drops seconds and nanos so that adhan's Date values compare with the calculator's minute
        // times.
        fun local(d: Date) = d.toInstant().atZone(zone).toLocalTime().withSecond(0).withNano(0)
        // Id 99 matches none of the listed methods and is expected to fall back to Muslim World
        // League.
        mapOf(2 to CalculationMethod.NORTH_AMERICA, 4 to CalculationMethod.UMM_AL_QURA, 5 to CalculationMethod.EGYPTIAN, 99 to CalculationMethod.MUSLIM_WORLD_LEAGUE)
            .forEach { (id, method) ->
                val result = calc.calculate(date, "İstanbul", 41.01, 28.98, id)
                assertEquals("method $id", adhan(method.parameters).map(::local), result.prayers.map { it.time })
                assertEquals(DataSource.OFFLINE_CALC, result.source)
            }
        // Diyanet: Fajr 18°, Isha 17° and its minute adjustments, within two minutes.
        val diyanet = adhan(CalculationParameters(18.0, 17.0).withMethodAdjustments(PrayerAdjustments(0, -7, 5, 4, 7, 0))).map(::local)
        // Each of the five times must be within two minutes of the adhan result, in either
        // direction.
        calc.calculate(date, "İstanbul", 41.01, 28.98, 13).prayers.zip(diyanet).forEach { (got, want) ->
            assertTrue("${got.type} ${got.time} vs $want", Duration.between(want, got.time).abs() <= Duration.ofMinutes(2))
        }
    }
}
