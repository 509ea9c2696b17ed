/*
 * Holds a fixed, read-only table of Turkish cities, each a CityItem with a name and two decimal
 * values, and finds an entry by name. The table is built once, when the object is first used, and
 * findByName only reads it, so lookups share no state that changes. The entries are not in
 * alphabetical order (Mersin comes right after Isparta, and Kahramanmaraş after Manisa), so a
 * caller that shows a sorted list must sort it itself.
 */
package com.zenrelix.domain.model

object TurkishCities {
    /**
     * Holds 81 entries and is made with listOf, so callers get a read-only List. Names are written
     * with Turkish letters (ç, ğ, ı, İ, ö, ş, ü). Because findByName returns the first match, a
     * duplicate name added later in the list could never be found by name.
     */
    val list = listOf(
        CityItem("Adana", 37.0000, 35.3213),
        CityItem("Adıyaman", 37.7648, 38.2786),
        CityItem("Afyonkarahisar", 38.7507, 30.5567),
        CityItem("Ağrı", 39.7191, 43.0503),
        CityItem("Amasya", 40.6501, 35.8353),
        CityItem("Ankara", 39.9334, 32.8597),
        CityItem("Antalya", 36.8969, 30.7133),
        CityItem("Artvin", 41.1828, 41.8183),
        CityItem("Aydın", 37.8560, 27.8416),
        CityItem("Balıkesir", 39.6484, 27.8826),
        CityItem("Bilecik", 40.1451, 29.9799),
        CityItem("Bingöl", 38.8854, 40.4983),
        CityItem("Bitlis", 38.4006, 42.1095),
        CityItem("Bolu", 40.7358, 31.6061),
        CityItem("Burdur", 37.7203, 30.2908),
        CityItem("Bursa", 40.1885, 29.0610),
        CityItem("Çanakkale", 40.1553, 26.4142),
        CityItem("Çankırı", 40.6013, 33.6134),
        CityItem("Çorum", 40.5506, 34.9556),
        CityItem("Denizli", 37.7765, 29.0864),
        CityItem("Diyarbakır", 37.9144, 40.2306),
        CityItem("Edirne", 41.6772, 26.5557),
        CityItem("Elazığ", 38.6810, 39.2264),
        CityItem("Erzincan", 39.7500, 39.5000),
        CityItem("Erzurum", 39.9043, 41.2679),
        CityItem("Eskişehir", 39.7767, 30.5206),
        CityItem("Gaziantep", 37.0662, 37.3833),
        CityItem("Giresun", 40.9128, 38.3895),
        CityItem("Gümüşhane", 40.4600, 39.4814),
        CityItem("Hakkari", 37.5833, 43.7333),
        CityItem("Hatay", 36.4018, 36.3498),
        CityItem("Isparta", 37.7648, 30.5566),
        CityItem("Mersin", 36.8121, 34.6415),
        CityItem("İstanbul", 41.0082, 28.9784),
        CityItem("İzmir", 38.4237, 27.1428),
        CityItem("Kars", 40.6167, 43.1000),
        CityItem("Kastamonu", 41.3887, 33.7827),
        CityItem("Kayseri", 38.7312, 35.4787),
        CityItem("Kırklareli", 41.7333, 27.2167),
        CityItem("Kırşehir", 39.1425, 34.1709),
        CityItem("Kocaeli", 40.8533, 29.8815),
        CityItem("Konya", 37.8667, 32.4833),
        CityItem("Kütahya", 39.4167, 29.9833),
        CityItem("Malatya", 38.3552, 38.3095),
        CityItem("Manisa", 38.6191, 27.4289),
        CityItem("Kahramanmaraş", 37.5858, 36.9371),
        CityItem("Mardin", 37.3212, 40.7245),
        CityItem("Muğla", 37.2153, 28.3636),
        CityItem("Muş", 38.7432, 41.5064),
        CityItem("Nevşehir", 38.6244, 34.7144),
        CityItem("Niğde", 37.9667, 34.6833),
        CityItem("Ordu", 40.9839, 37.8764),
        CityItem("Rize", 41.0201, 40.5234),
        CityItem("Sakarya", 40.7569, 30.3783),
        CityItem("Samsun", 41.2928, 36.3313),
        CityItem("Siirt", 37.9333, 41.9500),
        CityItem("Sinop", 42.0231, 35.1531),
        CityItem("Sivas", 39.7477, 37.0179),
        CityItem("Tekirdağ", 40.9833, 27.5167),
        CityItem("Tokat", 40.3167, 36.5500),
        CityItem("Trabzon", 41.0015, 39.7178),
        CityItem("Tunceli", 39.1079, 39.5401),
        CityItem("Şanlıurfa", 37.1591, 38.7969),
        CityItem("Uşak", 38.6823, 29.4082),
        CityItem("Van", 38.4891, 43.4089),
        CityItem("Yozgat", 39.8181, 34.8147),
        CityItem("Zonguldak", 41.4564, 31.7987),
        CityItem("Aksaray", 38.3687, 34.0370),
        CityItem("Bayburt", 40.2552, 40.2249),
        CityItem("Karaman", 37.1759, 33.2287),
        CityItem("Kırıkkale", 39.8468, 33.5153),
        CityItem("Batman", 37.8812, 41.1294),
        CityItem("Şırnak", 37.5164, 42.4594),
        CityItem("Bartın", 41.6344, 32.3375),
        CityItem("Ardahan", 41.1105, 42.7022),
        CityItem("Iğdır", 39.9196, 44.0450),
        CityItem("Yalova", 40.6500, 29.2667),
        CityItem("Karabük", 41.2061, 32.6204),
        CityItem("Kilis", 36.7184, 37.1212),
        CityItem("Osmaniye", 37.0742, 36.2472),
        CityItem("Düzce", 40.8438, 31.1565)
    )

    /**
     * Scans the list from the start and returns the first entry whose name matches, or null if
     * none does. Case is ignored letter by letter and does not depend on the device locale, but
     * nothing is trimmed or transliterated, so "ankara" finds Ankara. "Sanliurfa" returns null
     * because S and ş are different letters, and " Ankara" with a leading space also returns null.
     */
    fun findByName(name: String): CityItem? = list.find { it.name.equals(name, ignoreCase = true) }
}
