/*
 * Colors Android views from a Theme model. applyTheme looks at each view's runtime type and sets
 * its background, text and tint colors, either straight from the theme or from a contrast color.
 * That contrast color comes from getHigherContrastColor, which tests the primary and secondary
 * colors against the default card color and falls back to blending with the default text color.
 * The tint-list helpers recompute that color on every call, and applyTheme uses them for bottom
 * navigation, radio buttons, check boxes and switches. The result is a set of ColorStateLists that
 * the views pick from by state.
 */
package com.belderex.core.util.ui

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EdgeEffect
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.belderex.R
import com.belderex.core.util.Utils
import com.belderex.core.util.ui.news_tabs.NewsTabLayout
import com.belderex.models.Theme
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout

/**
 * When neutralAppBar is true, toolbars and tab layouts keep their own background and get only the
 * contrast color. Otherwise they take the theme's app bar, secondary and accent colors. A view
 * whose type matches no branch is left unchanged, and a null sharedPrefs skips the
 * test-environment check.
 */
fun applyTheme(theme: Theme, context: Context, sharedPrefs: SharedPreferences?, neutralAppBar: Boolean, vararg views: View) {
    // Computed once per call and captured by every branch, including the edge effect factory
    // created below.
    val higherContrastColor = getHigherContrastColor(theme, context)

    views.forEach {
        // Kotlin takes the first matching branch. RadioButton, SwitchCompat and CheckBox are
        // Button subclasses, so they must come before the Button branch, and Button must come
        // before TextView.
        when (it) {
            is Toolbar -> {
                if (!neutralAppBar) {
                    it.setBackgroundColor(theme.appBarColor)
                    it.setTitleTextColor(theme.secondaryColor)
                    it.navigationIcon?.setTintList(ColorStateList.valueOf(theme.secondaryColor))
                    it.overflowIcon?.setTintList(ColorStateList.valueOf(theme.secondaryColor))
                } else {
                    it.navigationIcon?.setTintList(ColorStateList.valueOf(higherContrastColor))
                    it.overflowIcon?.setTintList(ColorStateList.valueOf(higherContrastColor))
                }
            }
            is TabLayout -> {
                if (!neutralAppBar) {
                    it.setBackgroundColor(theme.appBarColor)
                    it.setTabTextColors(theme.secondaryColor, theme.secondaryColor)
                    it.setSelectedTabIndicatorColor(theme.accentColor)
                } else {
                    it.setTabTextColors(higherContrastColor, higherContrastColor)
                    it.setSelectedTabIndicatorColor(higherContrastColor)
                }
            }
            is BottomNavigationView -> {
                // In the test environment the bar is painted red, whatever the theme. Checked
                // items are white and all others translucent white.
                if ((sharedPrefs != null) && Utils.isTestEnvironment(sharedPrefs)) {
                    it.setBackgroundColor(Color.parseColor("#E53935"))
                    // ColorStateList uses the first spec that matches. The empty spec matches
                    // every state, so it must come last as the fallback for unchecked items.
                    val states = arrayOf(
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf()
                    )
                    val colors = intArrayOf(
                        Color.WHITE,
                        Color.parseColor("#80ffffff")
                    )
                    val navigationTintList = ColorStateList(states, colors)
                    it.itemIconTintList = navigationTintList
                    it.itemTextColor = navigationTintList
                } else {
                    it.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                    val navigationTintList = getNavigationTintList(theme, context)
                    it.itemIconTintList = navigationTintList
                    it.itemTextColor = navigationTintList
                }
            }
            is RadioButton -> {
                val radioBtnTintLists = getRadioButtonTintLists(theme, context)
                it.buttonTintList = radioBtnTintLists
            }
            is SwitchCompat -> {
                val (thumbTintLists, trackTintLists) = getSwitchTintLists(theme, context)
                it.thumbTintList = thumbTintLists
                it.trackTintList = trackTintLists
            }
            is CheckBox -> {
                it.buttonTintList = getCheckBoxTintLists(theme, context)
            }
            is Button -> {
                // The tag is compared by equality, so only a tag equal to this exact string
                // selects the contrast-colored variant.
                if (it.tag == "border_button") {
                    it.backgroundTintList = ColorStateList.valueOf(higherContrastColor)
                    it.setTextColor(higherContrastColor)
                } else {
                    it.backgroundTintList = ColorStateList.valueOf(theme.primaryColor)
                    it.setTextColor(theme.secondaryColor)
                }
            }
            is ImageView -> {
                it.imageTintList = ColorStateList.valueOf(higherContrastColor)
            }
            is SpecialTextView -> {
                it.setSpecialColor(higherContrastColor)
                it.setSpecialTextHighlightAll(it.text.toString())
            }
            is TextView -> {
                // Views tagged "secondaryColor" use the theme's secondary color
                if (it.tag == "secondaryColor") {
                    it.setTextColor(theme.secondaryColor)
                } else {
                    it.setTextColor(higherContrastColor)
                }
            }
            is NewsTabLayout -> {
                it.setHighlightColor(higherContrastColor)
                applyTheme(theme, context, sharedPrefs, false, it.recyclerView)
            }
            is RecyclerView -> {
                // Recycler views are left untouched
            }
            is ViewPager2 -> {
                // ViewPager2 places its pages in a RecyclerView as its first child. Giving that
                // child a new edge effect factory recolors the overscroll glow with the contrast
                // color.
                val child = it.getChildAt(0)
                if (child is RecyclerView) {
                    child.edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {

                        /**
                         * Used for the rubber effect when reaching the end of a list view
                         */
                        override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
                            val edge = EdgeEffect(view.context)
                            edge.color = higherContrastColor
                            return edge
                        }
                    }
                }
            }
            is ProgressBar -> {
                it.indeterminateTintList = ColorStateList.valueOf(higherContrastColor)
            }
        }
    }
}

