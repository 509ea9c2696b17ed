/*
 * The single activity that hosts the Compose UI. onCreate turns on edge-to-edge drawing, then
 * shows MainScreen inside the app theme on a full-window background Surface.
 */
package com.zenrelix.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.zenrelix.ui.screen.main.MainScreen
import com.zenrelix.ui.theme.ZenreLixTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the first frame already draws behind the system bars and
        // composables must handle insets themselves.
        enableEdgeToEdge()
        setContent {
            ZenreLixTheme {
                // Fills the whole window with the theme background, so no area behind the bars is
                // left unpainted.
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    MainScreen()
                }
            }
        }
    }
}
