package com.zenrelix.data.mapper

import com.zenrelix.data.local.entity.AlarmProfileEntity
import com.zenrelix.data.local.entity.PrayerTimeEntity
import com.zenrelix.data.remote.dto.AladhanData
import com.zenrelix.domain.model.AlarmProfile
import com.zenrelix.domain.model.DailyPrayers
import com.zenrelix.domain.model.DataSource
import com.zenrelix.domain.model.PrayerTime
import com.zenrelix.domain.model.PrayerType
import com.zenrelix.domain.model.YatsiMakeup

import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Maps one API day to a cache row for the given city. lastSyncedAt is the wall-clock time of
 * mapping, and source is always "ALADHAN".
 */
fun AladhanData.toEntity(cityName: String): PrayerTimeEntity {
    // API tarih formatı: GG-AA-YYYY → ISO: YYYY-AA-GG
    val parts = date.gregorian.date.split("-")
    val isoDate = if (parts.size == 3) "${parts[2]}-${parts[1]}-${parts[0]}" else date.gregorian.date

    // Each timing keeps only its leading clock value, so "05:12 (+03)" is stored as "05:12".
    return PrayerTimeEntity(
        date       = isoDate,
        cityName   = cityName,
        latitude   = meta.latitude,
        longitude  = meta.longitude,
        fajr       = timings.Fajr.stripTimezone(),
        sunrise    = timings.Sunrise.stripTimezone(),
        dhuhr      = timings.Dhuhr.stripTimezone(),
        asr        = timings.Asr.stripTimezone(),
        maghrib    = timings.Maghrib.stripTimezone(),
        isha       = timings.Isha.stripTimezone(),
        lastSyncedAt = System.currentTimeMillis(),
        source     = "ALADHAN"
    )
}

fun PrayerTimeEntity.toDomain(): DailyPrayers {
    // "HH:mm" needs two-digit hours and minutes with nothing after them, so a stored "5:12" or
    // "05:12:00" throws DateTimeParseException.
    val fmt = DateTimeFormatter.ofPattern("HH:mm")

    // Sunrise is kept apart from the five prayers, and each PrayerTime starts from the same false,
    // null, false defaults. DataSource.valueOf throws if the stored source string is not the exact
    // name of a DataSource constant.
    return DailyPrayers(
        date     = LocalDate.parse(date),
        city     = cityName,
        prayers  = listOf(
            PrayerTime(PrayerType.FAJR,    LocalTime.parse(fajr,    fmt), false, null, false),
            PrayerTime(PrayerType.DHUHR,   LocalTime.parse(dhuhr,   fmt), false, null, false),
            PrayerTime(PrayerType.ASR,     LocalTime.parse(asr,     fmt), false, null, false),
            PrayerTime(PrayerType.MAGHRIB, LocalTime.parse(maghrib, fmt), false, null, false),
            PrayerTime(PrayerType.ISHA,    LocalTime.parse(isha,    fmt), false, null, false),
        ),
        sunrise  = LocalTime.parse(sunrise, fmt),
        source   = DataSource.valueOf(source)
    )
}

/**
 * When the yatsi makeup flag is off, yatsiMakeup is null and the stored offset is dropped. So a
 * profile saved with enabled=false and offset 10 reads back with no makeup at all.
 */
fun AlarmProfileEntity.toDomain(): AlarmProfile = AlarmProfile(
    id          = profileId,
    displayName = displayName,
    offsets     = mapOf(
        PrayerType.FAJR to fajrOffsetMinutes,
        PrayerType.DHUHR to dhuhrOffsetMinutes,
        PrayerType.ASR to asrOffsetMinutes,
        PrayerType.MAGHRIB to maghribOffsetMinutes,
        PrayerType.ISHA to ishaOffsetMinutes
    ),
    isActive    = isActive,
    yatsiMakeup = if (isYatsiMakeupEnabled) {
        // Only reached when the flag is set, so enabled is always true here.
        YatsiMakeup(enabled = isYatsiMakeupEnabled, offsetMinutes = yatsiMakeupOffsetMinutes)
    } else null
)

/**
 * A prayer missing from offsets is stored as 0 minutes, and a null yatsiMakeup is stored as
 * disabled with offset 0.
 */
fun AlarmProfile.toEntity(): AlarmProfileEntity = AlarmProfileEntity(
    profileId                = id,
    displayName              = displayName,
    fajrOffsetMinutes        = offsets[PrayerType.FAJR] ?: 0,
    dhuhrOffsetMinutes       = offsets[PrayerType.DHUHR] ?: 0,
    asrOffsetMinutes         = offsets[PrayerType.ASR] ?: 0,
    maghribOffsetMinutes     = offsets[PrayerType.MAGHRIB] ?: 0,
    ishaOffsetMinutes        = offsets[PrayerType.ISHA] ?: 0,
    isActive                 = isActive,
    isYatsiMakeupEnabled     = yatsiMakeup?.enabled ?: false,
    yatsiMakeupOffsetMinutes = yatsiMakeup?.offsetMinutes ?: 0,
    ""
)

// Saat değerinde ilk boşluktan sonraki eki (saat dilimi) atar
private fun String.stripTimezone(): String = substringBefore(" ").trim()
