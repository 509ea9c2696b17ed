/*
 * Holds the two snooze options and looks them up by intent action or by minutes. Each lookup
 * returns null when no option matches, including when the action is null.
 */
package com.zenrelix.alarm

object SnoozeConfig {
    const val THREE_MINUTES = 3
    const val FIVE_MINUTES = 5

    val threeMinutes = SnoozeChoice(
        minutes = THREE_MINUTES,
        action = AlarmPayload.ACTION_SNOOZE,
        requestCode = 9000001,
    )
    val fiveMinutes = SnoozeChoice(
        minutes = FIVE_MINUTES,
        action = AlarmPayload.ACTION_SNOOZE_FIVE,
        requestCode = 9000004,
    )

    /**
     * This order decides which option firstOrNull returns if two options share an action or a
     * length.
     */
    val choices: List<SnoozeChoice> = listOf(threeMinutes, fiveMinutes)

    fun forAction(action: String?): SnoozeChoice? =
        choices.firstOrNull { it.action == action }

    fun forMinutes(minutes: Int): SnoozeChoice? =
        choices.firstOrNull { it.minutes == minutes }
}
