package matchdetails.penalties

import com.belderex.core.R

/**
 * Drawables of the match event icons: substitution sides and the card qualifiers 4 to 6, each for light and dark mode.
 */
object PenaltyIcons {
    val homeIcon = R.drawable.ic_sub_home
    val homeDarkIcon = R.drawable.ic_sub_home
    val awayIcon = R.drawable.ic_sub_away
    val awayDarkIcon = R.drawable.ic_sub_away
    val cardIcon4Light = R.drawable.qualifier4_icon
    val cardIcon4Dark = R.drawable.qualifier4_icon_dark
    val cardIcon5Light = R.drawable.qualifier5_icon
    val cardIcon5Dark = R.drawable.qualifier5_icon_dark
    val cardIcon6Light = R.drawable.qualifier6_icon
    val cardIcon6Dark = R.drawable.qualifier6_icon_dark
}

/**
 * Goal icons of the score indicators: Primary the goal on dark ground, Secondary the goal on light ground, Tertiary
 * the own goal.
 */
object PenaltyColors {
    val Primary = R.drawable.goal_dark
    val Secondary = R.drawable.goal
    val Tertiary = R.drawable.d2
}

/**
 * Icons of the highlight rows by event qualifier (2 own goal, 3 penalty, 3 with type 3 the missed penalty), light and
 * dark.
 */
object PenaltyDrawables {
    val qualifier2Icon = R.drawable.d2
    val qualifier2IconDark = R.drawable.d2_dark
    val qualifier3Icon = R.drawable.d3
    val qualifier3IconDark = R.drawable.d3_dark
    val qualifier3Type3Icon = R.drawable.d4
    val qualifier3Type3IconDark = R.drawable.d4_dark
    /** The pattern behind a ticker goal's score. */
    val goalBackground = R.drawable.app_bar_pattern
}
