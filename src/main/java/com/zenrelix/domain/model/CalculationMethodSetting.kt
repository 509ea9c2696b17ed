/*
 * The prayer-time calculation methods a user can choose, each pairing a numeric id with a Turkish
 * title and description; fromId maps a stored id back to an entry.
 */
package com.zenrelix.domain.model

enum class CalculationMethodSetting(
    val id: Int,
    val title: String,
    val description: String
) {
    DIYANET(
        id = 13,
        title = "Diyanet İşleri Başkanlığı",
        description = "Türkiye için resmi takvim (Önerilen)"
    ),

    MUSLIM_WORLD_LEAGUE(
        id = 3,
        title = "İslam Dünyası Birliği (MWL)",
        description = "Avrupa, Uzak Doğu ve genel bölgeler"
    ),

    MAKKAH(
        id = 4,
        title = "Ümmü'l-Kura Üniversitesi",
        description = "Mekke ve Arap Yarımadası"
    ),

    EGYPT(
        id = 5,
        title = "Mısır Genel Araştırma Heyeti",
        description = "Afrika, Mısır ve Orta Doğu"
    ),

    NORTH_AMERICA(
        id = 2,
        title = "Kuzey Amerika İslam Topluluğu (ISNA)",
        description = "ABD ve Kanada"
    );

    companion object {
        val DEFAULT = DIYANET

        /**
         * Returns the first entry whose id matches; a null id or an unmatched one such as 99 falls
         * back to DEFAULT, which is DIYANET.
         */
        fun fromId(id: Int?): CalculationMethodSetting {
            return entries.find { it.id == id } ?: DEFAULT
        }
    }
}
