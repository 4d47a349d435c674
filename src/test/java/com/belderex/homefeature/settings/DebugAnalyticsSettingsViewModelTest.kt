package com.belderex.homefeature.settings

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The debug menu's analytics row: the events shown in the debug overlay are kept as a set in the preferences. */
// The app's own Application class does not compile yet, so the plain one hosts the test.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DebugAnalyticsSettingsViewModelTest {

    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings_test", Context.MODE_PRIVATE)

    @Test
    fun togglingAnEventAddsItThenRemovesIt() {
        val model = DebugAnalyticsSettingsViewModel(prefs)
        model.toggleAnalytic("page_impression")
        model.toggleAnalytic("settings")
        assertEquals(setOf("page_impression", "settings"), model.analyticsSet.value)
        model.toggleAnalytic("page_impression")
        assertEquals(setOf("settings"), model.analyticsSet.value)
    }

    @Test
    fun legacyListIsSplitAtCommasTrimmedAndDeduplicated() {
        val model = DebugAnalyticsSettingsViewModel(prefs)
        model.setLegacyAnalytics("a, b,a")
        assertEquals(setOf("a", "b"), model.analyticsSet.value)
    }
}
