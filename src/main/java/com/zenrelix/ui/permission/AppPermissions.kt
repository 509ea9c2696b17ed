/*
 * Collects the platform conditions that alarms depend on into one Readiness snapshot, and builds
 * the Settings intents a user opens to change each one. read queries permissions and system
 * services afresh on every call and keeps no state, so changes made in settings appear only on the
 * next call. A check that does not exist below a given API level counts as satisfied there. Where
 * a dedicated settings action is missing on older versions, the intent builders fall back to the
 * app details screen.
 */
package com.zenrelix.ui.permission

import android.Manifest
import android.app.AlarmManager
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.content.ContextCompat

/** Reads the live permission state from the platform. */
object AppPermissions {

    /**
     * Fine and coarse location. read counts either one as enough, so coarse alone gives
     * locationGranted = true.
     */
    val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    fun read(context: Context): Readiness {
        val nm = context.getSystemService(NotificationManager::class.java)
        val am = context.getSystemService(AudioManager::class.java)
        val pm = context.getSystemService(PowerManager::class.java)
        val alarmManager = context.getSystemService(AlarmManager::class.java)

        val locationGranted = LOCATION_PERMISSIONS.any { context.isGranted(it) }
        // Before API 33 posting notifications needed no runtime permission, so older versions
        // always count as granted.
        val notificationsGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            context.isGranted(Manifest.permission.POST_NOTIFICATIONS)
        // canUseFullScreenIntent exists only from API 34, so earlier versions count as allowed.
        val fullScreenIntentAllowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || nm.canUseFullScreenIntent()
        // Exact alarms need no special access before API 31. A null AlarmManager also counts as
        // allowed.
        val exactAlarmAllowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || (alarmManager?.canScheduleExactAlarms() ?: true)
        // True only when this package is exempt from battery optimizations.
        val batteryUnrestricted = pm.isIgnoringBatteryOptimizations(context.packageName)
        // Only a volume of exactly zero counts as muted, so level 1 passes.
        val alarmVolumeMuted = am.getStreamVolume(AudioManager.STREAM_ALARM) == 0

        return Readiness(
            locationGranted = locationGranted,
            notificationsGranted = notificationsGranted,
            fullScreenIntentAllowed = fullScreenIntentAllowed,
            exactAlarmAllowed = exactAlarmAllowed,
            batteryUnrestricted = batteryUnrestricted,
            alarmVolumeMuted = alarmVolumeMuted,
            dndBlocksAlarms = dndBlocksAlarms(nm),
        )
    }

    /**
     * In priority mode, alarms are blocked only on API 28+ and only when the policy's category
     * bits lack PRIORITY_CATEGORY_ALARMS. For example, a mask without that bit ANDs to 0 and gives
     * true. Below API 28, priority mode is reported as not blocking. Filters other than priority
     * and none, such as all or alarms, give false.
     */
    private fun dndBlocksAlarms(nm: NotificationManager): Boolean = when (nm.currentInterruptionFilter) {
        NotificationManager.INTERRUPTION_FILTER_PRIORITY -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            (nm.notificationPolicy.priorityCategories and
                NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS) == 0
        // Total silence mutes everything, including alarms.
        NotificationManager.INTERRUPTION_FILTER_NONE -> true
        else -> false
    }

    /**
     * True only for PERMISSION_GRANTED; any denied or unknown result reads as false.
     */
    private fun Context.isGranted(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    /** App details screen; also the fallback on older platform versions. */
    fun appDetailsIntent(context: Context): Intent =
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null),
        )

    /** Notification settings of this package. */
    fun notificationSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)

    /**
     * On API 34+ opens this package's full-screen intent page. Older versions get app details,
     * which matches read treating them as allowed.
     */
    fun fullScreenIntentSettingsIntent(context: Context): Intent =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                Uri.fromParts("package", context.packageName, null))
        } else {
            appDetailsIntent(context)
        }

    /**
     * On API 31+ opens this package's exact alarm access page. Older versions, where read always
     * reports allowed, fall back to app details.
     */
    fun exactAlarmSettingsIntent(context: Context): Intent =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.fromParts("package", context.packageName, null))
        } else {
            appDetailsIntent(context)
        }

    /** Direct one-tap dialog; see [fallbackBatterySettingsIntent] for the general list. */
    fun batterySettingsIntent(context: Context): Intent =
        Intent(
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            Uri.fromParts("package", context.packageName, null),
        )

    /**
     * General battery optimization list with no package data, so the user must find the app there.
     */
    fun fallbackBatterySettingsIntent(): Intent =
        Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)

    /**
     * System sound settings, where the alarm volume that read checks can be raised.
     */
    fun soundSettingsIntent(): Intent = Intent(Settings.ACTION_SOUND_SETTINGS)
}

/**
 * Follows baseContext through nested ContextWrappers until it reaches an Activity. It returns null
 * if the chain ends without one, for example when it starts from the application context.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
