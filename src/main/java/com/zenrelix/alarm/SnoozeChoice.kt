/*
 * A snooze length paired with its intent action and request code.
 */
package com.zenrelix.alarm

data class SnoozeChoice(
    val minutes: Int,
    val action: String,
    val requestCode: Int,
)
