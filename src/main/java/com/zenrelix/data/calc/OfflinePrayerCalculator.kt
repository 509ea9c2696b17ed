package com.zenrelix.data.calc

import com.batoulapps.adhan.CalculationMethod
import com.batoulapps.adhan.Coordinates
import com.batoulapps.adhan.PrayerTimes
import com.batoulapps.adhan.data.DateComponents
import com.zenrelix.domain.model.CalculationMethodSetting
import com.zenrelix.domain.model.DailyPrayers
import com.zenrelix.domain.model.DataSource
import com.zenrelix.domain.model.PrayerTime
import com.zenrelix.domain.model.PrayerType
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.Date
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

/**
 * Offline prayer-time calculator. Method 13 (Diyanet) uses a built-in solar calculation; the other
 * methods use the `batoulapps/adhan-java` library. Results carry the [DataSource.OFFLINE_CALC] source.
 *
 * The library returns an instantaneous `Date`, which is mapped to the zone given by [zoneProvider].
 *
 * @param zoneProvider resolves the local zone **at calculate time** rather than capturing it once,
 *   so a change of the zone or its rules is picked up on the next calculation.
 */
class OfflinePrayerCalculator(
    private val zoneProvider: () -> ZoneId = { ZoneId.systemDefault() },
) {

    /** A calculator bound to a single fixed zone. */
    constructor(zone: ZoneId) : this({ zone })

    /**
     * Compute prayer times for [date] at ([latitude],[longitude]).
     * @param methodId calculation method id; 13 selects the Diyanet calculation.
     */
    fun calculate(
        date: LocalDate,
        city: String,
        latitude: Double,
        longitude: Double,
        methodId: Int = CalculationMethodSetting.DIYANET.id,
    ): DailyPrayers {
        // Method 13 never reaches the library. That path reads the zone itself and rounds to the
        // nearest minute, whereas library times are truncated.
        if (methodId == CalculationMethodSetting.DIYANET.id) return diyanet(date, city, latitude, longitude)

        // Choose library parameters from the caller's method id.
        val parameters = when (methodId) {
            // Ids other than 2, 4, 5 and 13 all fall back to Muslim World League parameters.
            CalculationMethodSetting.NORTH_AMERICA.id -> CalculationMethod.NORTH_AMERICA.parameters   // ISNA
            CalculationMethodSetting.MAKKAH.id -> CalculationMethod.UMM_AL_QURA.parameters
            CalculationMethodSetting.EGYPT.id -> CalculationMethod.EGYPTIAN.parameters
            else -> CalculationMethod.MUSLIM_WORLD_LEAGUE.parameters
        }
        val coordinates = Coordinates(latitude, longitude)
        val components = DateComponents(date.year, date.monthValue, date.dayOfMonth)
        val times = PrayerTimes(coordinates, components, parameters)
        // Resolve the zone now (at call time), not once at construction.
        val zone = zoneProvider()

        val prayers = listOf(
            PrayerTime(PrayerType.FAJR, calculateLocal(times.fajr, zone), false, null, false),
            PrayerTime(PrayerType.DHUHR, calculateLocal(times.dhuhr, zone), false, null, false),
            PrayerTime(PrayerType.ASR, calculateLocal(times.asr, zone), false, null, false),
            PrayerTime(PrayerType.MAGHRIB, calculateLocal(times.maghrib, zone), false, null, false),
            PrayerTime(PrayerType.ISHA, calculateLocal(times.isha, zone), false, null, false),
        )
        return DailyPrayers(
            date = date,
            city = city,
            prayers = prayers,
            // Sunrise (Güneş) from the library.
            sunrise = calculateLocal(times.sunrise, zone),
            source = DataSource.OFFLINE_CALC,
        )
    }

    // Seconds are dropped, not rounded, so 05:12:59 becomes 05:12. The zone rules apply at that
    // instant, so a DST change on the day is respected.
    private fun calculateLocal(date: Date, zone: ZoneId): LocalTime =
        Instant.ofEpochMilli(date.time).atZone(zone).toLocalTime().withSecond(0).withNano(0)

    private fun diyanet(date: LocalDate, city: String, lat: Double, lng: Double): DailyPrayers {
        // Days since J2000, shifted by longitude, then an approximate solar position.
        val jd = date.toJulianDay() - lng / 360.0
        // Kotlin % keeps the dividend's sign, so dates before 2000 give negative angles. The sines
        // below are unaffected.
        val g = (357.529 + 0.98560028 * jd) % 360.0
        val q = (280.459 + 0.98564736 * jd) % 360.0
        val eclipticLongitude = (q + 1.915 * sin(Math.toRadians(g)) + 0.020 * sin(Math.toRadians(2 * g))) % 360.0
        val obliquity = Math.toRadians(23.439 - 0.00000036 * jd)
        val declination = asin(sin(obliquity) * sin(Math.toRadians(eclipticLongitude))).degrees
        val rightAscension =
            atan2(cos(obliquity) * sin(Math.toRadians(eclipticLongitude)), cos(Math.toRadians(eclipticLongitude))).degrees
        // Equation of time in minutes, wrapped into [-720, 720).
        val equation =
            (((q / 15.0 - (rightAscension / 15.0 % 24.0 + 24.0) % 24.0) * 60.0 + 720.0) % 1440.0 + 1440.0) % 1440.0 - 720.0
        // This is the offset in force at local noon of that date, in hours, so a +05:30 zone gives
        // 5.5. All five times shift with it.
        val zoneOffset = (zoneProvider().rules.getOffset(date.atTime(12, 0)).totalSeconds / 3600.0)
        val noon = 12 + zoneOffset - lng / 15 - equation / 60

        // Hour angle (in hours) at which the sun reaches the given altitude.
        fun hour(altitude: Double): Double {
            // This is the cosine of the hour angle for the target altitude, given latitude and
            // declination.
            val value = (sin(altitude.radians) - sin(lat.radians) * sin(declination.radians)) /
                (cos(lat.radians) * cos(declination.radians))
            // Clamping avoids NaN when the sun never reaches the altitude. The hour angle becomes
            // 0 or 12 hours, so Fajr can collapse onto noon instead of failing.
            return acos(value.coerceIn(-1.0, 1.0)).degrees / 15
        }

        // −0.833° is used for both sunrise and sunset, so they stay symmetric around noon.
        val sunrise = noon - hour(-0.833)
        val sunset = noon + hour(-0.833)
        val fajr = noon - hour(-18.0)
        // This is the Asr altitude at which a shadow equals the object's length plus its noon
        // shadow (shadow factor 1).
        val asr = noon + hour(Math.toDegrees(atan(1 / (1 + tan(abs(lat - declination).radians)))))
        val isha = noon + hour(-17.0)
        // The second toTime argument is a minute adjustment added before rounding. For example,
        // noon at 12.4 h plus 5.3 gives 749.3, which is 12:29.
        return DailyPrayers(
            date = date,
            city = city,
            prayers = listOf(
                PrayerTime(PrayerType.FAJR, toTime(fajr, -0.5), false, null, false),
                PrayerTime(PrayerType.DHUHR, toTime(noon, 5.3), false, null, false),
                PrayerTime(PrayerType.ASR, toTime(asr, 5.1), false, null, false),
                PrayerTime(PrayerType.MAGHRIB, toTime(sunset, 8.5), false, null, false),
                PrayerTime(PrayerType.ISHA, toTime(isha, 1.3), false, null, false),
            ),
            sunrise = toTime(sunrise, -8.0),
            source = DataSource.OFFLINE_CALC,
        )
    }

    // Integer divisions truncate, and the +4800 shift keeps them non-negative. The result counts
    // days from J2000 plus 0.5.
    private fun LocalDate.toJulianDay(): Double {
        val a = (14 - monthValue) / 12
        val y = year + 4800 - a
        val m = monthValue + 12 * a - 3
        return dayOfMonth + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045 - 2451545.0 + 0.5
    }

    private fun toTime(hours: Double, offsetMinutes: Double): LocalTime {
        // Math.round returns Long. mod(1440) wraps out-of-range minutes: −12 becomes 23:48 and
        // 1450 becomes 00:10, with the date unchanged.
        val total = Math.round(hours * 60 + offsetMinutes).toInt().mod(1440)
        return LocalTime.of(total / 60, total % 60)
    }

    private val Double.radians get() = Math.toRadians(this)
    private val Double.degrees get() = Math.toDegrees(this)
}
