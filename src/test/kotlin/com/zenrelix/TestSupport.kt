package com.zenrelix

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.zenrelix.stubs.AladhanStubServer
import com.zenrelix.ui.screen.main.MainViewModel
import org.robolectric.Shadows.shadowOf

/** Points the app's Aladhan base URL at the stubs/ server (started once) or at a closed port. */
object AladhanStand {
    private const val BASE_URL_PROPERTY = "zenrelix.aladhan.baseUrl"
    private val server: AladhanStubServer by lazy { AladhanStubServer.start(0) }

    fun up() {
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl)
    }

    fun down() {
        System.setProperty(BASE_URL_PROPERTY, "http://127.0.0.1:9/")
    }
}

/**
 * Idles the main looper until [done] holds (background work ends on IO threads: Room, DataStore,
 * the stub, so real time passes); fails after 20 s.
 */
internal fun settle(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(50)
    }
}

/** Grants location and gives the fused-location stand-in a fresh fix. */
internal fun fixAt(lat: Double, lon: Double) {
    val app = ApplicationProvider.getApplicationContext<ZenreLixApp>()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon; time = System.currentTimeMillis() }
    shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
}

/** The dashboard's view model, as Hilt's factory made it for MainScreen. */
internal fun ComponentActivity.mainVm() = ViewModelProvider(this)[MainViewModel::class.java]

internal fun AndroidComposeTestRule<*, *>.shown(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

internal fun AndroidComposeTestRule<*, *>.waitShown(vararg texts: String) = waitUntil(20_000) { texts.all(::shown) }
