/*
 * Waits for the dashboard's next_prayer label, then lets composition go idle, writes the root to a
 * PNG and dumps the unmerged semantics tree. Wait, idle and capture must run in that order, or the
 * image may show an unfinished frame.
 */
package com.zenrelix

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenrelix.ui.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not a test (surefire's default includes leave it out): starts the
 * stubs/ Aladhan server, boots the real ZenreLixApp under Robolectric, opens MainActivity, lets it
 * settle, writes target/zenrelix-screen.png and prints the screen's texts.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    init { AladhanStand.up() }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // The label is read from resources, so the wait follows whatever next_prayer translates
        // to; it gives up after 30 seconds.
        compose.waitUntil(30_000) {
            compose.onAllNodesWithText(compose.activity.getString(R.string.next_prayer)).fetchSemanticsNodes().isNotEmpty()
        }
        // waitUntil only proves the label exists; waitForIdle lets pending recompositions finish
        // before the capture.
        compose.waitForIdle()
        // A relative path, resolved against the process's working directory.
        val screenshot = File("target/zenrelix-screen.png")
        screenshot.outputStream().use {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("Screenshot: ${screenshot.absolutePath}")
        println("Screen texts:")
        // The unmerged tree keeps each Text as its own node; the merged tree would fold child
        // texts into their clickable parents.
        printTexts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
    }

    private fun printTexts(node: SemanticsNode) {
        // Texts print plain and content descriptions print in brackets, so the two can be told
        // apart; a node may print both.
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  $it") }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("  [$it]") }
        // Depth-first recursion, so each parent's texts print before its children's.
        node.children.forEach(::printTexts)
    }
}
