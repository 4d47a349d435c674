/*
 * Binds three kinds of SoundSettingsAdapter rows that share one layout, one bind overload per item
 * type. Each overload first sets the visibility of the radio button, sound icon, play button and
 * subline, because a reused holder may still show the views of another type. SoundOption rows show
 * a radio button checked when item.index equals currentIndex. SoundItem rows offer a preview
 * through playSound only while their index matches currentIndex. LegacySoundItem rows open the
 * legacy chooser, and their subline shows the name of the stored sound file looked up in a bundled
 * JSON list.
 */
package com.belderex.homefeature.view_holders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.core.util.Utils
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.SoundSettingsAdapter
import com.belderex.models.SoundOptionsList
import com.google.gson.Gson

class SoundSettingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val title: TextView = view.findViewById(R.id.sound_title)
    private val subline: TextView = view.findViewById(R.id.sound_subline)
    private val radioButton: AppCompatRadioButton = view.findViewById(R.id.radio_button)
    private val soundIcon = view.findViewById<ImageView>(R.id.sound_icon)
    /**
     * Captured at construction, before any bind, so the layout's own drawable can be restored
     * after index 3 has replaced it.
     */
    private val defaultSoundIcon = soundIcon.drawable
    private val playButton = view.findViewById<ImageView>(R.id.play_button)
    private val row = view.findViewById<ConstraintLayout>(R.id.settings_row)


    fun bind(item: SoundSettingsAdapter.SoundOption, listener: SoundSettingsAdapter.OnClickListener, currentIndex: Int) {
        with(radioButton) {
            visibility = View.VISIBLE
        }
        with(soundIcon) {
            visibility = View.VISIBLE

        }
        with(playButton) {
            visibility = View.INVISIBLE
        }
        with(subline) {
            visibility = View.VISIBLE
        }
        title.text = item.title
        subline.text = item.subline

        // The else branch is needed so that a holder reused after showing index 3 does not keep
        // the ic_no_sound image.
        if(item.index == 3) soundIcon.setImageResource(com.belderex.R.drawable.ic_no_sound)
        else soundIcon.setImageDrawable(defaultSoundIcon)

        // Only the option whose index equals currentIndex is checked: with currentIndex 1, option
        // 1 is checked and options 0, 2 and 3 are cleared.
        if(item.index == currentIndex) radioButton.isChecked = true
        else radioButton.isChecked = false

        row.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // Index 2 does not change the index directly but calls chooseLegacySound; every
                // other index goes through changeIndex.
                if (item.index != 2) {
                listener.changeIndex(item.index)
                }else listener.chooseLegacySound()
            }
        })

        AppModule.themeRepo.applyCurrentTheme(itemView.context, radioButton)
    }

    fun bind(item: SoundSettingsAdapter.SoundItem, listener: SoundSettingsAdapter.OnClickListener, currentIndex: Int){

        with(radioButton) {
            visibility = View.INVISIBLE
        }
        with(soundIcon) {
            visibility = View.INVISIBLE
        }
        with(playButton) {
            visibility = View.VISIBLE
        }
        with(subline) {
            visibility = View.GONE
        }
        title.text = item.title


        // With currentIndex 0, an item with index 0 is fully opaque and plays soundName on tap,
        // while an item with index 1 is drawn at 0.4 alpha and has no click listener.
        if (currentIndex == item.index) {
            itemView.alpha = 1f
            row.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener.playSound(item.soundName)
                }
            })
        } else {
            itemView.alpha = 0.4f
            row.setOnClickListener(null)
        }
    }


fun bind(item: SoundSettingsAdapter.LegacySoundItem, listener: SoundSettingsAdapter.OnClickListener, currentIndex: Int) {
    println("bind() -> $currentIndex == ${item.index}")
    with(radioButton) {
        visibility = View.INVISIBLE
    }
    with(soundIcon) {
        visibility = View.INVISIBLE
    }
    with(playButton) {
        visibility = View.INVISIBLE
    }
    with(subline) {
        visibility = View.VISIBLE
    }
    title.text = item.title
    subline.text = item.subline


    if (currentIndex == item.index) {
        itemView.alpha = 1f
        // The clickable and focusable flags are set on itemView, and the click listener is set on
        // row; both are switched together so that dimmed rows accept neither.
        itemView.isClickable = true
        itemView.isFocusable = true
        row.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener.chooseLegacySound()
            }
        })
    } else {
        itemView.alpha = 0.4f
        itemView.isClickable = false
        itemView.isFocusable = false
        row.setOnClickListener(null)
    }

    // The raw sounds resource is read and parsed with Gson into a SoundOptionsList on every bind
    // of this row type.
    val jsonString = itemView.resources.openRawResource(com.belderex.R.raw.sounds).bufferedReader().use { it.readText() }


    val sharedPreferences = itemView.context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
    val soundsList = Gson().fromJson(jsonString, SoundOptionsList::class.java)
    // getSoundFileName reads from the ta4PrefFile preferences. The entry whose filename equals
    // this value is used, and find returns null when nothing matches, including when fileName is
    // null.
    val fileName: String? = Utils.getSoundFileName(sharedPreferences)
    val partyPeopleSound = soundsList.items.find { sound -> sound.filename == fileName }

     // The entry's id is resolved as a string resource name. If no entry matched, the subline
     // keeps item.subline from above.
     partyPeopleSound?.let {
        subline.text = Utils.getStringResourceFromName(
            it.id,
            itemView.resources,
            itemView.context.packageName)}
}
}
