package com.zenrelix.data

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenrelix.AladhanStand
import com.zenrelix.R
import com.zenrelix.domain.model.TurkishCities
import com.zenrelix.ui.MainActivity
import com.zenrelix.ui.screen.main.MainViewModel
import java.time.LocalDate
import java.util.Locale
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric's ShadowGeocoder keeps its addresses per Geocoder instance, and the app makes its own
 * instance, so this shadow answers every instance with Kadıköy, İstanbul.
 */
@Implements(Geocoder::class)
class KadikoyGeocoder {
    companion object {
        @JvmStatic @Implementation fun isPresent() = true
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, max: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(mutableListOf(Address(Locale("tr", "TR")).apply { adminArea = "İstanbul"; subAdminArea = "Kadıköy" }))
}

@RunWith(AndroidJUnit4::class)
@Config(shadows = [KadikoyGeocoder::class])
class LocationTest {
    init { AladhanStand.up() }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun string(id: Int) = compose.activity.getString(id)
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitShown(vararg texts: String) = compose.waitUntil(20_000) { texts.all(::shown) }
    private fun refresh() = compose.onNodeWithContentDescription(string(R.string.action_refresh)).performClick()

    @Test
    fun aLiveFixIsShownWithoutANoteAndSavedForWhenThePermissionIsGone() {
        val app = compose.activity.application
        waitShown("Adıyaman", string(R.string.location_note_default))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.9903; longitude = 29.0291; time = System.currentTimeMillis() },
        )
        refresh()
        waitShown("İstanbul / Kadıköy", string(R.string.data_source_aladhan))
        compose.waitUntil(20_000) { PrayerDb.row(app, "İstanbul@40.99,29.03_m13", LocalDate.now()) != null }
        assertFalse(shown(string(R.string.location_note_saved)) || shown(string(R.string.location_note_default)))

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        refresh()
        waitShown("İstanbul / Kadıköy", string(R.string.location_note_saved))
    }

    @Test
    fun withoutPermissionTheDefaultCityIsShownUntilACityIsChosen() {
        waitShown("Adıyaman", string(R.string.location_note_default), string(R.string.permission_location_title))
        val izmir = TurkishCities.findByName("İzmir")!!
        compose.runOnUiThread { ViewModelProvider(compose.activity)[MainViewModel::class.java].setManualCity(izmir) }
        waitShown("İzmir")
        compose.waitUntil(5_000) { !shown(string(R.string.location_note_default)) && !shown(string(R.string.permission_location_title)) }
        assertTrue(PrayerDb.row(compose.activity, "İzmir@38.42,27.14_m13", LocalDate.now()) != null)
    }
}
