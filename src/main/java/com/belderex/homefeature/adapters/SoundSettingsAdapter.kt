/*
 * Builds and shows a sectioned list of notification sound choices in a RecyclerView. The
 * companion's createList turns string resources and Constants preference indices into SectionItem
 * objects, and the init block loads them into the inherited items. Each item's getType decides
 * both which row layout is inflated and which bind call is made. Headers use the shared header
 * row, while every other type shares one sound row holder that receives the item, the click
 * listener and the current selectedIndex.
 */
package com.belderex.homefeature.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import com.belderex.Constants

import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.R
import com.belderex.homefeature.view_holders.HeaderRowViewHolder
import com.belderex.homefeature.view_holders.SoundSettingViewHolder

/**
 * selectedIndex is mutable but is read only when a row is bound, so a new value changes visible
 * rows only after they are bound again.
 */
class SoundSettingsAdapter(
    data: List<SectionItem>,
    var selectedIndex: Int,
    val listener: OnClickListener,
    val context: Context
) :
    CyreZaSimpleAdapter<SoundSettingsAdapter.SectionItem, RecyclerView.ViewHolder>() {

    /**
     * These numbers only need to differ from each other; each SectionItem class returns one of
     * them from getType, and the bind branches switch on the same values.
     */
    companion object {
        private const val TYPE_HEADER = 2
        private const val TYPE_SOUND_OPTION = 3
        private const val TYPE_SOUND_ITEM = 4
        private const val TYPE_LEGACY_OPTION = 5

        /**
         * Produces thirteen entries in four sections: default (header, option and five sound
         * items), then system, legacy and other (a header and one option each). Headers land at
         * positions 0, 7, 9 and 11, which the divider rule in onBindViewHolder depends on. Each
         * option is created with isChecked true.
         */
        fun createList(context: Context): List<SectionItem> {
            return mutableListOf<SectionItem>().apply {
                // Default sound options
                val defaultSoundsHeader = context.getString(com.belderex.R.string.sound_settings_default_headline)
                add(SoundHeader(name = defaultSoundsHeader))
                val defaultSoundName =
                    context.getString(com.belderex.R.string.sound_settings_default_subtitle)
                add(
                    SoundOption(
                        title = context.getString(com.belderex.R.string.sound_settings_default_title),
                        subline = defaultSoundName,
                        isChecked = true,
                        index = Constants.SOUND_PREF_ITEM_DEFAULT
                    )
                )
                // All default sounds
                add(
                    SoundItem(
                        title = context.getString(com.belderex.R.string.sound_settings_default_match_status),
                        index = Constants.SOUND_PREF_ITEM_DEFAULT,
                        soundName = "match_status"
                    )
                )
                // The five default sound items share SOUND_PREF_ITEM_DEFAULT as index and differ
                // in title and soundName; here soundName is passed positionally as the third
                // argument.
                add(
                    SoundItem(
                        title = context.getString(com.belderex.R.string.sound_settings_match_ended),
                        index = Constants.SOUND_PREF_ITEM_DEFAULT,
                        "match_ended"
                    )
                )
                add(
                    SoundItem(
                        title = context.getString(com.belderex.R.string.sound_settings_default_goal),
                        index = Constants.SOUND_PREF_ITEM_DEFAULT,
                        soundName = "goal"
                    )
                )
                add(
                    SoundItem(
                        title = context.getString(com.belderex.R.string.sound_settings_goal_disallowed),
                        index = Constants.SOUND_PREF_ITEM_DEFAULT,
                        soundName = "goal_disallowed"
                    )
                )
                add(
                    SoundItem(
                        title = context.getString(com.belderex.R.string.sound_settings_default_news),
                        index = Constants.SOUND_PREF_ITEM_DEFAULT,
                        soundName = "news"
                    )
                )

                // System sounds
                val systemSoundsHeader = context.getString(com.belderex.R.string.sound_settings_system_headline)
                add(SoundHeader(name = systemSoundsHeader))
                add(
                    SoundOption(
                        title = context.getString(com.belderex.R.string.sound_settings_system_title),
                        subline = context.getString(com.belderex.R.string.sound_settings_system_subtitle),
                        isChecked = true,
                        index = Constants.SOUND_PREF_ITEM_SYSTEM
                    )
                )

                // Legacy sounds
                val legacySoundsHeader = context.getString(com.belderex.R.string.sound_settings_legacy_headline)
                add(SoundHeader(name = legacySoundsHeader))
                add(
                    SoundOption(
                        title = context.getString(com.belderex.R.string.sound_settings_legacy_title),
                        subline = context.getString(com.belderex.R.string.sound_settings_legacy_subtitle),
                        isChecked = true,
                        index = Constants.SOUND_PREF_ITEM_LEGACY
                    )
                )

                // Other sound selection, currently limited to no sound
                val otherSoundsHeader = context.getString(com.belderex.R.string.sound_settings_other_headline)
                add(SoundHeader(name = otherSoundsHeader))
                add(
                    SoundOption(
                        title = context.getString(com.belderex.R.string.sound_settings_no_sound_title),
                        subline = context.getString(com.belderex.R.string.sound_settings_no_sound_subtitle),
                        isChecked = true,
                        index = Constants.SOUND_PREF_NO_SOUND
                    )
                )
            }
        }
    }

    /**
     * Replaces whatever the base class's items holds with the entries of data, in order.
     */
    init {
        items.clear()
        items.addAll(data)
    }

    /**
     * The row type comes from the item's own class, so position 0 from createList, a SoundHeader,
     * yields TYPE_HEADER.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].getType()
    }

    /**
     * Only TYPE_HEADER gets the header layout; option, item and legacy types all take the else
     * branch and share SoundSettingViewHolder, which lets onBindViewHolder cast any non-header
     * holder to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val itemView = parent.inflate(R.layout.row_header)
                HeaderRowViewHolder(view = itemView)
            }
            else -> {
                val itemView = parent.inflate(R.layout.sound_setting_row)
                SoundSettingViewHolder(view = itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on each item's getType agreeing with its class; a mismatch fails with
        // ClassCastException, and a type with no branch leaves the row unbound.
        when (holder.itemViewType) {
            TYPE_HEADER -> {
                val header = items[position] as SoundHeader
                val headerHolder = holder as HeaderRowViewHolder
                headerHolder.bind(header.name)
                // Hidden only for the header at position 0, so in the createList layout the
                // default section has no divider while headers at 7, 9 and 11 show one.
                headerHolder.divider.visibility = if (position == 0) View.GONE else View.VISIBLE
            }
            TYPE_SOUND_OPTION -> {
                val soundOption = items[position] as SoundOption
                val soundOptionHolder = holder as SoundSettingViewHolder
                // Option, item and legacy rows call differently typed bind overloads on the same
                // holder class.
                soundOptionHolder.bind(soundOption, listener, selectedIndex)
            }
            TYPE_SOUND_ITEM -> {
                val soundItem = items[position] as SoundItem
                val soundItemHolder = holder as SoundSettingViewHolder
                soundItemHolder.bind(soundItem, listener, selectedIndex)
            }
            TYPE_LEGACY_OPTION -> {
                val soundItem = items[position] as LegacySoundItem
                val legacyOptionHolder = holder as SoundSettingViewHolder
                legacyOptionHolder.bind(soundItem, listener, selectedIndex)
            }
        }
    }

    /**
     * The adapter only hands this listener to the holders and calls none of its methods itself.
     */
    interface OnClickListener {
        fun changeIndex(newIndex: Int, newSound: String = "")
        fun refreshIndex(newIndex: Int)
        fun chooseLegacySound()
        fun playSound(soundName: String)
    }

    interface SectionItem {
        fun getType(): Int
    }

    class SoundHeader(val name: String) : SectionItem {
        override fun getType(): Int = TYPE_HEADER
    }

    class SoundOption(
        val title: String,
        val subline: String,
        val isChecked: Boolean,
        val index: Int
    ) : SectionItem {
        override fun getType(): Int = TYPE_SOUND_OPTION
    }

    class SoundItem(
        val title: String,
        val index: Int,
        val soundName: String
    ) : SectionItem {
        override fun getType(): Int = TYPE_SOUND_ITEM
    }

    class LegacySoundItem(
        val title: String,
        val subline: String,
        val index: Int
    ) : SectionItem {
        override fun getType(): Int = TYPE_LEGACY_OPTION
    }
}
