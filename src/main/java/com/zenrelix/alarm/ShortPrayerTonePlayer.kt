/*
 * Plays one bundled tone matched to a ReminderToneDuration on the alarm audio usage and calls a
 * completion callback when it ends. Playback ends through MediaPlayer's completion listener or
 * through a main-looper timeout at the tone length plus 250 ms, whichever comes first. Both paths
 * go through finishAsset, which cancels the timeout, releases the player and invokes the callback
 * at most once. stop clears the same state without invoking the callback, and one instance plays
 * only one tone at a time.
 */
package com.zenrelix.alarm

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.zenrelix.R
import com.zenrelix.domain.alarm.ReminderToneDuration

class ShortPrayerTonePlayer(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var mediaPlayer: MediaPlayer? = null
    private var completion: (() -> Unit)? = null
    private var cleanup: Runnable? = null

    fun playOnce(
        duration: ReminderToneDuration = ReminderToneDuration.DEFAULT,
        onComplete: () -> Unit = {},
    ): Boolean {
        // A call made while a tone is active returns false and leaves the current playback alone.
        if (mediaPlayer != null) return false
        return playAsset(duration, onComplete)
    }

    fun stop() {
        cleanup?.let(handler::removeCallbacks)
        cleanup = null
        completion = null
        mediaPlayer?.let { player ->
            runCatching { player.stop() }
            runCatching { player.release() }
        }
        mediaPlayer = null
    }

    private fun playAsset(duration: ReminderToneDuration, onComplete: () -> Unit): Boolean {
        // A null result from create or a thrown exception both give false before any state is set.
        val player = runCatching {
            MediaPlayer.create(
                context,
                toneResource(duration),
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
                0,
            )
        }.getOrNull() ?: return false

        return try {
            mediaPlayer = player
            completion = onComplete
            player.setOnCompletionListener { finishAsset() }
            player.start()
            val timeout = Runnable { finishAsset() }
            cleanup = timeout
            // The timeout covers a completion listener that never fires; MS_700, for example,
            // schedules cleanup after 950 ms.
            handler.postDelayed(timeout, duration.milliseconds + CLEANUP_GRACE_MILLIS)
            true
        } catch (exception: Exception) {
            runCatching { player.release() }
            mediaPlayer = null
            completion = null
            false
        }
    }

    private fun finishAsset() {
        cleanup?.let(handler::removeCallbacks)
        cleanup = null
        mediaPlayer?.let { player -> runCatching { player.release() } }
        mediaPlayer = null
        finishCompletion()
    }

    /**
     * completion is cleared before the call, so a callback that re-enters stop or finishAsset
     * cannot run it twice.
     */
    private fun finishCompletion() {
        val callback = completion
        completion = null
        callback?.invoke()
    }

    /**
     * Each duration maps to its own raw resource, and this when has no else, so every new duration
     * needs a branch here.
     */
    private fun toneResource(duration: ReminderToneDuration): Int = when (duration) {
        ReminderToneDuration.MS_400 -> R.raw.prayer_cue_400ms
        ReminderToneDuration.MS_550 -> R.raw.prayer_cue_550ms
        ReminderToneDuration.MS_700 -> R.raw.prayer_cue_700ms
        ReminderToneDuration.MS_1000 -> R.raw.prayer_cue_1000ms
    }

    private companion object {
        const val CLEANUP_GRACE_MILLIS = 250L
    }
}
