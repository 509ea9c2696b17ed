/*
 * Defines how callers get one day's prayers as Flows that may emit null. A whole month can be
 * fetched ahead of time, with a Boolean outcome, and the last cached city can be read once.
 */
package com.zenrelix.domain.repository

import com.zenrelix.domain.model.CalculationMethodSetting
import com.zenrelix.domain.model.DailyPrayers
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

/**
 * Each function sets its own default method, Diyanet's, so changing one default leaves the others as
 * they are.
 */
interface PrayerRepository {
    fun getTodayPrayers(
        city: String,
        latitude: Double,
        longitude: Double,
        method: Int = CalculationMethodSetting.DEFAULT.id
    ): Flow<DailyPrayers?>
    
    /**
     * Takes the same arguments as getTodayPrayers plus an explicit date, so the day is chosen by
     * the caller rather than implied.
     */
    fun getPrayersByDate(
        date: LocalDate,
        city: String,
        latitude: Double,
        longitude: Double,
        method: Int = CalculationMethodSetting.DEFAULT.id
    ): Flow<DailyPrayers?>
    
    suspend fun syncMonthlyPrayers(
        year: Int,
        month: Int,
        city: String,
        latitude: Double,
        longitude: Double,
        method: Int = CalculationMethodSetting.DEFAULT.id
    ): Boolean
    
    /**
     * Suspends and returns a single value per call instead of a Flow, so callers get no later
     * updates from it.
     */
    suspend fun getLastCachedCity(): String?
}
