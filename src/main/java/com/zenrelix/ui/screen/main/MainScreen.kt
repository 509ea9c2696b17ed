/*
 * Builds the dashboard composable and its permission helpers. MainScreen collects the view model's
 * state and events, keeps a clock that ticks once a second and reads permission readiness again on
 * each resume. It runs the reminder-tone test in a coroutine that the cancel action or leaving
 * composition stops. While settings are open it draws the settings content and returns early.
 * Otherwise it derives the next prayer, the next alarm and the expanded profile from the state and
 * lays them out as list items. readinessActions chooses between a system permission dialog and a
 * settings screen, and openSettings reports whether an activity could be started.
 */
package com.zenrelix.ui.screen.main

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrelix.R
import com.zenrelix.alarm.ShortPrayerTonePlayer
import com.zenrelix.domain.alarm.AlarmPlanner
import com.zenrelix.domain.alarm.ReminderToneTestState
import com.zenrelix.ui.permission.AppPermissions
import com.zenrelix.ui.permission.findActivity
import com.zenrelix.ui.screen.settings.settingsScreenContent
import java.time.LocalDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The dashboard. The view model comes from the activity's default factory, which is Hilt's; the
 * settings screen replaces the list while it is shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen() {
    val viewModel: MainViewModel = viewModel()
    val context = LocalContext.current
    // This is a State handle, not a snapshot, so lambdas and derived state that read state.value
    // see later emissions.
    val state = viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val showSettings = remember { mutableStateOf(false) }
    // Id passed to panelProfile to choose the expanded profile; null while none has been picked on
    // this screen.
    val detailProfileId = remember { mutableStateOf<String?>(null) }
    // Read once at first composition; the resume observer below replaces it.
    val readiness = remember { mutableStateOf(AppPermissions.read(context)) }
    // Shared clock for the countdowns and for AlarmPlanner; the loop below replaces it each
    // second, which recomposes everything that reads it.
    val now = remember { mutableStateOf(LocalDateTime.now()) }
    val scope = rememberCoroutineScope()

    // Keyed on the view model, so a different view model restarts collection; each event goes to a
    // collector built with the snackbar host and the context.
    LaunchedEffect(viewModel) { viewModel.events.collect(UiEventCollector(snackbarHostState, context)) }
    // Ticks the countdowns once a second.
    LaunchedEffect(Unit) {
        while (true) {
            // The delay comes first, so the first tick lands one second after composition; the
            // loop ends when the effect leaves composition and its coroutine is cancelled.
            delay(1_000L)
            now.value = LocalDateTime.now()
        }
    }
    // Permissions and settings may change while the app is away, so they are read again on resume.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) readiness.value = AppPermissions.read(context)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops a replaced or departed owner from writing into
        // this composition's readiness state.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Reminder-tone test: 5-second countdown, then the cue plays once.
    val reminderTonePlayer = remember { ShortPrayerTonePlayer(context) }
    val reminderToneTest = remember { mutableStateOf(ReminderToneTestState.IDLE) }
    val reminderToneTestJob = remember { mutableStateOf<Job?>(null) }
    // Passed as derived state rather than a plain value, so the running test reads the duration
    // selected at play time, not the one in effect when the test started.
    val selectedReminderToneDuration = remember { derivedStateOf { state.value.reminderToneDuration } }
    val startReminderToneTest: () -> Unit = {
        if (!reminderToneTest.value.isActive) {
            reminderToneTest.value = reminderToneTest.value.start()
            // The job is stored so that cancelReminderToneTest and the dispose effect can reach
            // it; runReminderToneTest gets the same job holder and test state.
            reminderToneTestJob.value = scope.launch {
                runReminderToneTest(
                    reminderTonePlayer,
                    selectedReminderToneDuration,
                    snackbarHostState,
                    context,
                    reminderToneTest,
                    reminderToneTestJob,
                )
            }
        }
    }
    val cancelReminderToneTest: () -> Unit = {
        ReminderToneDisposable(reminderTonePlayer, reminderToneTestJob, reminderToneTest).dispose()
    }
    // Compose disposes the returned ReminderToneDisposable when MainScreen leaves composition.
    // cancelReminderToneTest builds a new one over the same player, job holder and state and
    // disposes it at once, so both paths share one teardown.
    DisposableEffect(reminderTonePlayer) {
        ReminderToneDisposable(reminderTonePlayer, reminderToneTestJob, reminderToneTest)
    }

    // Called on each recomposition; the launchers and flags inside it are remembered, so they
    // survive across calls.
    val actions = readinessActions(context, viewModel)

    // Back closes settings only while they are shown; otherwise back handling stays with the
    // activity.
    BackHandler(enabled = showSettings.value) { showSettings.value = false }
    if (showSettings.value) {
        // Slot toggles apply to the active profile; when no profile is active the toggle is
        // dropped.
        settingsScreenContent(
            state = state.value,
            readiness = readiness.value,
            actions = actions,
            toneTestState = reminderToneTest.value,
            onNavigateBack = { showSettings.value = false },
            onSetAutoLocation = viewModel::setAutoLocation,
            onSelectCity = viewModel::setManualCity,
            onSetCalculationMethod = viewModel::setCalculationMethod,
            onToggleAlarmSlot = { slot, enabled ->
                state.value.activeProfile?.let { viewModel.setAlarmSlotEnabled(it.id, slot, enabled) }
            },
            onVibrationChange = viewModel::setVibrationEnabled,
            onToneDurationSelected = viewModel::setReminderToneDuration,
            onOpenSoundSettings = actions.openSoundSettings,
            onStartToneTest = startReminderToneTest,
            onCancelToneTest = cancelReminderToneTest,
            onOpenAlarmSoundSettings = actions.openSoundSettings,
            onOpenNotificationSettings = { openSettings(context, AppPermissions.notificationSettingsIntent(context)) },
        )
        // Returning here keeps the dashboard Scaffold out of composition while settings are shown;
        // the effects above stay active.
        return
    }

    val uiState = state.value
    val days = uiState.days
    val today = days.firstOrNull()
    val activeProfile = uiState.activeProfile
    // Recomputed against now on every tick, so the next prayer is re-evaluated once a second.
    val next = AlarmPlanner.nextPrayer(days, now.value)
    // No alarm counts down while alarms are off or no profile is active.
    val nextAlarm = activeProfile?.takeIf { uiState.alarmsEnabled }
        ?.let { AlarmPlanner.nextAlarm(days, it, now.value, uiState.disabledSlots) }
    // Null means no panel, and then the panel item below is left out.
    val expandedProfile = panelProfile(uiState.profiles, detailProfileId.value, uiState.disabledSlotsProfileId)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                actions = { TopBarActions(viewModel, showSettings)(this) },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            item { HeaderSectionItem(days, state)(this) }
            // The empty card shows only once loading is over and no day could be had.
            if (today == null && !uiState.isLoading) {
                item { EmptyPrayersItem(viewModel, showSettings)(this) }
            }
            if (next != null) {
                item { NextPrayerItem(next, nextAlarm, now)(this) }
            }
            item { AlarmSwitchItem(viewModel, state) }
            item { ProfileChipsItem(state, viewModel, detailProfileId)(this) }
            if (expandedProfile != null) {
                item {
                    ProfileAlarmItem(
                        expandedProfile,
                        viewModel,
                        startReminderToneTest,
                        cancelReminderToneTest,
                        context,
                        detailProfileId,
                        state,
                        reminderToneTest,
                    )(this)
                }
            }
            if (today != null) {
                item {
                    // annotate gets the same now, alarmsEnabled and disabledSlots as nextAlarm
                    // above; activeProfile may be null here.
                    PrayerListCard(
                        day = AlarmPlanner.annotate(
                            today,
                            activeProfile,
                            now.value,
                            uiState.alarmsEnabled,
                            uiState.disabledSlots,
                        ),
                        next = next,
                    )
                }
            }
            item { ReadinessItem(actions, readiness, state) }
            item { ScheduleTestAlarmItem(viewModel) }
        }
    }
}

