/*
 * Binds one theme choice in a RecyclerView list: it tints a circular swatch, loads an icon and
 * decides whether to show a check mark. Whether the check shows depends on shared state in
 * AppModule.themeRepo, namely the current theme value and the favorite team id, not on anything
 * the adapter passes in. A click sends a theme to the adapter's listener and shows the check at
 * once. The check's visibility is set several times during bind, but the assignment driven by the
 * current theme is the last one, so it decides the bound state.
 */
package com.belderex.homefeature.view_holders

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.util.loadWithCaution
import com.belderex.core.util.ui.getHighContrastForegroundColor
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.ThemeAdapter
import com.belderex.models.TeamTheme
import com.belderex.models.Theme
import com.belderex.models.CyreZaTheme
import com.belderex.models.UserTheme

class ThemeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val circle = view.findViewById<ConstraintLayout>(R.id.circular_background)!!
    private val icon = view.findViewById<ImageView>(R.id.icon)!!
    private val check = view.findViewById<ImageView>(R.id.theme_item_check_color)

    fun bind(item: Theme, listener: ThemeAdapter.OnThemeClickListener) {
        check.visibility = View.GONE
        // This is the default tint, and the CyreZaTheme branch replaces it with the app bar color
        // resource.
        circle.backgroundTintList = ColorStateList.valueOf(item.appBarColor)
        val isAlarmTheme = item is CyreZaTheme
        if (isAlarmTheme) {
            circle.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(itemView.context, com.belderex.R.color.app_bar_color)
            )
            icon.load(com.belderex.R.drawable.ic_launcher_png)
            check.visibility = if (AppModule.themeRepo.theme.value is CyreZaTheme) View.VISIBLE else View.GONE
            circle.setOnClickListener {
                listener.onThemeClicked(item)
                check.visibility = View.VISIBLE
            }
        } else if (item is TeamTheme) {
            icon.loadWithCaution(
                Constants.getTeamIconUrl(item.teamId, 64, "/inverted")
            ) {
                crossfade(true)
            }
            check.visibility = if (AppModule.themeRepo.favoriteTeamId == item.teamId) View.VISIBLE else View.GONE
            circle.setOnClickListener {
                // Raise the foreground contrast when the team colors are too close to each other
                val selectedTheme = if (ColorUtils.calculateContrast(item.secondaryColor, item.primaryColor) < 3.5) {
                    item.copy(secondaryColor = getHighContrastForegroundColor(item.primaryColor, 4.5))
                } else {
                    item
                }
                listener.onThemeClicked(selectedTheme)
                check.visibility = View.VISIBLE
            }
        }

        // CyreZaTheme marks only the alarm entry, and TeamTheme marks the entry with the same
        // teamId. UserTheme marks the favorite team's entry, but only when the favorite is
        // available and shown. Any other theme hides the check.
        check.visibility = if (when (val theme = AppModule.themeRepo.theme.value) {
                is CyreZaTheme -> isAlarmTheme
                is TeamTheme -> item is TeamTheme && theme.teamId == item.teamId
                is UserTheme -> {
                    val themeRepo = AppModule.themeRepo
                    if (item is TeamTheme && themeRepo.favoriteTeamAvailable() && themeRepo.showFavoriteTeam() && themeRepo.favoriteTeamId == item.teamId)
                        true
                    else
                        false
                }
                else -> false
            }
        ) View.VISIBLE else View.GONE

        // The check is tinted with translucent black composited over the primary color, which
        // gives a darker shade of that color.
        check.imageTintList = ColorStateList.valueOf(
            ColorUtils.compositeColors(0x30000000, item.primaryColor)
        )
    }
}