/**
 * Returns white or black as foreground color for the given background color.
 * Non-opaque backgrounds always get white.
 */
fun getHighContrastForegroundColor(backgroundColor: Int, cutoff: Double = 1.5): Int {
    // ColorUtils.calculateContrast rejects a background that is not opaque, so translucent colors
    // return white before that call is reached.
    if (Color.alpha(backgroundColor) != 255) {
        return Color.WHITE
    }
    // White on white has contrast 1.0, which is not above 1.5, so the result is black. White on
    // black is about 21, so the result is white. With the default cutoff, only very light
    // backgrounds get black.
    return if (ColorUtils.calculateContrast(Color.WHITE, backgroundColor) > cutoff) Color.WHITE else Color.BLACK
}

fun getStatusBarColor(theme: Theme) : Int{
    // Alpha 100 shifted into the top byte is black at about 39% opacity. Composited over the app
    // bar color, it gives a darker shade of that color.
    return ColorUtils.compositeColors(100 shl 24, theme.appBarColor)
}

fun getHigherContrastColor(theme: Theme, context: Context): Int {
    // The card color serves as the background for the contrast test. The text color is what a weak
    // candidate gets blended toward.
    val cardColor = ContextCompat.getColor(context, R.color.default_card_color)
    val backupColor = ContextCompat.getColor(context, R.color.default_text_color)
    return getHigherContrastColor(theme.primaryColor, theme.secondaryColor, cardColor, backupColor)
}

