package app.lazylist

import android.app.Application
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The contrast rules that the theme's palette is built from. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ColorRulesTest {

    private val purple = Color(0xFF5A0E35)
    private val yellow = Color(0xFFFFEB3B)

    @Test
    fun readableColorIsWhiteOnDarkAndBlackOnLight() {
        assertEquals(Color.White, purple.pickReadableColor())
        assertEquals(Color.Black, yellow.pickReadableColor())
    }

    @Test
    fun minContrastKeepsAContrastingColorAndReplacesAWeakOne() {
        assertEquals(purple, purple.ensureMinContrast(Color.White))
        // Yellow on white is unreadable: the readable one of white and black takes its place.
        assertEquals(Color.Black, yellow.ensureMinContrast(Color.White))
    }

    @Test
    fun accentIsTheColorThatStandsOutMoreOnTheCard() {
        val card = Color.White
        // Neither color is near white: the one with more contrast to the card wins.
        assertEquals(purple, card.pickAccentColor(purple, Color(0xFFFFC0CB)))
        // A near-white background leaves the accent, kept as it is while it contrasts enough.
        assertEquals(purple, card.pickAccentColor(Color(0xFFFDFDFD), purple))
    }

    @Test
    fun hexStringDropsTheAlpha() {
        assertEquals("#FF0000", Color.Red.copy(alpha = 0.5f).toHexString())
    }
}