/**
 * Readiness callbacks. Location and notification permissions are asked through the system
 * dialog; once it was denied and the system no longer offers a rationale, it will not ask again,
 * so the action opens the app's settings instead.
 */
@Composable
private fun readinessActions(context: Context, viewModel: MainViewModel): ReadinessActions {
    // Null when the context is not inside an activity. The settings flags below then stay false,
    // so each tap launches the system dialog.
    val activity = context.findActivity()
    // These flags live only in this composition, so after the screen is recreated the first tap
    // tries the dialog again.
    val locationNeedsSettings = remember { mutableStateOf(false) }
    val notificationsNeedSettings = remember { mutableStateOf(false) }
    val locationLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        val granted = result.values.any { it }
        // Example: a denial where no location permission has a rationale sets the flag, so the
        // next tap opens the app details screen instead of the dialog.
        locationNeedsSettings.value = !granted && activity != null &&
            AppPermissions.LOCATION_PERMISSIONS.none { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        // A granted location moves the dashboard to the live fix.
        if (granted) viewModel.refresh()
    }
    val notificationLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        notificationsNeedSettings.value = !granted && activity != null &&
            !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
    }
    return ReadinessActions(
        requestLocation = {
            if (locationNeedsSettings.value) {
                openSettings(context, AppPermissions.appDetailsIntent(context))
            } else {
                locationLauncher.launch(AppPermissions.LOCATION_PERMISSIONS)
            }
        },
        locationNeedsSettings = locationNeedsSettings.value,
        requestNotifications = {
            if (notificationsNeedSettings.value) {
                openSettings(context, AppPermissions.notificationSettingsIntent(context))
            } else {
                notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        },
        notificationsNeedSettings = notificationsNeedSettings.value,
        openFullScreenSettings = { openSettings(context, AppPermissions.fullScreenIntentSettingsIntent(context)) },
        openExactAlarmSettings = { openSettings(context, AppPermissions.exactAlarmSettingsIntent(context)) },
        // The one-tap dialog is not offered everywhere; the general list is the fallback.
        openBatterySettings = {
            if (!openSettings(context, AppPermissions.batterySettingsIntent(context))) {
                openSettings(context, AppPermissions.fallbackBatterySettingsIntent())
            }
        },
        openSoundSettings = { openSettings(context, AppPermissions.soundSettingsIntent()) },
    )
}

/** Starts a settings screen; false when no activity on the device handles [intent]. */
internal fun openSettings(context: Context, intent: Intent): Boolean =
    try {
        // True once startActivity returns. Only ActivityNotFoundException is caught, so any other
        // exception still propagates.
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }

@Composable
internal fun scheduleTestAlarmLabel() {
    Text(stringResource(R.string.test_alarm_button))
}

@Composable
internal fun EmptyPrayersRefreshLabel() {
    Text(stringResource(R.string.action_refresh))
}

@Composable
internal fun EmptyPrayersSettingsLabel() {
    Text(stringResource(R.string.action_open_settings))
}
