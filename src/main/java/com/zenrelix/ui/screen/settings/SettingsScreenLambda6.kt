package com.zenrelix.ui.screen.settings

import androidx.compose.runtime.Composer
import com.zenrelix.domain.alarm.ReminderToneTestState
import com.zenrelix.ui.permission.Readiness
import com.zenrelix.ui.screen.main.MainUiState
import com.zenrelix.ui.screen.main.ReadinessActions

/** Recomposition entry that re-runs the settings screen content with the captured arguments. */
class SettingsScreenLambda6(
    val state: MainUiState,
    val readiness: Readiness,
    val actions: ReadinessActions,
    val toneTestState: ReminderToneTestState,
    val onNavigateBack: Function0<*>,
    val onSetAutoLocation: Function1<*, *>,
    val onSelectCity: Function1<*, *>,
    val onSetCalculationMethod: Function1<*, *>,
    val onToggleAlarmSlot: Function2<*, *, *>,
    val onFirstChoice: Function1<*, *>,
    val onSecondChoice: Function1<*, *>,
    val onFirstAction: Function0<*>,
    val onSecondAction: Function0<*>,
    val onThirdAction: Function0<*>,
    val onFourthAction: Function0<*>,
    val onFifthAction: Function0<*>,
    val changed: Int,
    val changed1: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The composer and flags arrive with each call; every other argument stays fixed from
     * construction and is forwarded unchanged.
     */
    override fun invoke(composer: Composer, flags: Int) {
        // Argument order must match settingsScreenContent exactly, because many callbacks share
        // the same erased function type and a swap would still compile.
        settingsScreenContent(
            this.state,
            this.readiness,
            this.actions,
            this.toneTestState,
            this.onNavigateBack,
            this.onSetAutoLocation,
            this.onSelectCity,
            this.onSetCalculationMethod,
            this.onToggleAlarmSlot,
            this.onFirstChoice,
            this.onSecondChoice,
            this.onFirstAction,
            this.onSecondAction,
            this.onThirdAction,
            this.onFourthAction,
            this.onFifthAction,
            this.changed,
            this.changed1,
            composer,
            flags,
        )
    }
}
