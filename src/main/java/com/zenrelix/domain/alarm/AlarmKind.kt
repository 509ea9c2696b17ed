package com.zenrelix.domain.alarm

/** Distinguishes a planned alarm's origin. */
enum class AlarmKind {
    /** A regular per-prayer adhan alarm (the prayer's own alarm). */
    STANDARD,

    /**
     * An Isha make-up alarm anchored on the day's Imsak, planned only when the
     * profile's Yatsı make-up option is enabled.
     */
    YATSI_MAKEUP,
}
