/*
 * Drives location handling through the UI with a Geocoder shadow that always answers Kadıköy,
 * İstanbul, and can hold its answers back. The tests cover three cases. A live fix is shown
 * without a note and cached under rounded coordinates, then reused with the saved note once
 * permission is denied. Switching to manual while a geocode is pending keeps the manual choice
 * even when the late answer arrives. Without permission the default city shows until a city is
 * chosen.
 */
package com.zenrelix.data

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenrelix.AladhanStand
import com.zenrelix.R
import com.zenrelix.domain.model.TurkishCities
import com.zenrelix.fixAt
import com.zenrelix.mainVm
import com.zenrelix.settle
import com.zenrelix.shown
import com.zenrelix.ui.MainActivity
import com.zenrelix.ui.screen.main.LocationSource
import com.zenrelix.waitShown
import java.time.LocalDate
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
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
        /**
         * Reporting a geocoder as present lets the app use getFromLocation at all.
         */
        @JvmStatic @Implementation fun isPresent() = true

        /** While set, answers wait here until the test gives them. */
        @Volatile var held: MutableList<() -> Unit>? = null
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, max: Int, listener: Geocoder.GeocodeListener) {
        // The answer is one Turkish address, which the dashboard shows as "İstanbul / Kadıköy".
        val answer = { listener.onGeocode(mutableListOf(Address(Locale("tr", "TR")).apply { adminArea = "İstanbul"; subAdminArea = "Kadıköy" })) }
        // While held is set, the answer is queued for the test to run later; otherwise it is
        // delivered at once on the calling thread.
        held?.add(answer) ?: answer()
    }
}

@RunWith(AndroidJUnit4::class)
@Config(shadows = [KadikoyGeocoder::class])
class LocationTest {
    init { AladhanStand.up() }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun string(id: Int) = compose.activity.getString(id)
    /**
     * Finds the refresh action by its content description, as localized by the activity.
     */
    private fun refresh() = compose.onNodeWithContentDescription(string(R.string.action_refresh)).performClick()

    @Test
    fun aLiveFixIsShownWithoutANoteAndSavedForWhenThePermissionIsGone() {
        val app = compose.activity.application
        compose.waitShown("Adıyaman", string(R.string.location_note_default))
        fixAt(40.9903, 29.0291)
        refresh()
        compose.waitShown("İstanbul / Kadıköy", string(R.string.data_source_aladhan))
        // The cache key rounds the fix to two decimals, so 40.9903 and 29.0291 become 40.99 and
        // 29.03, with _m13 for the method.
        compose.waitUntil(20_000) { PrayerDb.row(app, "İstanbul@40.99,29.03_m13", LocalDate.now()) != null }
        // A live fix shows neither the saved-location note nor the default-city note.
        assertFalse(compose.shown(string(R.string.location_note_saved)) || compose.shown(string(R.string.location_note_default)))

        // With both location permissions gone, refreshing falls back to the last saved place,
        // which now carries the saved note.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        refresh()
        compose.waitShown("İstanbul / Kadıköy", string(R.string.location_note_saved))
    }

    @Test
    fun switchingToManualWhileALiveFixIsUnderWayKeepsTheManualResult() {
        compose.waitShown("Adıyaman", string(R.string.location_note_default))
        fixAt(40.9903, 29.0291)
        // The hold list is installed before refresh, so the geocode answer for this fix waits in
        // it.
        val held = CopyOnWriteArrayList<() -> Unit>().also { KadikoyGeocoder.held = it }
        refresh()
        // The geocode request has reached the shadow and is waiting in the hold list.
        settle { held.isNotEmpty() }
        val vm = compose.activity.mainVm()
        // The switch to manual runs on the UI thread while the live lookup is still pending.
        compose.runOnUiThread { vm.setAutoLocation(false) }
        settle { vm.state.value.let { it.locationSource == LocationSource.MANUAL && !it.isLoading } }
        KadikoyGeocoder.held = null
        // Clearing held first, then running the queued answers, delivers the late geocode result
        // after manual mode is already set.
        held.forEach { it() }
        // Pumps the main looper for about two seconds so the late answer has every chance to
        // overwrite state before the checks.
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(LocationSource.MANUAL, vm.state.value.locationSource)
        assertFalse(compose.shown("İstanbul / Kadıköy"))
    }

    @Test
    fun withoutPermissionTheDefaultCityIsShownUntilACityIsChosen() {
        // Without permission, the default city, its note and the permission prompt are all shown
        // together.
        compose.waitShown("Adıyaman", string(R.string.location_note_default), string(R.string.permission_location_title))
        val izmir = TurkishCities.findByName("İzmir")!!
        compose.runOnUiThread { compose.activity.mainVm().setManualCity(izmir) }
        compose.waitShown("İzmir")
        compose.waitUntil(5_000) { !compose.shown(string(R.string.location_note_default)) && !compose.shown(string(R.string.permission_location_title)) }
        // Choosing İzmir also caches its day under İzmir's coordinates rounded to two decimals.
        assertTrue(PrayerDb.row(compose.activity, "İzmir@38.42,27.14_m13", LocalDate.now()) != null)
    }
}
