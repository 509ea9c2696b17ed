/*
 * Where a day's prayer times came from, as stored in DailyPrayers.source.
 */
package com.zenrelix.domain.model

enum class DataSource { ALADHAN, DIYANET, OFFLINE_CACHE, OFFLINE_CALC }
