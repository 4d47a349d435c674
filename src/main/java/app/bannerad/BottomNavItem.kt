package app.bannerad

import androidx.annotation.DrawableRes

/** One tab of the bottom navigation: its destination and its icons; -1 means no icon. */
data class BottomNavItem(
    val screen: Screen,
    @DrawableRes val selectedResId: Int,
    @DrawableRes val unselectedResId: Int,
)
