/*
 * Lazy list item for the profile chip row. A tap reads uiState at tap time, not at composition
 * time. It switches the active profile only when a different chip is tapped, then sets the shared
 * detailProfileId from nextExpandedProfileId.
 */
package com.zenrelix.ui.screen.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zenrelix.domain.model.AlarmProfile

internal class ProfileChipsItem(
    private val uiState: State<MainUiState>,
    private val viewModel: MainViewModel,
    private val detailProfileId: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val profiles: List<AlarmProfile> = uiState.value.profiles
        ProfileChips(
            profiles = profiles,
            onSelect = { profileId: String ->
                val currentProfile = uiState.value.activeProfile
                val previousSelectedProfileId = currentProfile?.id
                if (previousSelectedProfileId != profileId) {
                    // The previous active id was read before this call, so nextExpandedProfileId
                    // gets the profile that was active before the tap, not the one just selected.
                    viewModel.selectProfile(profileId)
                }
                detailProfileId.value =
                    nextExpandedProfileId(
                        expandedId = detailProfileId.value,
                        tappedId = profileId,
                        activeId = previousSelectedProfileId,
                    )
            },
        )
    }
}
