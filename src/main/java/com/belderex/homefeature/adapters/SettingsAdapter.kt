/*
 * Builds and shows a settings list made of section headers, push-group rows and option rows.
 * createList flattens SettingsGroup menu data into a list of RecyclerViewItem, dropping entries
 * filtered by news availability, API level, instant-app mode and locale language, and the init
 * block copies that list into items. Each item reports its own view type. getItemViewType hands
 * that type to onCreateViewHolder to choose a row layout, and onBindViewHolder uses it to cast the
 * item and holder back to matching types. Switch state for option rows is read from the
 * SharedPreferences passed in, with a few keys routed to other sources.
 */
package com.belderex.homefeature.adapters

import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.Utils
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.R
import com.belderex.homefeature.fragments.settings.DebugSettingsFragment
import com.belderex.homefeature.listener.OnPushGroupInfoClickListener
import com.belderex.homefeature.view_holders.HeaderRowViewHolder
import com.belderex.homefeature.view_holders.SelectPushGroupRowViewHolder
import com.belderex.homefeature.view_holders.SettingsOptionsViewHolder
import com.belderex.models.SettingsGroup
import com.belderex.models.SettingsItem
import com.belderex.models.coredata.PushGroupInfo
import java.util.Locale

/**
 * Option-row clicks go to settingsListener, while push-group rows need listener to be non-null
 * when they are bound because it is dereferenced with !!.
 */
