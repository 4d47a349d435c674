/*
 * Defines the font families and the Material Typography that TA5Theme passes to MaterialTheme.
 * Each TextStyle names a weight and style, and the family resolves that pair to the registered
 * Font. Slots that are not listed keep Material's defaults.
 */
package theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belderex.core.FontResources

/**
 * A Font given no weight registers as Normal. Bold Italic is the only italic face, and h4 and h6
 * use it.
 */
val mainFontFamily: FontFamily = FontFamily(
    Font(FontResources.mainRegular),
    Font(FontResources.mainSemiBold, FontWeight.SemiBold),
    Font(FontResources.mainBold, FontWeight.Bold),
    Font(FontResources.mainBoldItalic, FontWeight.Bold, FontStyle.Italic),
    Font(FontResources.mainMedium, FontWeight.Medium)
)

/**
 * Has a single Bold face, and only h1 uses this family.
 */
val displayFontFamily: FontFamily = FontFamily(Font(FontResources.displayBold, FontWeight.Bold))

/**
 * Sizes run from 24 sp for h1 down to 11 sp for body2.
 */
val CyreZaTypography: Typography = Typography(
    h1 = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = displayFontFamily),
    h2 = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = mainFontFamily),
    h3 = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = mainFontFamily),
    h4 = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic, fontFamily = mainFontFamily),
    h5 = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Medium, fontFamily = mainFontFamily),
    h6 = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic, fontFamily = mainFontFamily),
    subtitle1 = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Normal, fontFamily = mainFontFamily),
    subtitle2 = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal, fontFamily = mainFontFamily),
    body1 = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = mainFontFamily),
    body2 = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Medium, fontFamily = mainFontFamily)
)
