/*
 * Shows notification settings as a flat list of section headers and setting rows, built by
 * createList from PushNotificationSetting groups and a settings array indexed by push bit.
 * getItemViewType maps header items to TYPE_HEADER, and both onCreateViewHolder and
 * onBindViewHolder pick the holder and cast the item by that type, so an item's isHeader must
 * match its class.
 */
package com.belderex.homefeature.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.R
import com.belderex.homefeature.listener.OnNotificationSettingClickedListener
import com.belderex.homefeature.view_holders.HeaderRowViewHolder
import com.belderex.models.PushCategory
import com.belderex.models.PushNotificationSetting

class NotificationSettingsAdapter(val listener: OnNotificationSettingClickedListener) : CyreZaSimpleAdapter<NotificationSettingsAdapter.SectionItem, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            TYPE_HEADER -> HeaderRowViewHolder(parent.inflate(R.layout.row_header))
            else -> NotificationSettingRowViewHolder(parent.inflate(R.layout.row_notification_settings))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType != TYPE_HEADER) {
            (holder as NotificationSettingRowViewHolder).bind(items[position] as SettingItem, listener)
        } else {
            val item = items[position] as SettingHeader
            with(holder as HeaderRowViewHolder) {
                bind(item.name)
                // The first header has no divider above it; every later header shows one.
                divider.visibility = if (position == 0) View.GONE else View.VISIBLE
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position].isHeader) {
            TYPE_HEADER
        } else {
            // Any value other than TYPE_HEADER creates a setting row.
            super.getItemViewType(position)
        }
    }

    class SettingHeader(val name: String): SectionItem {
        override val isHeader: Boolean
            get() = true
    }

    class SettingItem(val pushCategory: PushCategory, val checked: Boolean?): SectionItem {
        override val isHeader: Boolean
            get() = false
    }

    interface SectionItem {
        val isHeader: Boolean
    }

    companion object {
        private const val TYPE_HEADER = 2

        /**
         * Each group adds its headline as a header, then one item per category. A category with a
         * pushBit is checked when settings at that index equals 1, so settings must contain that
         * index. A category without one gets null, which hides its switch. Example: group "News"
         * with a bit-3 category (settings[3] = 1) and one with no bit gives [Header News, Item
         * true, Item null].
         */
        fun createList(data: List<PushNotificationSetting>, settings: Array<Int>): List<SectionItem> {
            return if (data.isNotEmpty()) {
                val result = mutableListOf<SectionItem>()
                data.forEach {
                    result.add(SettingHeader(it.headline))
                    result.addAll(it.pushCategories.map { category ->
                        category.pushBit?.let { bit ->
                            val checked = settings[bit] == 1
                            SettingItem(category, checked)
                        } ?: SettingItem(category, null)
                    })
                }
                result
            } else {
                emptyList()
            }
        }
    }
}
