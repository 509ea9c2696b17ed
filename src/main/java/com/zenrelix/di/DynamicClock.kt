package com.zenrelix.di

import java.time.Clock
import java.time.Instant
import java.time.ZoneId

/** Reads the current system zone and instant on every access. */
class DynamicClock : Clock() {
    /**
     * The zone is read on every call, so a change to the system time zone shows up immediately.
     */
    override fun getZone(): ZoneId = ZoneId.systemDefault()
    override fun withZone(zone: ZoneId): Clock = Clock.system(zone)
    override fun instant(): Instant = Instant.now()
    override fun millis(): Long = System.currentTimeMillis()
}
