package com.zenrelix.data.remote

import com.zenrelix.data.remote.dto.AladhanCalendarResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Aladhan prayer-time API. The path is relative, so it resolves under NetworkModule's base URL.
 */
interface AladhanApiService {

    /** One month of daily timings for the given place and calculation method. */
    @GET("v1/calendar/{year}/{month}")
    suspend fun getMonthlyTimings(
        @Path("year") year: Int,
        @Path("month") month: Int,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("method") method: Int,
    ): AladhanCalendarResponse
}
