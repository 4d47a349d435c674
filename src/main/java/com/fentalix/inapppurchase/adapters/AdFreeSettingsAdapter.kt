/*
 * Turns settings groups into a flat list of header rows and option rows and shows them in a
 * RecyclerView. createList builds that list from SettingsGroup data, and setData loads it into the
 * adapter. Each item reports a view type, and both onCreateViewHolder and onBindViewHolder use it
 * to pick the holder and the casts. Any other view type goes to the CyreZaItemAdapter base.
 */
package com.fentalix.inapppurchase.adapters

import android.content.res.Resources
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fentalix.inapppurchase.R
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Utils
import com.belderex.core.util.ui.inflate
import com.belderex.models.SettingsGroup

class AdFreeSettingsAdapter : CyreZaItemAdapter<CyreZaItemAdapter.RecyclerViewItem>() {
    interface OnClickListener {
        fun onClick(key: String?)
    }

    data class AdFreeSettingItem(
        val optionTitle: String,
        val key: String
    ) : CyreZaItemAdapter.RecyclerViewItem() {
        override val itemViewType: Int
            get() = SETTINGS_OPTIONS_TYPE
    }

    data class RowHeaderItem(val title: String) : CyreZaItemAdapter.RecyclerViewItem() {
        override val itemViewType: Int
            get() = SETTINGS_HEADER_TYPE
    }

    companion object {
        /**
         * Both holder methods switch on these values, so the header and option constants must stay
         * distinct.
         */
        const val SETTINGS_HEADER_TYPE = -1
        const val SETTINGS_OPTIONS_TYPE = -2

        /**
         * Emits one RowHeaderItem per group, followed by one AdFreeSettingItem per entry in that
         * group. For example, two groups with 1 and 2 entries give header, option, header, option,
         * option, which is five items. Titles are looked up by treating the group setting and the
         * entry key as string resource names.
         */
        fun createList(
            settingsMenuData: List<SettingsGroup>,
            resources: Resources,
            packageName: String
        ): List<CyreZaItemAdapter.RecyclerViewItem> {
            val items: MutableList<CyreZaItemAdapter.RecyclerViewItem> =
                ArrayList()
            for (group in settingsMenuData) {
                val headerTitle =
                    Utils.getStringResourceFromName(group.setting, resources, packageName)
                items.add(RowHeaderItem(headerTitle))

                for (settingsItem in group.data) {
                    // The resolved label is written back into the SettingsGroup entry, so the
                    // caller's input data is changed as a side effect.
                    settingsItem.label =
                        Utils.getStringResourceFromName(settingsItem.key, resources, packageName)
                    items.add(AdFreeSettingItem(settingsItem.label, settingsItem.key))
                }
            }

            return items
        }
    }

    /**
     * The whole list is replaced and every row is redrawn, with no per-item diffing.
     */
    fun setData(list: List<CyreZaItemAdapter.RecyclerViewItem>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            SETTINGS_OPTIONS_TYPE -> {
                AdFreeSettingViewHolder(parent.inflate(R.layout.ad_free_setting_item))
            }
            SETTINGS_HEADER_TYPE -> {
                HeaderRowViewHolder(parent.inflate(R.layout.adfree_row_header))
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below assume the holder was created for this item's view type. A mismatch
        // throws ClassCastException.
        val item = this.items[position]

        when (item.itemViewType) {
            SETTINGS_OPTIONS_TYPE -> {
                (holder as AdFreeSettingViewHolder).bind(item as AdFreeSettingItem)
            }
            SETTINGS_HEADER_TYPE -> {
                (holder as HeaderRowViewHolder).bind((item as RowHeaderItem).title)
            }
            else -> {
                super.onBindViewHolder(holder, position)
            }
        }

    }
}
