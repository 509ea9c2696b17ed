/*
 * Keeps the app's settings in a Preferences DataStore. Each setting is exposed as a Flow built
 * from the store's data, and a default is used when its key is absent. Each setting is changed by
 * a suspend setter that applies its writes in one edit. The location is saved under separate
 * latitude, longitude, city and district keys and read back as a unit. Alarm slots for every
 * profile share one string set that lists only disabled slots, so a slot with no entry counts as
 * enabled.
 */
package com.zenrelix.data.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

import com.zenrelix.domain.alarm.AlarmSlot
import com.zenrelix.domain.alarm.ReminderToneDuration
import com.zenrelix.domain.model.CalculationMethodSetting
import com.zenrelix.domain.model.LocationInfo

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class SettingsRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    /**
     * A missing key reads as true, so alarms stay on until false is stored.
     */
    val alarmsEnabled: Flow<Boolean> = dataStore.data.map { prefs ->
        prefs[KEY_ALARMS_ENABLED] ?: true
    }

    val vibrationEnabled: Flow<Boolean> = dataStore.data.map { prefs ->
        prefs[KEY_VIBRATION_ENABLED] ?: true
    }

    /** Calculation method id; defaults to Diyanet's. */
    val calculationMethod: Flow<Int> = dataStore.data.map { prefs ->
        prefs[KEY_CALCULATION_METHOD] ?: CalculationMethodSetting.DEFAULT.id
    }

    val isAutoLocation: Flow<Boolean> = dataStore.data.map { prefs ->
        prefs[KEY_AUTO_LOCATION] ?: true
    }

    /**
     * The stored int is passed on as nullable, so fromMillis decides the duration when nothing has
     * been saved yet.
     */
    val reminderToneDuration: Flow<ReminderToneDuration> = dataStore.data.map { prefs ->
        ReminderToneDuration.fromMillis(prefs[KEY_REMINDER_TONE_DURATION])
    }

    /**
     * Yields null unless latitude, longitude and city are all stored. District is optional and may
     * come back null.
     */
    val lastLocation: Flow<LocationInfo?> = dataStore.data.map { prefs ->
        val lat = prefs[KEY_LAT] ?: return@map null
        val lon = prefs[KEY_LON] ?: return@map null
        val city = prefs[KEY_CITY] ?: return@map null
        LocationInfo(lat, lon, city, prefs[KEY_DISTRICT])
    }

    suspend fun setVibrationEnabled(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[KEY_VIBRATION_ENABLED] = enabled
        }
    }

    suspend fun setCalculationMethod(methodId: Int) {
        dataStore.edit { prefs ->
            prefs[KEY_CALCULATION_METHOD] = methodId
        }
    }

    suspend fun setAutoLocation(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[KEY_AUTO_LOCATION] = enabled
        }
    }

    /**
     * All keys change in one edit, so collectors never see manual coordinates while auto location
     * is still on. Removing the district keeps a district from an earlier location from being
     * paired with the new city.
     */
    suspend fun setManualLocation(city: String, latitude: Double, longitude: Double) {
        dataStore.edit { prefs ->
            prefs[KEY_AUTO_LOCATION] = false
            prefs[KEY_LAT] = latitude
            prefs[KEY_LON] = longitude
            prefs[KEY_CITY] = city
            prefs.remove(KEY_DISTRICT)
        }
    }

    /**
     * Stored as int milliseconds under an int key, the same form reminderToneDuration hands to
     * fromMillis.
     */
    suspend fun setReminderToneDuration(duration: ReminderToneDuration) {
        dataStore.edit { prefs ->
            prefs[KEY_REMINDER_TONE_DURATION] = duration.milliseconds.toInt()
        }
    }

    /**
     * Entries that AlarmSlot.parse rejects for this profile are dropped, which lets one shared set
     * hold keys for several profiles.
     */
    fun disabledAlarmSlots(profileId: String): Flow<Set<AlarmSlot>> =
        dataStore.data.map { prefs ->
            prefs[KEY_DISABLED_SLOTS].orEmpty()
                .mapNotNull { AlarmSlot.parse(it, profileId) }
                .toSet()
        }

    /**
     * The read and the write both happen inside one edit, so concurrent toggles don't overwrite
     * each other. Enabling removes the key and disabling adds it, so repeating the same call
     * changes nothing.
     */
    suspend fun setAlarmSlotEnabled(profileId: String, slot: AlarmSlot, enabled: Boolean) {
        dataStore.edit { prefs ->
            val disabled = prefs[KEY_DISABLED_SLOTS].orEmpty()
            val key = slot.storageKey(profileId)
            prefs[KEY_DISABLED_SLOTS] = if (enabled) disabled - key else disabled + key
        }
    }

    suspend fun setAlarmsEnabled(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[KEY_ALARMS_ENABLED] = enabled
        }
    }

    /**
     * Unlike setManualLocation, this leaves the auto-location flag as it is. A null district
     * removes any stored district.
     */
    suspend fun saveLocation(location: LocationInfo) {
        dataStore.edit { prefs ->
            prefs[KEY_LAT] = location.latitude
            prefs[KEY_LON] = location.longitude
            prefs[KEY_CITY] = location.city
            if (location.district != null) prefs[KEY_DISTRICT] = location.district else prefs.remove(KEY_DISTRICT)
        }
    }

    /**
     * These key names are the persisted identifiers. Renaming one leaves its saved value unread,
     * and the setting falls back to its default.
     */
    companion object {
        val KEY_ALARMS_ENABLED = booleanPreferencesKey("alarms_enabled")
        val KEY_VIBRATION_ENABLED = booleanPreferencesKey("vibration_enabled")
        val KEY_CALCULATION_METHOD = intPreferencesKey("calculation_method_id")
        val KEY_AUTO_LOCATION = booleanPreferencesKey("auto_location_enabled")
        val KEY_DISABLED_SLOTS = stringSetPreferencesKey("disabled_alarm_slots")
        val KEY_LAT = doublePreferencesKey("last_lat")
        val KEY_LON = doublePreferencesKey("last_lon")
        val KEY_CITY = stringPreferencesKey("last_city")
        val KEY_DISTRICT = stringPreferencesKey("last_district")
        val KEY_REMINDER_TONE_DURATION = intPreferencesKey("prayer_reminder_tone_duration_ms")
    }
}
