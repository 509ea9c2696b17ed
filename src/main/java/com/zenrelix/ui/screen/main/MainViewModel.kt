/*
 * Keeps one main-screen UI state for prayer times, alarm profiles and alarm settings, and turns
 * user actions into writes, reschedules and widget refreshes. The init block starts long-lived
 * collectors that copy settings and profile data into the state. It also starts the first
 * refresh(), which resolves a location, loads two days of prayer times and then reschedules
 * alarms. Most setters persist a value and then either reschedule alarms or call refresh() again.
 * One-off results reach the UI through the events flow, separate from the state.
 */
package com.zenrelix.ui.screen.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenrelix.alarm.AlarmCoordinator
import com.zenrelix.alarm.AlarmScheduler
import com.zenrelix.alarm.RescheduleResult
import com.zenrelix.data.repository.SettingsRepository
import com.zenrelix.domain.alarm.AlarmProfileRules
import com.zenrelix.domain.alarm.AlarmSlot
import com.zenrelix.domain.alarm.ReminderToneDuration
import com.zenrelix.domain.model.CityItem
import com.zenrelix.domain.model.LocationInfo
import com.zenrelix.domain.repository.AlarmProfileRepository
import com.zenrelix.domain.repository.LocationRepository
import com.zenrelix.domain.repository.LocationResult
import com.zenrelix.domain.repository.PrayerRepository
import com.zenrelix.widget.WidgetUpdater
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Clock
import java.time.LocalDate
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MainViewModel @Inject constructor(
    private val prayerRepository: PrayerRepository,
    private val locationRepository: LocationRepository,
    private val profileRepository: AlarmProfileRepository,
    private val settings: SettingsRepository,
    private val coordinator: AlarmCoordinator,
    private val scheduler: AlarmScheduler,
    private val widgetUpdater: WidgetUpdater,
    private val clock: Clock,
) : ViewModel() {

    /**
     * All writers go through update with copy, so each concurrent collector changes only its own
     * fields without losing the others' writes.
     */
    private val _state = MutableStateFlow(MainUiState())
    val state: StateFlow<MainUiState> = _state.asStateFlow()

    /**
     * With no replay, events emitted while nothing collects are lost. The four-slot buffer lets
     * tryEmit hand over up to four pending events to a slow collector before it starts returning
     * false.
     */
    private val _events = MutableSharedFlow<UiEvent>(extraBufferCapacity = 4)
    val events: SharedFlow<UiEvent> = _events.asSharedFlow()

    /**
     * Holds the latest refresh so the next call can cancel it.
     */
    private var refreshJob: Job? = null

    init {
        // Mirror slowly-changing values into state, independent of location work.
        viewModelScope.launch {
            // combine emits only after both flows have produced a value, so profiles and
            // alarmsEnabled first appear together.
            combine(profileRepository.getAllProfiles(), settings.alarmsEnabled) { profiles, enabled ->
                profiles to enabled
            }.collect { (profiles, enabled) ->
                _state.update { it.copy(profiles = profiles, alarmsEnabled = enabled) }
            }
        }
        viewModelScope.launch {
            settings.reminderToneDuration.collect { duration ->
                _state.update { it.copy(reminderToneDuration = duration) }
            }
        }
        viewModelScope.launch {
            settings.vibrationEnabled.collect { enabled ->
                _state.update { it.copy(vibrationEnabled = enabled) }
            }
        }
        viewModelScope.launch {
            settings.calculationMethod.collect { method ->
                _state.update { it.copy(calculationMethodId = method) }
            }
        }
        viewModelScope.launch {
            settings.isAutoLocation.collect { enabled ->
                _state.update { it.copy(isAutoLocation = enabled) }
            }
        }
        // Switch to whichever profile is active, tearing down the old disabled-slots flow via
        // flatMapLatest rather than stacking collectors per profile change.
        viewModelScope.launch {
            // Reducing to the id and dropping repeats means edits to the same profile do not
            // restart its disabled-slots flow; only a change of active id does.
            profileRepository.getActiveProfile()
                .map { it?.id }
                .distinctUntilChanged()
                .flatMapLatest { profileId ->
                    if (profileId == null) {
                        // With no active profile, both the id and the slots are cleared.
                        flowOf(null to emptySet())
                    } else {
                        settings.disabledAlarmSlots(profileId).map { profileId to it }
                    }
                }
                .collect { (profileId, slots) ->
                    _state.update {
                        // disabledSlotsProfileId and its slots are written in one update so they
                        // never disagree.
                        it.copy(disabledSlotsProfileId = profileId, disabledSlots = slots)
                    }
                }
        }
        // The first load runs alongside the collectors above, so state fields can arrive in any
        // order.
        refresh()
    }

    /**
     * (Re)computes prayer times for the resolved location. Safe to call from the UI. A load still
     * running is cancelled first, so an older one can't overwrite the newer result.
     */
    fun refresh() {
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            // The spinner is set before any suspension, so the UI sees loading at once.
            _state.update { it.copy(isLoading = true) }
            try {
                val (location, source) = resolveLocation()
                val today = LocalDate.now(clock)
                val method = settings.calculationMethod.first()
                // Offsets 0 and 1 give today and tomorrow. mapNotNull drops a day whose lookup
                // yields null, so days holds zero to two entries, for example only today when
                // tomorrow is null.
                val days = (0L..1L).mapNotNull { offset ->
                    prayerRepository.getPrayersByDate(
                        today.plusDays(offset),
                        location.city,
                        location.latitude,
                        location.longitude,
                        method,
                    ).first()
                }
                // Times are published before rescheduling, so they stay on screen even if
                // reschedule or the widget refresh later throws.
                _state.update {
                    it.copy(
                        location = location,
                        locationSource = source,
                        days = days,
                        isLoading = false,
                    )
                }
                val result = coordinator.reschedule()
                applyReschedule(result)
                widgetUpdater.refresh()
            } catch (e: CancellationException) {
                // Rethrown so that a load cancelled by a newer refresh does not fall into the
                // generic catch and clear isLoading while the newer load is still running.
                throw e
            } catch (e: Exception) {
                // On any other failure only the spinner stops; the previous location and days stay
                // as they were.
                _state.update { it.copy(isLoading = false) }
            }
        }
    }

    fun selectProfile(profileId: String) {
        viewModelScope.launch {
            // reschedule starts only after the active profile write has completed.
            profileRepository.setActiveProfile(profileId)
            val result = coordinator.reschedule()
            applyReschedule(result)
            widgetUpdater.refresh()
        }
    }

    fun setAlarmsEnabled(enabled: Boolean) {
        viewModelScope.launch {
            settings.setAlarmsEnabled(enabled)
            val result = coordinator.reschedule()
            applyReschedule(result)
            widgetUpdater.refresh()
        }
    }

    fun setVibrationEnabled(enabled: Boolean) {
        // Vibration is only persisted; nothing is rescheduled or refreshed here.
        viewModelScope.launch { settings.setVibrationEnabled(enabled) }
    }

    fun setCalculationMethod(methodId: Int) {
        viewModelScope.launch {
            // refresh runs after the write, so its settings.calculationMethod.first() sees the new
            // method.
            settings.setCalculationMethod(methodId)
            refresh()
        }
    }

    fun setAutoLocation(enabled: Boolean) {
        viewModelScope.launch {
            // The refresh picks the location branch again from the newly stored flag.
            settings.setAutoLocation(enabled)
            refresh()
        }
    }

    fun setManualCity(city: CityItem) {
        viewModelScope.launch {
            // The following refresh resolves the location anew; with auto location off it reads
            // settings.lastLocation.
            settings.setManualLocation(city.name, city.latitude, city.longitude)
            refresh()
        }
    }

    /**
     * Toggles one slot and reschedules immediately. Nothing happens for an unknown profile or
     * for a slot that [AlarmProfileRules] forces off.
     */
    fun setAlarmSlotEnabled(profileId: String, slot: AlarmSlot, enabled: Boolean) {
        // This checks the current state snapshot synchronously, so a toggle made before the
        // profiles collector has delivered is silently ignored.
        val profile = _state.value.profiles.firstOrNull { it.id == profileId } ?: return
        if (AlarmProfileRules.isForcedDisabled(profile, slot)) return
        viewModelScope.launch {
            settings.setAlarmSlotEnabled(profileId, slot, enabled)
            val result = coordinator.reschedule()
            applyReschedule(result)
            widgetUpdater.refresh()
        }
    }

    /** Persists the pre-alarm tone length, then reschedules the pending alarms. */
    fun setReminderToneDuration(duration: ReminderToneDuration) {
        viewModelScope.launch {
            settings.setReminderToneDuration(duration)
            // Unlike the other rescheduling paths, this one does not refresh the widget.
            val result = coordinator.reschedule()
            applyReschedule(result)
        }
    }

    fun scheduleTestAlarm() {
        // scheduleTest runs on the caller's thread, and its Boolean result picks the event.
        val event = if (scheduler.scheduleTest()) UiEvent.TEST_ALARM_SET else UiEvent.TEST_ALARM_FAILED
        // The result of tryEmit is ignored, so an event that does not fit is dropped.
        _events.tryEmit(event)
    }

    private fun applyReschedule(result: RescheduleResult) {
        // Both lists are replaced wholesale on each reschedule.
        _state.update { it.copy(scheduledAlarms = result.scheduled, failedAlarms = result.failed) }
    }

    /** Live fix when enabled; otherwise the saved location; never leaves the screen empty. */
    private suspend fun resolveLocation(): Pair<LocationInfo, LocationSource> {
        return if (settings.isAutoLocation.first()) {
            // Waits past any Loading emissions and takes the first real outcome. Any non-success
            // outcome falls back to the saved location and then to the default.
            when (val result = locationRepository.getCurrentLocation().first { it !is LocationResult.Loading }) {
                is LocationResult.Success -> result.location to LocationSource.LIVE
                else -> {
                    val saved = locationRepository.getLastKnownLocation()
                    if (saved != null) {
                        saved to LocationSource.SAVED
                    } else {
                        locationRepository.getDefaultLocation() to LocationSource.DEFAULT
                    }
                }
            }
        } else {
            // In manual mode the source is always MANUAL, even when the default location is used
            // because nothing was saved.
            val saved = settings.lastLocation.first()
            if (saved != null) {
                saved to LocationSource.MANUAL
            } else {
                locationRepository.getDefaultLocation() to LocationSource.MANUAL
            }
        }
    }
}
