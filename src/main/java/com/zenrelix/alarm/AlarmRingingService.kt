/*
 * Runs an alarm's ringing phase as a foreground service. A start intent shows the ringing
 * notification, takes a wake lock, starts audio and, if the setting allows, a looping vibration,
 * then arms a main-thread timeout. Snooze intents ask the injected scheduler for a new alarm
 * before stopping, and any other action simply stops. Every stop goes through releaseResources,
 * which undoes what the fields hold; the service then sends a stop broadcast and ends itself.
 */
package com.zenrelix.alarm

import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.app.ServiceCompat
import com.zenrelix.R
import com.zenrelix.ZenreLixApp
import com.zenrelix.data.repository.SettingsRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

/**
 * Alarmın aktif olduğu süreç. Ses + (açıksa) titreşim başlatır, çalma durduğunda
 * bir broadcast atar. Üç şekilde bitebilir: kullanıcı durdurur, erteleriz (snooze)
 * veya 2 dakikalık zaman aşımı — her durumda ses/titreşim durur ve hizmet kapanır.
 */
@AndroidEntryPoint
class AlarmRingingService : Hilt_AlarmRingingService() {

    @Inject lateinit var settingsRepository: SettingsRepository

    @Inject lateinit var scheduler: AlarmScheduler

    private lateinit var audioPlayer: AlarmAudioPlayer
    private var wakeLock: PowerManager.WakeLock? = null
    private var vibrator: Vibrator? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted on the main-looper handler; unless ringing stops earlier, it calls stopRinging after
     * RING_TIMEOUT_MS.
     */
    private val autoStop = Runnable { stopRinging() }

    override fun onCreate() {
        super.onCreate()
        audioPlayer = AlarmAudioPlayer(this)
    }

    /**
     * A missing payload is tolerated: starting falls back to defaultPayload, and snoozing without
     * a payload only stops the sound. START_NOT_STICKY keeps the system from recreating the
     * service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val payload = AlarmPayload.from(intent)
        when (intent?.action) {
            AlarmPayload.ACTION_START_RINGING -> startRinging(payload ?: defaultPayload())
            AlarmPayload.ACTION_SNOOZE_FIVE, AlarmPayload.ACTION_SNOOZE -> {
                // Yalnızca bilinen erteleme eylemleri planlanır; ardından ses kapatılır.
                SnoozeConfig.forAction(intent.action)?.let { choice ->
                    payload?.let { scheduler.scheduleSnooze(it, choice.minutes) }
                }
                stopRinging()
            }
            else -> stopRinging()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        AlarmNotifications.cancelWatchBridgeRinging(this)
        releaseResources()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * startForeground comes first because a service started in the foreground must post its
     * notification promptly; the other steps follow.
     */
    private fun startRinging(payload: AlarmPayload) {
        val notification =
            AlarmNotifications.buildRinging(
                this,
                payload,
                ZenreLixApp.ALARM_CHANNEL_ID
            )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // API 34+ üzerinde ön plan hizmet türü açıkça verilir.
            ServiceCompat.startForeground(
                this,
                AlarmNotifications.RINGING_NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED,
            )
        } else {
            startForeground(AlarmNotifications.RINGING_NOTIFICATION_ID, notification)
        }
        AlarmNotifications.postWatchBridgeRinging(this, payload)
        acquireWakeLock()
        audioPlayer.start()
        startVibrationIfEnabled()
        // Removing the callback before posting restarts the window instead of stacking timers,
        // e.g. starts at 0 s and 90 s make ringing stop at 210 s.
        handler.removeCallbacks(autoStop)
        handler.postDelayed(autoStop, RING_TIMEOUT_MS)
    }

    private fun stopRinging() {
        releaseResources()
        AlarmNotifications.cancelWatchBridgeRinging(this)
        // setPackage limits the stop broadcast to this app's receivers.
        sendBroadcast(Intent(AlarmPayload.ACTION_RINGING_STOPPED).setPackage(packageName))
        @Suppress("DEPRECATION")
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /**
     * Called from both stopRinging and onDestroy; the vibrator and wake lock fields are nulled, so
     * a second call skips them.
     */
    private fun releaseResources() {
        handler.removeCallbacks(autoStop)
        audioPlayer.stop()
        vibrator?.cancel()
        vibrator = null
        wakeLock?.takeIf { it.isHeld }?.release()
        wakeLock = null
    }

    private fun acquireWakeLock() {
        val powerManager = getSystemService(PowerManager::class.java)
        // A repeated START replaces the lock, so the one still held is released first.
        wakeLock?.takeIf { it.isHeld }?.release()
        // The lock times out after RING_TIMEOUT_MS + 10 s = 130 s, so it lapses shortly after the
        // auto-stop even if release never runs.
        wakeLock =
            powerManager
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ZenreLix:ringing")
                .apply { acquire(RING_TIMEOUT_MS + 10_000L) }
    }

    private fun startVibrationIfEnabled() {
        // Blocks the calling thread until the setting emits its first value; any failure counts as
        // enabled, so the alarm vibrates by default.
        val enabled = runCatching {
            runBlocking(Dispatchers.IO) {
                settingsRepository.vibrationEnabled.first()
            }
        }.getOrDefault(true)
        if (enabled) startVibration()
    }

    @Suppress("DEPRECATION")
    private fun startVibration() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        // 0 ms wait, 600 ms on, 400 ms off; repeat index 0 loops from the start, one pulse per
        // second. The vibrator is stored only after this starts, so releaseResources cancels only
        // a running one.
        vibrator.vibrate(
            VibrationEffect.createWaveform(VIBRATION_PATTERN, /* repeat = */ 0),
            AlarmAudioPlayer.ATTRIBUTES
        )
        this.vibrator = vibrator
    }

    /**
     * Label is the app name, prayer time is now, offset is zero.
     */
    private fun defaultPayload(): AlarmPayload =
        AlarmPayload(
            label = getString(R.string.app_name),
            prayerTimeMillis = System.currentTimeMillis(),
            offsetMinutes = 0
        )

    companion object {
        // İki dakika sonra çalma kendiliğinden durur.
        const val RING_TIMEOUT_MS = 2 * 60_000L

        private val VIBRATION_PATTERN = longArrayOf(0L, 600L, 400L)

        // Sets the start action that onStartCommand routes to startRinging and writes the payload
        // in through putInto.
        fun startIntent(context: Context, payload: AlarmPayload): Intent =
            Intent(context, AlarmRingingService::class.java)
                .setAction(AlarmPayload.ACTION_START_RINGING)
                .let(payload::putInto)
    }
}
