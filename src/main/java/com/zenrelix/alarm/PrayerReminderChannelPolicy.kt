package com.zenrelix.alarm

/**
 * Erken hatırlatma bildiriminin ayarları: telefon sesi kapalı, kısa titreşim
 * deseni ve bir dakika sonra otomatik kapanma.
 */
internal object PrayerReminderChannelPolicy {
    const val AUTO_CANCEL_AFTER_MILLIS = 60_000L

    const val PHONE_SOUND_ENABLED = false

    /**
     * A getter builds a fresh array on each call, so no caller can alter a shared pattern.
     */
    val vibrationPatternMillis: LongArray
        get() = longArrayOf(0L, 120L, 80L, 120L)
}
