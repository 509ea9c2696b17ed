/*
 * Maps each domain repository interface to its data-layer implementation, so consumers inject only
 * the interface. @Binds generates no factory body, so Dagger must be able to build each
 * implementation itself. @Singleton on each binding means every injection point shares one
 * implementation instance for the app's lifetime.
 */
package com.zenrelix.di

import com.zenrelix.data.repository.AlarmProfileRepositoryImpl
import com.zenrelix.data.repository.LocationRepositoryImpl
import com.zenrelix.data.repository.PrayerRepositoryImpl
import com.zenrelix.domain.repository.AlarmProfileRepository
import com.zenrelix.domain.repository.LocationRepository
import com.zenrelix.domain.repository.PrayerRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    @Binds
    @Singleton
    abstract fun bindPrayerRepository(
        prayerRepositoryImpl: PrayerRepositoryImpl
    ): PrayerRepository

    @Binds
    @Singleton
    abstract fun bindAlarmProfileRepository(
        alarmProfileRepositoryImpl: AlarmProfileRepositoryImpl
    ): AlarmProfileRepository

    @Binds
    @Singleton
    abstract fun bindLocationRepository(
        locationRepositoryImpl: LocationRepositoryImpl
    ): LocationRepository
}
