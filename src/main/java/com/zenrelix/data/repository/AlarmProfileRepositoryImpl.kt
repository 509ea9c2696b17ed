package com.zenrelix.data.repository

import com.zenrelix.data.local.AlarmProfileDao
import com.zenrelix.data.mapper.toDomain
import com.zenrelix.domain.alarm.AlarmProfileRules
import com.zenrelix.domain.model.AlarmProfile
import com.zenrelix.domain.repository.AlarmProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AlarmProfileRepositoryImpl @Inject constructor(
    private val dao: AlarmProfileDao
) : AlarmProfileRepository {

    // The "DEFAULT" profile is hidden from callers.
    override fun getAllProfiles(): Flow<List<AlarmProfile>> =
        dao.getAllProfiles().map { entities ->
            entities.filter { it.profileId != AlarmProfileRules.RETIRED_PROFILE_ID }.map { it.toDomain() }
        }

    /**
     * Emits null both when no profile is active and when the active profile has the retired id.
     */
    override fun getActiveProfile(): Flow<AlarmProfile?> =
        dao.getActiveProfile().map { it?.takeIf { p -> p.profileId != AlarmProfileRules.RETIRED_PROFILE_ID }?.toDomain() }

    override suspend fun setActiveProfile(profileId: String) {
        dao.setActiveProfile(profileId)
    }

    /**
     * Unlike the two flows, this lookup does not filter out the retired id.
     */
    override suspend fun getProfileById(profileId: String): AlarmProfile? =
        dao.getProfileById(profileId)?.toDomain()
}
