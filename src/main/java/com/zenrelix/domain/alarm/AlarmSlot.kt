/*
 * Identifies one alarm by prayer and kind, and turns it into a profile-scoped text key that parse
 * reads back into the same slot.
 */
package com.zenrelix.domain.alarm

import com.zenrelix.domain.model.PrayerType

data class AlarmSlot(
    val prayer: PrayerType,
    val kind: AlarmKind,
) {
    fun storageKey(profileId: String): String = "$profileId$SEPARATOR${prayer.name}$SEPARATOR${kind.name}"

    companion object {
        private const val SEPARATOR = "|"

        fun parse(
            entry: String,
            profileId: String,
        ): AlarmSlot? {
            val parts = entry.split(SEPARATOR)
            // A key from another profile, a wrong part count or an unknown enum name gives null
            // instead of throwing; a profile id containing "|" splits into extra parts, so its
            // keys never parse.
            if (parts.size != 3 || parts[0] != profileId) return null
            val prayer = PrayerType.entries.firstOrNull { it.name == parts[1] } ?: return null
            val kind = AlarmKind.entries.firstOrNull { it.name == parts[2] } ?: return null
            return AlarmSlot(prayer, kind)
        }
    }
}
