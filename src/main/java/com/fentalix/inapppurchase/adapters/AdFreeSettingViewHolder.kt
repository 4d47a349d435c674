/*
 * Binds one ad-free setting row by showing its title, setting the switch from the AdLibraryService
 * flag that matches the item's key, and, on a row tap, flipping the switch, writing the new state
 * back to that flag and logging a settings analytics event. Only the keys
 * "sponsored_content_visible" and "odds_visible" are handled. For any other key the switch starts
 * off, and a tap only flips it on screen. The odds key also passes the new state to
 * premiumService.sharePremiumSettings.
 */
package com.fentalix.inapppurchase.adapters

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.fentalix.inapppurchase.R
import com.belderex.AppModule
import com.belderex.adlibrary.AdLibraryService

class AdFreeSettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.ad_free_settings_title)
    private val switch: SwitchCompat = itemView.findViewById(R.id.ad_free_settings_switch)

    fun bind(item: AdFreeSettingsAdapter.AdFreeSettingItem) {
        itemView.findViewById<TextView>(R.id.ad_free_settings_title).text = item.optionTitle
        // A key that matches neither branch falls to false, so its switch is shown off.
        val toggleIsOn = when (item.key) {
            "sponsored_content_visible" -> {
                AdLibraryService.sponsoredContentVisible
            }
            "odds_visible" -> {
                AdLibraryService.oddsVisible
            }
            else -> false
        }
        switch.isChecked = toggleIsOn


        // The whole row is the click target. Setting the listener again on each bind replaces the
        // old one, so a recycled row acts on its current item.
        itemView.setOnClickListener {
            // The flip comes first so the branches below read the new state from switch.isChecked:
            // a switch that was off becomes true, true is stored, and "enabled" is logged.
            switch.isChecked = !switch.isChecked

            when (item.key) {
                "sponsored_content_visible" -> {
                    AdLibraryService.sponsoredContentVisible = switch.isChecked

                    AppModule.firebase.analytics().logSettingsEvent(
                        if (switch.isChecked) "enabled" else "disabled",
                        "ad_free",
                        "3rd_party_content"
                    )
                }

                "odds_visible" -> {
                    AdLibraryService.oddsVisible = switch.isChecked
                    // Only the odds setting is also shared with the premium service, using the
                    // row's context.
                    AppModule.premiumService.sharePremiumSettings(itemView.context, switch.isChecked)

                    AppModule.firebase.analytics().logSettingsEvent(
                        if (switch.isChecked) "enabled" else "disabled",
                        "ad_free",
                        "show_odds"
                    )
                }
            }
        }

        // The theme is applied to the switch on every bind, after its checked state is set.
        AppModule.themeRepo.applyCurrentTheme(itemView.context, switch)
    }
}
