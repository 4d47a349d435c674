/*
 * Lists sounds as radio rows and marks as active the row whose file name matches the one stored in
 * shared preferences; the stored name is read again on every bind. The active row's radio button
 * is kept in currentRadioButton, and clicks go to the OnClickListener passed in.
 */
package com.belderex.homefeature.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatRadioButton

import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.Utils
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.R
import com.belderex.homefeature.view_holders.LegacySoundSettingViewHolder
import com.belderex.models.Sound

class LegacySoundSettingsAdapter(data: List<Sound>, val listener: OnClickListener, val context: Context): CyreZaSimpleAdapter<Sound, LegacySoundSettingViewHolder>() {

    init {
        items.clear()
        items.addAll(data)
    }

    /**
     * Set only while binding the active row; binding any other row leaves it unchanged.
     */
    var currentRadioButton: AppCompatRadioButton? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LegacySoundSettingViewHolder {
        return LegacySoundSettingViewHolder(parent.inflate(R.layout.legacy_sound_setting_row))
    }

    override fun onBindViewHolder(holder: LegacySoundSettingViewHolder, position: Int) {
        val sharedPref = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        val sound = Utils.getSoundFileName(sharedPref)
        // A sound with no filename counts as active when the stored name is empty.
        val activated = (items[position].filename == sound) or (items[position].filename == null && sound!!.isEmpty())
        holder.bind(items[position], listener, activated)
        if (activated) {
            currentRadioButton = holder.radioButton
        }
    }

    interface OnClickListener {
        fun playSound(soundName: String)
        fun onClick(soundItem: Sound, newRadioButton: AppCompatRadioButton)
    }
}
