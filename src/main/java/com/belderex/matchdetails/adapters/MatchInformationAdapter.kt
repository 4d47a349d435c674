/*
 * Turns a MatchInfoObject into rows for a nested list and binds them. createList puts a kick-off
 * row first and then keeps only the info entries that pass content, country and ad filters, and
 * the adapter copies that list in at construction. Binding alternates row backgrounds by position
 * parity and picks an icon for each row. Only promotion entries use the extended bind with
 * call-to-action, tracking and ad fields.
 */
package com.belderex.matchdetails.adapters

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.CompetitionUtils
import com.belderex.core.util.Utils
import com.belderex.core.util.ui.inflate
import com.belderex.matchdetails.R
import com.belderex.matchdetails.view_holders.MatchInfoRowViewHolder
import com.belderex.models.MatchInfo
import com.belderex.models.MatchInfoObject
import java.util.ArrayList
import java.util.Locale

class MatchInformationAdapter(data: List<MatchInformationAdapter.RecyclerViewItem>, val context: Context) : CyreZaSimpleAdapter<MatchInformationAdapter.RecyclerViewItem, MatchInfoRowViewHolder>() {
    interface RecyclerViewItem
    private data class MatchInfoItem(val data: MatchInfo) : RecyclerViewItem
    /**
     * Stores the raw kick-off value with the resources and clock format, and formats it anew each
     * time kickOffTime is read.
     */
    private data class KickOffItem(private val _kickOff: Long, private val resources: Resources, private val is24format: Boolean) : RecyclerViewItem {
        val kickOffTime: String
            get() = CompetitionUtils.formatMatchDate(_kickOff, true, resources, is24format)
    }

    private var firstBackgroundColor: Int = 0
    private val secondBackgroundColor: Int
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchInfoRowViewHolder {
        return MatchInfoRowViewHolder(parent.inflate(R.layout.match_info_row))
    }

    override fun onBindViewHolder(holder: MatchInfoRowViewHolder, position: Int) {
        val item = items[position]
        // Even positions, including the kick-off row at 0, take firstBackgroundColor, and odd ones
        // take secondBackgroundColor.
        val backgroundColor = if (position % 2 == 0) firstBackgroundColor else secondBackgroundColor
        if (item is MatchInfoItem) {
            if (item.data.infoType == "promotion") {
                val icon = context.resources.getDrawable(R.drawable.ic_broadcast, context.theme)
                holder.bind(item.data.infoType, item.data.icon, icon, item.data.title, item.data.subtitle, backgroundColor, item.data.iconUrl, item.data.ctaTitle, item.data.ctaColor, item.data.ctaUrl, item.data.internalTrackingUrl, item.data.externalTrackingUrl, item.data.sponsored, item.data.adReference)
            } else {
                // Unrecognised or null icon keys fall back to the generic info icon.
                val icon: Drawable = when (item.data.icon) {
                    "stream" -> context.resources.getDrawable(R.drawable.ic_broadcast, context.theme)
                    "venue" -> context.resources.getDrawable(R.drawable.ic_stadium, context.theme)
                    "referee" -> context.resources.getDrawable(R.drawable.ic_referee, context.theme)
                    "weather" -> context.resources.getDrawable(R.drawable.ic_wi_day_rain, context.theme)
                    else -> context.resources.getDrawable(R.drawable.ic_info, context.theme)
                }
                holder.bind(item.data.infoType, item.data.icon, icon, item.data.title, item.data.subtitle, backgroundColor)
            }
        } else if (item is KickOffItem) {
            val icon = context.resources.getDrawable(R.drawable.ic_baseline_calendar_today_24px, context.theme)
            // The kick-off row passes empty type and icon strings, shows the formatted time as the
            // title and the kick-off label as the subtitle.
            holder.bind("", "", icon, item.kickOffTime, context.getString(com.belderex.R.string.match_info_kick_off), backgroundColor)
        }
    }

    companion object {
        fun createList(data: MatchInfoObject, resources: Resources, is24format: Boolean): List<RecyclerViewItem> {
            val list: MutableList<RecyclerViewItem> = ArrayList()
            list.add(KickOffItem(data.kickOff, resources, is24format))
            // items is asserted non-null, so a MatchInfoObject without items throws
            // NullPointerException here.
            for (info in data.items!!) {
                // Entries with no type, icon, title or subtitle at all are dropped.
                if (info.infoType == null && info.icon == null && info.title == null && info.subtitle == null) continue
                // An entry with no country is kept everywhere, and one with a country is kept only
                // when it equals the default locale's country.
                if (info.country != Utils.getCountry(Locale.getDefault()) && info.country != null) continue
                if (info.sponsored && !AdLibraryService.showAds()) continue
                // Together with the line above: when ads show, sponsored entries stay and
                // ad-free-only ones go, and the reverse happens when ads don't show. An entry with
                // both flags is always dropped.
                if (info.showOnlyAdFree && AdLibraryService.showAds()) continue
                list.add(MatchInfoItem(info))
            }
            return list
        }
    }

    init {
        // Resolved once here from the given context.
        secondBackgroundColor = ContextCompat.getColor(context, R.color.details_second_item_background)
        items.clear()
        items.addAll(data)
    }
}
