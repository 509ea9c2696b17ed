package com.zenrelix.data.repository

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.zenrelix.domain.model.LocationInfo
import com.zenrelix.domain.repository.LocationRepository
import com.zenrelix.domain.repository.LocationResult
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * LocationRepository'nin somut implementasyonu.
 *
 * GPS: FusedLocationProviderClient (Google Play Services)
 * Geocoding: Android Geocoder
 *
 * LOCATION İŞ AKIŞI:
 *
 * [Ayarlar: Otomatik/Manuel]
 *          |
 *    ┌─────▼──────┐
 *    │ Otomatik?  │
 *    └─┬────────┬─┘
 *      EVET      HAYIR
 *      │          │
 *      ▼          ▼
 * [İzin var mı?] [Ayarlardan kaydedilmiş konum]
 *   ┌──┴──┐      yoksa → DEFAULT
 * EVET  HAYIR
 *  │     │
 *  ▼     ▼
 * [GPS  [PermissionDenied
 * al]   durumu emit et]
 *  │
 *  ▼
 * [Geocode → Şehir adı]
 *  │
 *  ▼
 * [Ayarlara kaydet]
 *  │
 *  ▼
 * [Success(LocationInfo)]
 */
class LocationRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settings: SettingsRepository,
) : LocationRepository {

    /**
     * Konum akışı.
     *
     * SETTINGS LOCATION'DAN:
     * isAutoLocation flow'u bir kere first() ile okunur.
     * Kullanıcı ayar değiştirmesiyle bu fonksiyonun yeniden çağrılması gerekir.
     */
    override fun getCurrentLocation(): Flow<LocationResult> = flow {
        emit(LocationResult.Loading)

        // The setting is read only once, so a change has no effect on a flow that is already
        // running.
        val isAutoLocation = settings.isAutoLocation.first()

        if (!isAutoLocation) {
            // ── Manuel mod ────────────────────────────────────────────────────
            // Kaydedilmiş konumu kullan.
            // Kayıtlı konum yoksa (kullanıcı hiç kaydetmemiş) varsayılan konum.
            val saved = settings.lastLocation.first()
            // If nothing was ever saved, LocationInfo.DEFAULT is used, so manual mode always ends
            // in Success.
            emit(LocationResult.Success(saved ?: getDefaultLocation()))
            return@flow
        }

        // ── Otomatik mod ──────────────────────────────────────────────────────
        if (!hasLocationPermission()) {
            // Either the fine or the coarse grant is enough, and no location request is made
            // without one.
            emit(LocationResult.PermissionDenied)
            return@flow
        }

        try {
            // withTimeoutOrNull: uzun süren GPS isteği zaman aşımında null döner
            val coordinates = withTimeoutOrNull(LOCATION_TIMEOUT_MS) {
                fetchDeviceLocation()
            }

            // Null here means either a timeout or no location from both the active request and the
            // cache.
            if (coordinates == null) {
                emit(LocationResult.Error("Konum alınamadı"))
                return@flow
            }

            val locationInfo = reverseGeocode(coordinates)
            // The location is saved before Success is emitted, so getLastKnownLocation and later
            // manual-mode calls read this same value.
            settings.saveLocation(locationInfo)
            emit(LocationResult.Success(locationInfo))

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emit(LocationResult.Error(e.message ?: "Konum alınamadı"))
        }
    }

    override suspend fun getLastKnownLocation(): LocationInfo? =
        settings.lastLocation.first()

    override suspend fun getDefaultLocation(): LocationInfo = LocationInfo.DEFAULT

    // ─── Yardımcılar ─────────────────────────────────────────────────────────

    /**
     * RUNTIME İZİN KONTROLÜ:
     * ACCESS_FINE_LOCATION (GPS hassasiyeti) öncelikli,
     * gelmezse ACCESS_COARSE_LOCATION (ağ hassasiyeti) yeterli.
     */
    private fun hasLocationPermission(): Boolean =
        isGranted(Manifest.permission.ACCESS_FINE_LOCATION) ||
        isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)

    private fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * FUSED LOCATION PROVIDER:
     * Google Play Services'ın birleşik konum API'si.
     * GPS + Wi-Fi + Hücresel en iyi kombinasyonu sunar.
     *
     * getCurrentLocation() vs lastLocation:
     * - getCurrentLocation(): Aktif GPS isteği, daha doğru ama daha yavaş
     * - lastLocation: Cache'den anlık sonuç, daha hızlı ama eski olabilir
     * Biz önce aktif isteği deniyoruz, sonuç gelmezse cache'e fallback.
     */
    internal suspend fun fetchDeviceLocation(): Location? = suspendCancellableCoroutine { cont ->
        val client = LocationServices.getFusedLocationProviderClient(context)
        val cancellation = CancellationTokenSource()

        // If the coroutine is cancelled, for example by the 15-second timeout, the token cancels
        // the pending Play Services request so it doesn't keep running after nobody waits for it.
        cont.invokeOnCancellation { cancellation.cancel() }

        client.getCurrentLocation(
            Priority.PRIORITY_BALANCED_POWER_ACCURACY, // Dengeli hassasiyet
            cancellation.token,
        ).addOnSuccessListener { location ->
            if (location != null) cont.resume(location)
            else {
                // Aktif istek sonuç vermedi → son bilinen konuma fallback
                client.lastLocation
                    .addOnSuccessListener { cached -> cont.resume(cached) }
                    .addOnFailureListener { cont.resume(null) }
            }
        }.addOnFailureListener {
            // A failure resolves to null instead of throwing, so it is reported as the "Konum
            // alınamadı" error.
            cont.resume(null)
        }
    }

    /**
     * TERS COĞRAFI KODLAMA (Reverse Geocoding):
     * Enlem/boylam → Şehir/Province adı.
     *
     * DEZAVANTAJ:
     * - İlçe/mahalle bilgisi her zaman yok
     * - Bazı cihazlarda geocoding engine yok
     *
     * GEOCODER ERROR'lar:
     * - Geocoder kötü bir lokasyon için IOException fırlatabilir
     * - Bu durumda adres null olur ve şehir adı FALLBACK_CITY_NAME olur
     * - geocoder.getFromLocation() liste null dönebilir → bu da handle ediliyor
     */
    private suspend fun reverseGeocode(location: Location): LocationInfo {
        // Any geocoder failure becomes null, so the result keeps its coordinates and the city
        // falls back to FALLBACK_CITY_NAME.
        val address = try {
            withContext(Dispatchers.IO) {
                lookupAddress(location)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }

        // Geocoder'ın sağladığı administrativeArea = il adı (örn: "İstanbul", "Ankara")
        // address[0].adminArea → şehir/il, address[0].locality → ilçe/mahalle
        val city = address?.adminArea
            ?: address?.locality
            ?: address?.subAdminArea
            ?: FALLBACK_CITY_NAME

        // Example: adminArea "İstanbul" and subAdminArea "Kadıköy" give city "İstanbul" and
        // district "Kadıköy". If subAdminArea equals the city, locality is used. If both equal the
        // city or are absent, district is null.
        return LocationInfo(
            latitude = location.latitude,
            longitude = location.longitude,
            city = city,
            district = address?.subAdminArea?.takeIf { it != city }
                ?: address?.locality?.takeIf { it != city },
        )
    }

    private suspend fun lookupAddress(location: Location): Address? {
        if (!Geocoder.isPresent()) return null

        // The Turkish locale is fixed, so names come back in Turkish whatever the device language
        // is.
        val geocoder = Geocoder(context, Locale("tr", "TR"))

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33+ the listener form is used. onError resolves to null, which is handled the
            // same as an empty result.
            suspendCancellableCoroutine { continuation ->
                geocoder.getFromLocation(
                    location.latitude,
                    location.longitude,
                    1,
                    object : Geocoder.GeocodeListener {
                        override fun onGeocode(addresses: MutableList<Address>) {
                            continuation.resume(addresses.firstOrNull())
                        }

                        override fun onError(errorMessage: String?) {
                            continuation.resume(null)
                        }
                    },
                )
            }
        } else {
            // This blocking call runs on Dispatchers.IO because reverseGeocode wraps it there.
            @Suppress("DEPRECATION")
            geocoder.getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        }
    }

    companion object {
        private const val LOCATION_TIMEOUT_MS = 15_000L

        // Geocoding başarısız olursa kullanılan şehir adı
        private const val FALLBACK_CITY_NAME = "Konumum"
    }
}
