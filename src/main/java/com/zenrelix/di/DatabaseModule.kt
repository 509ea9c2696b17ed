/*
 * Builds the app's one Room database and hands out its DAOs through Hilt's singleton component.
 * The database is created once, and each DAO request asks that shared instance for its DAO. The
 * database provider takes a Provider of the same binding, so the creation callback gets a lazy
 * handle to the database without a dependency cycle.
 */
package com.zenrelix.di

import android.content.Context
import androidx.room.Room
import com.zenrelix.data.local.AlarmProfileDao
import com.zenrelix.data.local.PrayerDatabase
import com.zenrelix.data.local.PrayerTimeDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Provider
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * This is the on-disk file name, so changing it opens a new, empty database on existing
     * installs.
     */
    private const val DATABASE_NAME = "namaz_alarm_database"

    @Provides
    @Singleton
    fun providePrayerDatabase(
        @ApplicationContext context: Context,
        databaseProvider: Provider<PrayerDatabase>
    ): PrayerDatabase =
        Room.databaseBuilder(
            context,
            PrayerDatabase::class.java,
            DATABASE_NAME
        )
            .addCallback(PrayerDatabase.Callback(databaseProvider))
            .build()

    /**
     * Unscoped: each injection calls the DAO getter again on the singleton database.
     */
    @Provides
    fun providePrayerTimeDao(database: PrayerDatabase): PrayerTimeDao =
        database.prayerTimeDao()

    @Provides
    fun provideAlarmProfileDao(database: PrayerDatabase): AlarmProfileDao =
        database.alarmProfileDao()
}
