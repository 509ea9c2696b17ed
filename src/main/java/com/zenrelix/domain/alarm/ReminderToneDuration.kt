/*
 * Lists the allowed reminder tone lengths in milliseconds and maps a stored number back to one of
 * them.
 */
package com.zenrelix.domain.alarm

enum class ReminderToneDuration(
    val milliseconds: Long,
) {
    MS_400(400),
    MS_550(550),
    MS_700(700),
    MS_1000(1_000),
    ;

    companion object {
        val DEFAULT: ReminderToneDuration = MS_400

        /**
         * Null or any unlisted value, such as 500, falls back to MS_400.
         */
        fun fromMillis(value: Int?): ReminderToneDuration = entries.firstOrNull { value != null && it.milliseconds.toInt() == value } ?: DEFAULT
    }
}
