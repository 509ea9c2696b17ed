/*
 * The five daily prayers, each carrying its Turkish display name.
 */
package com.zenrelix.domain.model

enum class PrayerType(val turkishName: String) {
    FAJR("Sabah"),
    DHUHR("Öğle"),
    ASR("İkindi"),
    MAGHRIB("Akşam"),
    ISHA("Yatsı")
}
