/*
 * Plays a looping alarm sound through MediaPlayer while holding exclusive transient audio focus.
 * start() first tears down any earlier playback, then tries a list of system tone URIs in order
 * and keeps the first player that prepares and starts. stop() releases the player and gives up
 * focus. The player and focusRequest fields hold the state that stop() clears, so calling start()
 * again never leaves an earlier player or focus request behind.
 */
package com.zenrelix.alarm

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri

class AlarmAudioPlayer(private val context: Context) {

    private val audioManager = context.getSystemService(AudioManager::class.java)
    private var player: MediaPlayer? = null
    private var focusRequest: AudioFocusRequest? = null

    /**
     * Returns false when every candidate fails. Focus is still held in that case until stop() is
     * called.
     */
    fun start(): Boolean {
        stop()
        requestFocus()

        candidateUris().forEach { uri ->
            val created = tryCreate(uri)
            if (created != null) {
                player = created
                return true
            }
        }
        return false
    }

    fun stop() {
        player?.run {
            runCatching {
                // isPlaying and stop() can throw IllegalStateException for a player in an error
                // state, so failures are swallowed and release() still runs.
                if (isPlaying) stop()
            }
            release()
        }
        player = null
        focusRequest?.let(audioManager::abandonAudioFocusRequest)
        focusRequest = null
    }

    private fun tryCreate(uri: Uri): MediaPlayer? {
        val mediaPlayer = MediaPlayer()
        return try {
            mediaPlayer.setAudioAttributes(ATTRIBUTES)
            mediaPlayer.setDataSource(context, uri)
            mediaPlayer.isLooping = true
            mediaPlayer.prepare()
            mediaPlayer.start()
            mediaPlayer
        } catch (e: Exception) {
            // Any failure while setting up, preparing or starting frees the native player,
            // returning null so start() moves on to the next URI.
            mediaPlayer.release()
            null
        }
    }

    private fun candidateUris(): List<Uri> {
        return listOfNotNull(
            RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM),
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM),
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        ).distinct()
    }

    private fun requestFocus() {
        val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
            .setAudioAttributes(ATTRIBUTES)
            .setOnAudioFocusChangeListener { }
            .build()
        audioManager.requestAudioFocus(request)
        focusRequest = request
    }

    companion object {
        val ATTRIBUTES: AudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
    }
}
