/*
 * Shows a dialog listing the sounds read from a bundled JSON raw resource, lets the user preview
 * one and pick it, and saves the pick to shared preferences. The adapter calls back into onClick
 * and playSound. onClick keeps a single radio button checked through adapter.currentRadioButton
 * and records the chosen filename in selectedSound. Save writes that filename and notifies the
 * parent fragment. Every dismissal also asks the parent to refresh.
 */
package com.belderex.homefeature.fragments.settings

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.core.util.Utils
import com.belderex.core.util.ui.getHigherContrastColor
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.LegacySoundSettingsAdapter
import com.belderex.homefeature.adapters.SoundSettingsAdapter
import com.belderex.homefeature.utils.AudioPlayer
import com.belderex.models.Sound
import com.belderex.models.SoundOptionsList
import com.google.gson.Gson

class LegacySoundSettingsFragment : DialogFragment(), LegacySoundSettingsAdapter.OnClickListener {
    // The sound settings screen that shows this dialog as its child, so a dialog that the system
    // recreates finds it again.
    val listener: SoundSettingsAdapter.OnClickListener
        get() = requireParentFragment() as SoundSettingsAdapter.OnClickListener
    /**
     * Assigned in onCreateView, so onResume and the adapter callbacks must not run before the view
     * exists.
     */
    lateinit private var adapter: LegacySoundSettingsAdapter
    lateinit private var recyclerView: RecyclerView
    /**
     * Starts as an empty list so the field holds a valid value before the JSON is parsed.
     */
    private var soundOptions = SoundOptionsList(emptyList())
    /**
     * One player is reused for every preview in this dialog.
     */
    private val audioPlayer = AudioPlayer()

    /**
     * Stays empty until the user taps an item whose filename is non-null.
     */
    private var selectedSound = ""

    companion object {
        private const val SCREEN_NAME = "settings-legacy-sound"
        const val TAG = "LegacySoundSettingsFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.legacy_sound_settings_fragment, container, false)
        recyclerView = view.findViewById(R.id.sounds_recycler_view)
        // Reads the whole raw resource as text, and use closes the reader even if reading throws.
        val soundItemsString = resources.openRawResource(com.belderex.R.raw.sounds).bufferedReader().use { it.readText() }
        val prefs = context!!.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)

        // Malformed JSON makes Gson throw here, and view creation fails with it.
        soundOptions = Gson().fromJson(soundItemsString, SoundOptionsList::class.java)
        adapter =  LegacySoundSettingsAdapter(soundOptions.items, this, context!!)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter

        val cancelButton: Button = view.findViewById(R.id.legacy_cancel_button)
        cancelButton.setOnClickListener {
            dismiss()
        }

        val saveButton: Button = view.findViewById(R.id.legacy_save_button)
        saveButton.setOnClickListener {
            // A blank selection leaves the stored filename unchanged, but the selected flag is
            // still set and the empty string is still passed to the parent.
            if(selectedSound.isNotBlank()) {
                Utils.setSoundFileName(prefs, selectedSound)
            }
            Utils.setNotificationSoundSelected(prefs, true)
            listener.changeIndex(2, selectedSound)
            dismiss()
        }

        // With no theme loaded yet, both buttons keep the text colors from the layout.
        val theme = AppModule.themeRepo.theme.value
        if (theme != null) {
            val color1 = theme.primaryColor
            val color2 = theme.secondaryColor
            val backgroundColor = ContextCompat.getColor(context!!, com.belderex.R.color.app_background)
            val defaultTextColor = ContextCompat.getColor(context!!, com.belderex.R.color.default_text_color)
            val higherContrastColor = getHigherContrastColor(color1, color2, backgroundColor, defaultTextColor)
            cancelButton.setTextColor(higherContrastColor)
            saveButton.setTextColor(higherContrastColor)
        }

        return view
    }

    override fun onClick(soundItem: Sound, newRadioButton: AppCompatRadioButton) {
        if(context == null)return

        // Tapping the row that is already current does nothing. Tapping A and then B sets A as
        // current, then unchecks A and makes B current.
        if(adapter.currentRadioButton != newRadioButton){
            adapter.currentRadioButton?.isChecked = false
            adapter.currentRadioButton = newRadioButton

            // An item with a null filename still moves the check mark, but the previous
            // selectedSound is kept.
            soundItem.filename?.let { selectedSound = it }
        }
    }

    override fun playSound(soundName: String) {
        // soundName must match a raw resource name in this app's package, because the URI is built
        // from the package name plus raw/soundName.
        val audioUri = Uri.parse("android.resource://${context!!.packageName}/raw/$soundName")
        audioPlayer.play(context!!, audioUri);
    }

    override fun onResume() {
        super.onResume()
        recyclerView.adapter?.notifyDataSetChanged()
        AppModule.adjust.trackEvent("")
    }

    /**
     * Runs after save, after cancel and after an outside dismissal, so the parent always
     * refreshes. After a save it runs after changeIndex.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener.refreshIndex(2)
    }
}
