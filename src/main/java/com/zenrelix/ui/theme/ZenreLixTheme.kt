/*
 * Supplies the app's Material 3 look: one of two fixed color schemes, picked by the darkTheme
 * flag, plus a single typography scale are handed to MaterialTheme, which makes them visible to
 * everything composed inside content.
 */
package com.zenrelix.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Sets only the primary and secondary color roles; every other role, such as surfaces, error and
 * tertiary, keeps the default from lightColorScheme.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFF00695C),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFA7F3E6),
    onPrimaryContainer = Color(0xFF00201B),
    secondary = Color(0xFF4A635E),
    secondaryContainer = Color(0xFFCCE8E1),
    onSecondaryContainer = Color(0xFF06201B),
)

/**
 * Sets the same roles as the light scheme; any unlisted role comes from the darkColorScheme
 * defaults.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFF8AD6CA),
    onPrimary = Color(0xFF003730),
    primaryContainer = Color(0xFF005047),
    onPrimaryContainer = Color(0xFFA7F3E6),
    secondary = Color(0xFFB1CCC5),
    secondaryContainer = Color(0xFF334B46),
    onSecondaryContainer = Color(0xFFCCE8E1),
)

/** The default Material 3 scale, with displayLarge made small enough for "Yatsı  19:45" on a phone. */
private val AppTypography = Typography().run {
    // copy keeps every other text style of the default scale, and displayLarge keeps its font
    // family; only its size, line height and weight change.
    copy(displayLarge = displayLarge.copy(fontSize = 40.sp, lineHeight = 48.sp, fontWeight = FontWeight.Bold))
}

/** App theme for both activities; follows the system's dark mode. */
@Composable
fun ZenreLixTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // A caller may pass darkTheme explicitly to force either scheme whatever the system setting
    // is.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography = AppTypography,
        content = content,
    )
}
