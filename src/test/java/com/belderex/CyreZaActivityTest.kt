package com.belderex

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.start.StartedApp
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start: CyreZaActivity, built by the graph of the real application against the local stand-in
 * server, shows its first screen (the leagues) with the server's competitions, and each bottom-navigation tab
 * opens from there.
 */
@RunWith(RobolectricTestRunner::class)
class CyreZaActivityTest {
    private lateinit var app: StartedApp

    @After
    fun stop() = app.close()

    @Test
    fun startsToLeaguesAndOpensEachTab() {
        app = StartedApp()
        // the server config's default favourite competition
        assertTrue(app.waitForText("Cup 2026"))
        for (tab in listOf("Favourites", "Tables", "News", "Settings", "Leagues")) {
            app.click(tab)
            assertTrue(tab, app.waitFor {
                app.nodes().any { it.config.getOrNull(SemanticsProperties.Selected) == true && tab in app.texts(it) }
            })
        }
    }
}
