/*
 * Immutable state for a tone test: start begins a countdown of DELAY_SECONDS, each tick lowers it
 * by one, the tick at one switches to playing, and finish or cancel returns to IDLE.
 */
package com.zenrelix.domain.alarm

data class ReminderToneTestState(
    val secondsRemaining: Int = 0,
    val playing: Boolean = false
) {
    val isActive: Boolean
        get() = secondsRemaining > 0 || playing

    /**
     * A start while counting or playing returns this unchanged, so the countdown is not reset.
     */
    fun start(): ReminderToneTestState =
        if (isActive) this else copy(secondsRemaining = DELAY_SECONDS, playing = false)

    /**
     * Five ticks after start reach playing; further ticks, or ticks while idle, change nothing.
     */
    fun tick(): ReminderToneTestState = when {
        secondsRemaining > 1 -> copy(secondsRemaining = secondsRemaining - 1)
        secondsRemaining == 1 -> copy(secondsRemaining = 0, playing = true)
        else -> this
    }

    fun finish(): ReminderToneTestState = IDLE

    fun cancel(): ReminderToneTestState = IDLE

    companion object {
        const val DELAY_SECONDS = 5
        val IDLE = ReminderToneTestState()
    }
}
