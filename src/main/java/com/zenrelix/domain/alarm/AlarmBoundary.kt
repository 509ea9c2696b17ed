package com.zenrelix.domain.alarm

/** The day boundary a planned alarm anchors on. */
enum class AlarmBoundary {
    /** The prayer's own start time. */
    PRAYER_START,

    /** Sunrise, used for the Fajr alarm. */
    SUNRISE,

    /** The day's Imsak time, used for the Yatsı make-up alarm. */
    IMSAK,
}
