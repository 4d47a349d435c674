/*
 * Runs the composable generateColorPalette inside a bare Composition, so a palette can be read in
 * a plain Robolectric test, then checks which colors it picks. With no theme, or a Theme built
 * from its defaults, primary is the built-in color for the mode and isCustomized stays false. A
 * team theme's primary color is expected back as the palette's primary, with isCustomized set.
 */
package theme

import android.app.Application
import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.Composition
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.belderex.core.models.Theme
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's palette follows the mode and, when set, the team theme's colors. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ColorPaletteTest {

    /**
     * A Composition needs an applier even when nothing is built, so each node operation here does
     * nothing and the content runs without any view tree.
     */
    private object NoNodes : AbstractApplier<Unit>(Unit) {
        override fun insertTopDown(index: Int, instance: Unit) {}
        override fun insertBottomUp(index: Int, instance: Unit) {}
        override fun remove(index: Int, count: Int) {}
        override fun move(from: Int, to: Int, count: Int) {}
        override fun onClear() {}
    }

    /**
     * setContent composes the content at once on this thread, which assigns colors before dispose;
     * had it not run, reading the lateinit would throw. The Recomposer is never started, so
     * nothing recomposes later.
     */
    private fun palette(dark: Boolean, theme: Theme?): CyreZaColors {
        lateinit var colors: CyreZaColors
        val composition = Composition(NoNodes, Recomposer(Dispatchers.Unconfined))
        composition.setContent { colors = generateColorPalette(dark, theme) }
        composition.dispose()
        return colors
    }

    @Test
    fun builtInPrimaryFollowsTheMode() {
        assertEquals(PrimaryLight, palette(dark = false, theme = null).primary)
        val dark = palette(dark = true, theme = Theme())
        assertEquals(PrimaryDark, dark.primary)
        assertFalse(dark.isCustomized)
    }

    @Test
    fun teamColorsReplaceTheBuiltInOnes() {
        // Colors go into Theme as packed ARGB ints, so the assertion below also checks that the
        // palette turns the int back into the same Color.
        val team = Theme(teamId = 7, primaryColor = Color(0xFF003399).toArgb(), secondaryColor = Color.White.toArgb())
        val colors = palette(dark = true, theme = team)

        assertEquals(Color(0xFF003399), colors.primary)
        assertTrue(colors.isCustomized)
    }
}
