package com.zenrelix.data.repository

import com.zenrelix.data.calc.OfflinePrayerCalculator
import com.zenrelix.data.local.PrayerTimeDao
import com.zenrelix.data.mapper.toDomain
import com.zenrelix.data.mapper.toEntity
import com.zenrelix.data.remote.AladhanApiService
import com.zenrelix.domain.model.CalculationMethodSetting
import com.zenrelix.domain.model.DailyPrayers
import com.zenrelix.domain.repository.PrayerRepository
import java.time.Clock
import java.time.LocalDate
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class PrayerRepositoryImpl @Inject constructor(
    private val dao: PrayerTimeDao,
    private val api: AladhanApiService,
    private val clock: Clock
) : PrayerRepository {

    private companion object {
        /** Şehir ile konum bilgisini birbirinden ayıran sınırlayıcı karakter. */
        const val KEY_SEPARATOR = "@"
    }

    private val calculator = OfflinePrayerCalculator()

    override fun getTodayPrayers(
        city: String,
        latitude: Double,
        longitude: Double,
        method: Int
    ): Flow<DailyPrayers?> {
        // The date is fixed when this is called, not when the Flow is collected, so a long-lived
        // collector keeps the original day.
        val today = LocalDate.now(clock)
        return getPrayersByDate(today, city, latitude, longitude, method)
    }

    override fun getPrayersByDate(
        date: LocalDate,
        city: String,
        latitude: Double,
        longitude: Double,
        method: Int
    ): Flow<DailyPrayers?> = flow {
        // Rounding to two decimals lets nearby coordinates share one cache key, e.g. 28.9784
        // becomes 28.98.
        val roundedLat = roundTo2(latitude)
        val roundedLon = roundTo2(longitude)
        val cacheKey = cacheKey(city, roundedLat, roundedLon, method)

        // --- İLK AÇILIŞ (COLD START) ÇÖZÜMÜ ---
        // Veritabanını bu tarih için kontrol et.
        val cached = dao.getPrayerTimeByDate(date.toString(), cacheKey).first()
        // The sync result is ignored here; if it fails, the mapping below falls back to the
        // offline calculation.
        if (cached == null) {
            // Veritabanında yoksa, o ayın tüm verisini çek (Ö. uygulamayı ilk defa açmış ve Nisan ayına tıkladı)
            // Arka planda offline hesaplayıcı (OfflinePrayerCalculator) da yedekte çalışacağı için takılma çözülmüş olur.
            syncMonthlyPrayers(date.year, date.monthValue, city, roundedLat, roundedLon, method)
        }

        // --- ANİNDA DEĞİŞİM (Hibrit Çağlayan) ---
        // Gösterilecek veriye karar veren "map" mantığı:
        emitAll(
            dao.getPrayerTimeByDate(date.toString(), cacheKey).map { entity ->
                // 1. İnternet verisi varsa onu göster
                entity?.let { runCatching { it.toDomain().copy(city = city) }.getOrNull() }
                    // 2. Veri yoksa (veya dönüştürülemediyse) ANINDA Offline Hesapla
                    ?: runCatching {
                        // runCatching turns a calculation failure into a null emission instead of
                        // ending the Flow.
                        calculator.calculate(date, city, roundedLat, roundedLon, method)
                    }.getOrNull()
            }
        )
    }

    override suspend fun syncMonthlyPrayers(
        year: Int,
        month: Int,
        city: String,
        latitude: Double,
        longitude: Double,
        method: Int
    ): Boolean {
        val roundedLat = roundTo2(latitude)
        val roundedLon = roundTo2(longitude)
        val cacheKey = cacheKey(city, roundedLat, roundedLon, method)

        return try {
            val response = api.getMonthlyTimings(
                year = year,
                month = month,
                latitude = roundedLat,
                longitude = roundedLon,
                method = method
            )
            // API'den gelen hatalı ay verilerini eklemeden önce boş mu diye bakıyoruz
            val entities = response.data.map { it.toEntity(cacheKey) }
            // An empty response inserts nothing and also skips deleting older records.
            if (entities.isNotEmpty()) {
                dao.insertPrayerTimes(entities)
                // Dünden eski kayıtları temizle
                dao.deleteOlderThan(LocalDate.now(clock).minusDays(1).toString())
                true
            } else {
                false
            }
        } catch (e: CancellationException) {
            // Cancellation must propagate to the collecting coroutine; otherwise the Exception
            // branch below would turn it into a plain false.
            throw e
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getLastCachedCity(): String? {
        // Only the text before the first separator is returned; without a separator the whole
        // value comes back.
        return dao.getLatestPrayerTime()?.cityName?.substringBefore(KEY_SEPARATOR)
    }

    private fun cacheKey(city: String, lat: Double, lon: Double, method: Int = CalculationMethodSetting.DEFAULT.id): String =
        String.format(Locale.ROOT, "%s%s%.2f,%.2f_m%d", city, KEY_SEPARATOR, lat, lon, method)

    // Ondalık basamak kurtarıcı fonksiyon
    private fun roundTo2(value: Double): Double {
        return Math.round(value * 100.0) / 100.0
    }
}