fun getHigherContrastColor(color1: Int, color2: Int, backgroundColor: Int, backupColor: Int) : Int{
    // A white secondary color can never pass the second check below. In a tie-break, primary is
    // chosen whenever secondary is white.
    val isSecondaryWhite = color2 == Color.WHITE
    val contrastForColor1 = ColorUtils.calculateContrast(color1, backgroundColor)
    val contrastForColor2 = ColorUtils.calculateContrast(color2, backgroundColor)
    // The threshold 2.68 is checked first for color1, so color1 wins whenever it passes, even if
    // color2 has higher contrast.
    val hasSufficientContrastForColor1 = contrastForColor1 > 2.68
    val hasSufficientContrastForColor2 = contrastForColor2 > 2.68 && !isSecondaryWhite
    // Example: color1 contrast 2.0 and color2 (not white) contrast 3.0 returns color2 as is. If
    // color2 were 1.5 instead, neither passes, and color1 wins the comparison. It is then returned
    // as 75% color1 and 25% backupColor.
    val result = when {
        hasSufficientContrastForColor1 -> color1 // sufficient contrast for primary
        hasSufficientContrastForColor2 -> color2 // sufficient contrast for secondary (and secondary is not white)
        contrastForColor1 > contrastForColor2 || isSecondaryWhite -> {
            // decide for primary if contrast is greater for primary or if secondary would be white
            ColorUtils.blendARGB(color1, backupColor, 0.25f)
        }
        else -> {
            // decide for secondary in all other cases
            ColorUtils.blendARGB(color2, backupColor, 0.25f)
        }
    }
    return result
}

/**
 * Get tint list for bottom navigation
 */
fun getNavigationTintList(theme: Theme, context: Context) : ColorStateList{
    val higherContrastColor = getHigherContrastColor(theme, context)
    // Checked items get the contrast color. Every other state falls through to the divider text
    // color.
    val states = arrayOf(
        intArrayOf(android.R.attr.state_checked),
        intArrayOf()
    )
    val colors = intArrayOf(
        higherContrastColor,
        ContextCompat.getColor(context, R.color.divider_text_color)
    )
    val navigationIconColorList = ColorStateList(states, colors)
    return navigationIconColorList
}

fun getRadioButtonTintLists(theme: Theme, context: Context) : ColorStateList {
    val higherContrastColor = getHigherContrastColor(theme, context)
    // Highlight selected radio button
    val states = arrayOf(
        intArrayOf(-android.R.attr.state_checked),
        intArrayOf(android.R.attr.state_checked)
    )
    // Both the unchecked and the checked spec get the same color, so the button tint does not
    // change when it is selected.
    val colors = intArrayOf(
        higherContrastColor,
        higherContrastColor
    )
    return ColorStateList(states, colors)
}

fun getCheckBoxTintLists(theme: Theme, context: Context) : ColorStateList {
    val higherContrastColor = getHigherContrastColor(theme, context)
    return ColorStateList.valueOf(higherContrastColor)
}

fun getSwitchTintLists(theme: Theme, context: Context): Pair<ColorStateList, ColorStateList> {
    val higherContrastColor = getHigherContrastColor(theme, context)
    // The disabled spec comes first, so a disabled switch shows the disabled thumb color even when
    // it is checked. The empty spec catches enabled, unchecked switches.
    val thumbTintLists = ColorStateList(
        arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        ),
        intArrayOf(
            ContextCompat.getColor(context, R.color.switch_thumb_state_disabled),
            higherContrastColor,
            ContextCompat.getColor(context, R.color.switch_thumb_state_default)
        )
    )
    // Only the RGB channels are kept. The contrast color's own alpha is replaced below.
    val r= Color.red(higherContrastColor)
    val g= Color.green(higherContrastColor)
    val b= Color.blue(higherContrastColor)
    // An alpha of 76 out of 255 is about 30% opacity, giving a checked track that is a faint
    // version of the thumb color.
    val a = 76
    val translucentColor = Color.argb(a, r, g, b)
    val trackTintLists = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        ),
        intArrayOf(
            translucentColor,
            ContextCompat.getColor(context, R.color.switch_track_state_default)
        )
    )
    // Thumb list first, track list second. applyTheme destructures the pair in this order.
    return Pair(thumbTintLists, trackTintLists)
}
