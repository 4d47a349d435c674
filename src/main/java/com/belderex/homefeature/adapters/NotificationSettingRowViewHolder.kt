/*
 * Binds one notification setting row: title, optional subline, an icon chosen from the category's
 * push type, and a switch. A row whose checked value is null shows no switch and ignores clicks.
 * Otherwise a click anywhere on the row flips the switch and reports the category with its new
 * state to the listener.
 */
package com.belderex.homefeature.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.util.loadWithCaution
import com.belderex.homefeature.R
import com.belderex.homefeature.listener.OnNotificationSettingClickedListener

class NotificationSettingRowViewHolder(view: View): RecyclerView.ViewHolder(view) {

    private val name = itemView.findViewById<TextView>(R.id.notification_setting_title)
    private val subline = itemView.findViewById<TextView>(R.id.notification_setting_subtitle)
    private val switch = itemView.findViewById<SwitchCompat>(R.id.notification_setting_switch)
    private val icon = itemView.findViewById<ImageView>(R.id.notification_setting_icon)

    fun bind(item: NotificationSettingsAdapter.SettingItem, listener: OnNotificationSettingClickedListener) {
        name.text = item.pushCategory.name
        if (item.pushCategory.subline.isNullOrBlank()) {
            subline.visibility = View.GONE
        } else {
            subline.visibility = View.VISIBLE
            subline.text = item.pushCategory.subline
        }

        // This string is passed with the push type to pick which icon variant loads.
        val invert = itemView.context.getString(com.belderex.R.string.needs_inverted_images)
        icon.loadWithCaution(Constants.getNotificationSettingIcon(item.pushCategory.pushTypeId!!, invert))

        if (item.checked == null) {
            switch.visibility = View.GONE
            // Clears any listener left from an earlier bind, since holders are recycled.
            itemView.setOnClickListener(null)
        } else {
            switch.visibility = View.VISIBLE
            switch.isChecked = item.checked

            itemView.setOnClickListener {
                // Toggled before the callback, so the listener receives the state after the click.
                switch.isChecked = !switch.isChecked
                listener.onNotificationClicked(item.pushCategory, switch.isChecked)
            }
        }
        AppModule.themeRepo.applyCurrentTheme(itemView.context, switch)
    }
}
