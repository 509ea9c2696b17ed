/*
 * Exercises the settings screen reached from MainActivity's dashboard: opening and leaving it,
 * picking a city by search, changing the calculation method, muting a prayer slot, and the
 * vibration switch. Texts come from the activity's string resources, and every wait is
 * compose.waitUntil with a 20 second limit that polls a node count or a switch state. Each test
 * first waits for the dashboard and opens settings through the toolbar action. It returns through
 * the unlabelled back button or system back, comparing the dashboard's times before and after to
 * detect a change.
 */
package com.zenrelix.ui

import android.content.Intent
import android.os.Vibrator
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenrelix.AladhanStand
import com.zenrelix.R
import com.zenrelix.alarm.AlarmRingingService
import com.zenrelix.domain.model.CalculationMethodSetting
import com.zenrelix.domain.model.PrayerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    init { AladhanStand.up() }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Resolves strings from the running activity, so matchers use the same resources as the
     * screen.
     */
    private fun str(id: Int, vararg args: Any) = compose.activity.getString(id, *args)
    /**
     * Getters rather than stored values: compose.activity is only read when a matcher is built
     * during a test.
     */
    private val settingsAction get() = hasContentDescription(str(R.string.action_settings))
    private val settingsTitle get() = hasText(str(R.string.settings_title))
    /** BackButtonContent: the one clickable node of the settings screen with neither text nor label. */
    private val backButton = hasClickAction() and SemanticsMatcher("unlabelled") {
        SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
    }
    /**
     * isToggleable picks the switch over a plain label with the same title.
     */
    private fun switch(title: String) = compose.onNode(hasText(title) and isToggleable())

    private fun count(m: SemanticsMatcher) = compose.onAllNodes(m).fetchSemanticsNodes().size
    /**
     * waitUntil fails the test if nothing matches within 20 seconds.
     */
    private fun waitFor(m: SemanticsMatcher) = compose.waitUntil(20_000) { count(m) > 0 }
    private fun waitGone(m: SemanticsMatcher) = compose.waitUntil(20_000) { count(m) == 0 }
    /**
     * Holds only when exactly one switch has the title and it is in the asked state; no match or
     * several matches keep it waiting.
     */
    private fun waitOn(title: String, on: Boolean) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(title) and isToggleable()).fetchSemanticsNodes()
            .singleOrNull()?.config?.getOrNull(SemanticsProperties.ToggleableState) == if (on) ToggleableState.On else ToggleableState.Off
    }

    /** Every "HH:mm" text on screen: the next-prayer card and the day's prayer list. */
    private fun shownTimes(): List<String> =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }
            .filter { Regex("\\d\\d:\\d\\d").matches(it) }

    /**
     * Waits for the city name and the Isha row, then returns every HH:mm on screen and requires at
     * least five of them.
     */
    private fun dashboard(city: String = "Adıyaman"): List<String> {
        waitFor(hasText(city))
        waitFor(hasText(PrayerType.ISHA.turkishName))
        return shownTimes().also { assertTrue(it.size >= 5) }
    }

    private fun openSettings() {
        compose.onNode(settingsAction).performClick()
        waitFor(settingsTitle)
    }

    private fun back() {
        compose.onNode(backButton).performClick()
        waitFor(settingsAction)
    }

    @Test
    fun settingsOpenFromDashboardAndBothBackButtonAndSystemBackReturn() {
        dashboard()
        openSettings()
        // The settings action is absent while settings is shown, and each listed section header
        // must appear.
        assertEquals(0, count(settingsAction))
        for (section in listOf(R.string.settings_section_location, R.string.settings_section_calculation,
            R.string.settings_section_alarms, R.string.settings_section_sound_vibration,
            R.string.settings_reminder_tone_section, R.string.settings_section_reliability)) {
            waitFor(hasText(str(section)))
        }
        back()
        assertEquals(0, count(settingsTitle))
        dashboard()

        openSettings()
        // System back must leave settings without finishing the activity.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor(settingsAction)
        assertFalse(compose.activity.isFinishing)
    }

    // Robolectric #8460: a Compose dialog holding a text field never idles on windows wider than 320dp.
    @Config(qualifiers = "w320dp-h2400dp")
    @Test
    fun manualCityPickedThroughSearchDrivesTheDashboardAndUnknownNameShowsNotFound() {
        // The default city's times, compared later with Ankara's.
        val defaultTimes = dashboard()
        openSettings()
        val auto = str(R.string.settings_auto_location)
        // Auto location starts on and is switched off before the city search.
        switch(auto).assertIsOn().performClick()
        waitOn(auto, on = false)

        compose.onNode(hasText(str(R.string.settings_select_city))).performClick()
        waitFor(hasText(str(R.string.settings_city_dialog_title)))
        // An unknown name shows not-found and lists no Ankara; replacing the query with "ank"
        // clears the message and lists Ankara.
        compose.onNode(hasSetTextAction()).performTextInput("Atlantis")
        waitFor(hasText(str(R.string.settings_city_not_found)))
        assertEquals(0, count(hasText("Ankara")))
        compose.onNode(hasSetTextAction()).performTextReplacement("ank")
        waitGone(hasText(str(R.string.settings_city_not_found)))
        // Picking Ankara closes the dialog, the selected-city line names it, and auto location
        // stays off.
        compose.onNode(hasText("Ankara") and hasClickAction()).performClick()
        waitGone(hasText(str(R.string.settings_city_dialog_title)))
        waitFor(hasText(str(R.string.settings_selected_city, "Ankara")))
        switch(auto).assertIsOff()

        back()
        val ankaraTimes = dashboard("Ankara")
        // The dashboard now names Ankara, and its HH:mm list must differ from the default city's.
        assertNotEquals(defaultTimes, ankaraTimes)
    }

    @Test
    fun pickingAnotherCalculationMethodChangesTheTimesShown() {
        val diyanetTimes = dashboard()
        openSettings()
        // Diyanet starts selected; after North America is clicked, selection moves to it.
        val diyanet = hasText(CalculationMethodSetting.DIYANET.title) and hasClickAction()
        val isna = hasText(CalculationMethodSetting.NORTH_AMERICA.title) and hasClickAction()
        compose.onNode(diyanet).assertIsSelected()
        compose.onNode(isna).assertIsNotSelected().performClick()
        // Waits until North America reports Selected before checking that Diyanet lost it.
        compose.waitUntil(20_000) { compose.onNode(isna).fetchSemanticsNode().config[SemanticsProperties.Selected] }
        compose.onNode(diyanet).assertIsNotSelected()

        back()
        // Waits until the dashboard's whole HH:mm list differs from the Diyanet one.
        compose.waitUntil(20_000) { shownTimes().size >= 5 && shownTimes() != diyanetTimes }
    }

    @Test
    fun slotSwitchInSettingsAndOnTheProfilePanelAgree() {
        dashboard()
        val chip = hasText(str(R.string.profile_chip_sabah_10))
        waitFor(chip)
        val asr = PrayerType.ASR.turkishName
        openSettings()
        // Dhuhr is forced off for every profile: shown off, marked, not switchable.
        switch(PrayerType.DHUHR.turkishName).assertIsOff().assertIsNotEnabled()
        waitFor(hasText(str(R.string.settings_slot_forced_off)))
        // Asr is muted in settings; the profile panel must show it off, and turning it on there
        // must show on when settings reopen.
        switch(asr).assertIsOn().performClick()
        waitOn(asr, on = false)

        back()
        compose.onNode(chip).performClick()
        // The chip opens the profile panel, whose Asr switch must reflect the change made in
        // settings.
        waitFor(hasText(asr) and isToggleable())
        switch(asr).assertIsOff().performClick()
        waitOn(asr, on = true)

        openSettings()
        waitOn(asr, on = true)
    }

    @Test
    fun vibrationSwitchIsStoredAndTheRingingServiceFollowsIt() {
        val vibrator = shadowOf(compose.activity.getSystemService(Vibrator::class.java))
        // Starts AlarmRingingService with START_RINGING through one onStartCommand, reads the
        // shadow Vibrator, then destroys the service so each call starts afresh.
        fun ring(): Boolean {
            val service = Robolectric.buildService(AlarmRingingService::class.java,
                Intent("com.zenrelix.action.START_RINGING")).create().startCommand(0, 1)
            return vibrator.isVibrating.also { service.destroy() }
        }
        dashboard()
        // Vibration starts on, and a ringing service vibrates; once the switch is off it must not.
        assertTrue(ring())

        openSettings()
        val vibration = str(R.string.settings_vibration)
        switch(vibration).assertIsOn().performClick()
        waitOn(vibration, on = false)
        assertFalse(ring())
    }
}
