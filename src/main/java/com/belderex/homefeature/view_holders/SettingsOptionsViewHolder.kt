/*
 * Binds one settings row in one of two modes chosen by item.switch. Switch rows show a
 * SwitchCompat whose changes go to listener.notificationsSwitch, and tapping anywhere on the row
 * flips the switch. Other rows hide the switch and send the row tap to listener.onClick. Because
 * RecyclerView reuses holders, each bind replaces the row's click listener and the switch's change
 * listener instead of adding to them.
 */
package com.belderex.homefeature.view_holders

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.core.util.Utils
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.SettingsAdapter

class SettingsOptionsViewHolder(view: View): RecyclerView.ViewHolder(view) {

    private val optionName: TextView = view.findViewById(R.id.setting_name)
    private val optionSubtitle: TextView = view.findViewById(R.id.setting_subtitle)
    private val rowItem: LinearLayout = view.findViewById(R.id.setting_item)
    private val switch_: SwitchCompat = view.findViewById(R.id.setting_switch)
    private val icon: ImageView = view.findViewById(R.id.icon)

    /**
     * switchOn is the checked state supplied by the adapter; the item itself carries only whether
     * a switch is shown.
     */
    fun bind(item: SettingsAdapter.SettingItem, listener: SettingsAdapter.OnClickListener, switchOn: Boolean) {
        optionName.text = item.optionTitle
        rowItem.tag = item.key
        item.icon?.let {
            icon.setImageDrawable(item.icon)
        }
        if (item.switch) {
            with(switch_) {
                visibility = View.VISIBLE
                // Detaching the listener first means that setting isChecked to the stored state
                // does not fire notificationsSwitch, whether from this item or from an item the
                // holder was bound to earlier.
                setOnCheckedChangeListener(null)
                isChecked = switchOn
                setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        listener.notificationsSwitch(isChecked, item.key)
                    }
                })
                AppModule.themeRepo.applyCurrentTheme(itemView.context, this)
                rowItem.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Flipping isChecked here runs the change listener above, so one tap
                        // reports notificationsSwitch exactly once with the new value and
                        // item.key.
                        switch_.isChecked = !switch_.isChecked
                    }
                })
            }
        } else {
            with(switch_) {
                visibility = View.GONE
                // Replacing the row listener matters because the holder may have been bound to a
                // switch row before, whose listener would otherwise keep toggling a hidden switch.
                rowItem.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener.onClick(item.fragmentName, item.optionTitle, item.key)
                    }
                })
            }
        }
        // subline holds a string resource name that is looked up by name at bind time. A blank
        // value hides the subtitle view.
        if (item.subline.isNotBlank()) {
            optionSubtitle.visibility = View.VISIBLE
            optionSubtitle.text = Utils.getStringResourceFromName(item.subline, itemView.resources, itemView.context.packageName)
        } else {
            optionSubtitle.visibility = View.GONE
        }
    }

}