class SettingsAdapter(
    data: List<RecyclerViewItem>,
    var listener: OnPushGroupInfoClickListener?,
    var settingsListener: OnClickListener,
    var preferences: SharedPreferences
) : CyreZaSimpleAdapter<SettingsAdapter.RecyclerViewItem, RecyclerView.ViewHolder>() {
    /**
     * Common type of every row; itemViewType must be one of the companion constants so that
     * creation and binding pick matching holder and item classes.
     */
    interface RecyclerViewItem {
        val itemViewType: Int
    }

    interface OnClickListener {
        fun onClick(fragmentName: String, title: String, key: String)
        fun notificationsSwitch(checked: Boolean, key: String)
    }

    /**
     * Unknown view types fall back to a header row, so an item with any other itemViewType still
     * gets a holder, though onBindViewHolder binds nothing for it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            PUSH_GROUP_TYPE -> SelectPushGroupRowViewHolder(parent.inflate(R.layout.row_select_pushgroup))
            SETTINGS_OPTIONS_TYPE -> SettingsOptionsViewHolder(parent.inflate(R.layout.row_settings))
            HEADER -> HeaderRowViewHolder(parent.inflate(R.layout.row_header))
            else -> HeaderRowViewHolder(parent.inflate(R.layout.row_header))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val recyclerViewItem: RecyclerViewItem = items[position]
        when (recyclerViewItem.itemViewType) {
            HEADER -> {
                val header: Header = recyclerViewItem as Header
                (holder as HeaderRowViewHolder).bind(header.headerTitle)
                // The first header built by createList has location 0, so only the top section
                // hides its divider, while later headers (location 1, 2, ...) show it.
                holder.divider.visibility =
                    if (header.location == 0) View.GONE else View.VISIBLE
            }
            PUSH_GROUP_TYPE -> {
                val pushgroup: PushGroup = recyclerViewItem as PushGroup
                val pushGroupRowViewHolder : SelectPushGroupRowViewHolder = holder as SelectPushGroupRowViewHolder
                pushGroupRowViewHolder.bind(pushgroup.pushGroupInfo,listener!!)
            }
            SETTINGS_OPTIONS_TYPE -> {
                val setting: SettingItem = recyclerViewItem as SettingItem
                val settingsOptionsViewHolder: SettingsOptionsViewHolder =
                    holder as SettingsOptionsViewHolder
                // Non-switch rows are always bound unchecked. For switches, the notification key
                // reads the debug setting while the API is in debug mode and the live setting
                // otherwise. The test-environment switch mirrors API debug mode itself, and any
                // other key reads its boolean preference, falling back to the item's default.
                val isChecked = if (setting.switch) when (setting.key) {
                    "PREF_ITEM_NOTIFICATION_ENABLED" -> if (!AppModule.remoteService.isApiDebug()) Utils.liveNotificationsEnabled(
                        preferences
                    ) else DebugSettingsFragment.isDebugNotificationsEnabled(preferences)
                    "DEBUG_TEST_ENVIRONMENT" ->                         //special case switch -> api_debug
                        AppModule.remoteService.isApiDebug()

                    "DEBUG_KEY_ACTIVATE_LIVE_PUSHES" -> Utils.liveNotificationsEnabled(
                        preferences
                    )
                    else -> preferences.getBoolean(setting.key, setting.defaultValue)
                } else false
                settingsOptionsViewHolder.bind(setting, settingsListener, isChecked)
            }
        }
    }

    /**
     * Delegates to the item, so the type always matches the data class at that position.
     */
    override fun getItemViewType(position: Int): Int {
        val recyclerViewItem: RecyclerViewItem = items[position]
        return recyclerViewItem.itemViewType
    }

    data class PushGroup(val pushGroupInfo: PushGroupInfo): RecyclerViewItem {
        override val itemViewType: Int
            get() = PUSH_GROUP_TYPE
    }

    /**
     * subline defaults to empty, and createList also turns a null subline or fragmentName into an
     * empty string.
     */
    data class SettingItem(
        val fragmentName: String,
        val optionTitle: String,
        val switch: Boolean,
        var icon: Drawable?,
        val key: String,
        val defaultValue: Boolean,
        val subline: String = ""
    ) : RecyclerViewItem {
        override val itemViewType: Int
            get() = SETTINGS_OPTIONS_TYPE
    }

    /**
     * location is the header's zero-based index among headers in createList, not its adapter
     * position.
     */
    data class Header(
        val headerTitle: String,
        val location: Int
    ) : RecyclerViewItem {
        override val itemViewType: Int
            get() = HEADER
    }



    companion object {
        private const val SETTING_PUSH_GROUP_TEAM = "settings_group_teams"

        const val PUSH_GROUP_TYPE = 1
        const val SETTINGS_OPTIONS_TYPE = 3
        const val HEADER = 2

        /**
         * Walks the groups in order, adding a header for each one, then its entries unless the
         * group is the team group.
         */
        fun createList(
            settingsMenuData: List<SettingsGroup>,
            resources: Resources,
            packageName: String,
            theme: Resources.Theme
        ): List<RecyclerViewItem> {
            val ret: MutableList<RecyclerViewItem> = mutableListOf()

            // Counts headers only, so with three groups the headers get 0, 1 and 2 no matter how
            // many rows sit between them.
            var location = 0
            val bNewsAvailable = Utils.isNewsAvailable()
            for (group in settingsMenuData) {
                ret.add(
                    Header(
                        Utils.getStringResourceFromName(
                            group.setting,
                            resources,
                            packageName
                        ),
                        location++
                    )
                )

                // the team group only gets its header
                if (group.setting != SETTING_PUSH_GROUP_TEAM) {
                    for (entry in group.data) {
                        // News notification entries are dropped whenever news is not available.
                        if (!bNewsAvailable && entry.key == "PREF_ITEM_NOTIFICATION_NEWS_ENABLED") {
                            //news notifications are disabled
                            continue
                        }
                        // Writes the label onto the passed-in entry itself, so the input data is
                        // changed as a side effect. The version-code key shows the version code,
                        // and other keys are looked up as string resources named by the key.
                        entry.label = if (entry.key == "DEBUG_KEY_VERSION_CODE") {
                            Utils.getVersionCode().toString()
                        } else {
                            Utils.getStringResourceFromName(
                                entry.key,
                                resources,
                                packageName
                            )
                        }
                        val drawable = Utils.getDrawableResourceFromName(
                            entry.icon,
                            resources,
                            packageName,
                            theme
                        )
                        // A maxApi of 0 means no limit. Otherwise the entry shows only below that
                        // level, so maxApi 29 keeps it on SDK 28 and drops it on SDK 29.
                        if ((entry.maxApi == 0) || (entry.maxApi > Build.VERSION.SDK_INT)) {
                            //filter out stuff that's not available on this api version
                            val item: SettingItem?
                            if (entry.languages == null) {
                                //in the instant app, skip items that aren't meant for it
                                if (AppModule.isInstantApp && (!AppModule.isInstantApp == entry.isInInstantApp)) {
                                    // Reached only in an instant app, for entries whose
                                    // isInInstantApp is false; outside an instant app nothing is
                                    // skipped here.
                                    continue
                                }
                                item = SettingItem(
                                    entry.fragmentName ?: "",
                                    entry.label,
                                    entry.isSwitch,
                                    drawable,
                                    entry.key,
                                    entry.defaultValue,
                                    entry.subline ?: ""
                                )
                                ret.add(item)
                            } else {
                                val languages = entry.languages
                                val loc: Locale = resources.configuration.locale
                                // Entries with a language list are added only when the current
                                // locale's language, as given by Utils.getLanguage, is in that
                                // list, and the instant-app check does not apply to them.
                                if (languages?.contains(Utils.getLanguage(loc)) == true) {
                                    item = SettingItem(
                                        entry.fragmentName ?: "",
                                        entry.label,
                                        entry.isSwitch,
                                        drawable,
                                        entry.key,
                                        entry.defaultValue,
                                        entry.subline ?: ""
                                    )
                                    ret.add(item)
                                }
                            }
                        }
                    }
                }
            }
            return ret
        }
    }

    /**
     * Replaces whatever items already holds with the constructor's data, so the adapter starts
     * with exactly the rows passed in.
     */
    init {
        items.clear()
        items.addAll(data)
    }
}
