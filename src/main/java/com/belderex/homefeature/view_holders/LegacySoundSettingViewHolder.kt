/*
 * Shows one selectable sound in a radio-style list. The title is a string resource looked up by
 * the sound id, and the radio button shows isSelected. Tapping the radio button only selects the
 * sound. Tapping the row selects it and plays it. The play button only plays it.
 */
package com.belderex.homefeature.view_holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.core.util.Utils
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.LegacySoundSettingsAdapter
import com.belderex.models.Sound

class LegacySoundSettingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val title: TextView = view.findViewById(R.id.sound_title)
    val radioButton: AppCompatRadioButton = view.findViewById(R.id.radio_button)
    private val row: ConstraintLayout = view.findViewById(R.id.legacy_sound_settings_row)
    private val playButton: ImageView = view.findViewById(R.id.play_button)

    fun bind(
        item: Sound,
        listener: LegacySoundSettingsAdapter.OnClickListener,
        isSelected: Boolean
    ) {
        title.text = Utils.getStringResourceFromName(
            item.id,
            itemView.resources,
            itemView.context.packageName
        )

        radioButton.isChecked = isSelected

        radioButton.setOnClickListener {
            // findViewById on a view whose own id matches returns that view, so this passes the
            // radio button itself, as the row handler does.
            listener.onClick(item, radioButton.findViewById(R.id.radio_button))
        }

        row.setOnClickListener {
            radioButton.isChecked = true
            listener.onClick(item, radioButton)
            val filename = item.filename
            // A sound without a filename can still be selected but plays nothing.
            if (null != filename) {
                listener.playSound(filename)
            }
        }

        playButton.setOnClickListener{
            val filename = item.filename
            if (null != filename) {
                listener.playSound(filename)
            }
        }

        AppModule.themeRepo.applyCurrentTheme(itemView.context, radioButton)
    }
}
