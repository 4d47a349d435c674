/*
 * Lets the user pick a notification sound from a list, saving the choice and related flags in
 * private shared preferences and logging analytics events. onCreateView loads the stored index
 * into currentIndex and passes it to the adapter, which calls back through the OnClickListener
 * methods. changeIndex updates the selection, writes preferences and logs an event when the choice
 * is new. playSound previews bundled raw sounds, and chooseLegacySound opens a child dialog.
 */
package com.belderex.homefeature.fragments.settings

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.util.Utils
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.SoundSettingsAdapter
import com.belderex.homefeature.utils.AudioPlayer

class SoundSettingsFragment: Fragment(), SoundSettingsAdapter.OnClickListener {
    companion object {
        const val TAG = "SoundSettingsFragment"
    }
    private val audioPlayer = AudioPlayer()
    private lateinit var adapter: SoundSettingsAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * Stays -1 until onCreateView reads the stored index; changeIndex compares against it to
     * decide whether to log.
     */
    private var currentIndex = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.sound_settings_fragment, container, false)

        recyclerView = view.findViewById(R.id.sounds_recycler_view)
        val sharedPreferences = requireContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)

        currentIndex = Utils.getSoundPreference(sharedPreferences)
        adapter = SoundSettingsAdapter(
            SoundSettingsAdapter.createList(requireContext()),
            Utils.getSoundPreference(sharedPreferences),
            this,
            requireContext()
        )

        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SoundSettingsFragment.adapter
            // Turning off change animations makes notifyItemRangeChanged rebind rows in place,
            // with no crossfade.
            itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        AppModule.adjust.trackEvent("")

        val analytics = AppModule.firebase.analytics()
        analytics.logPageImpression("sound_settings", analytics.currentOrigin, context = context)
    }


    override fun changeIndex(newIndex: Int, newSound: String) {
        adapter.selectedIndex = newIndex
        Log.d("SOUND_SETTINGS", "is $newIndex == ${adapter.selectedIndex}")
        // Rebinds every row, so both the previously selected row and the newly selected one
        // redraw.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
        val sharedPreferences = requireContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        Utils.setSoundPreference(sharedPreferences, newIndex)

        // Any choice other than the legacy item clears the notification-sound-selected flag.
        if(newIndex != Constants.SOUND_PREF_ITEM_LEGACY) {
            Utils.setNotificationSoundSelected(sharedPreferences, false)
        }
        if(newIndex == Constants.SOUND_PREF_ITEM_SYSTEM) {
            // play notification
            audioPlayer.play(requireContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }

        // Only the no-sound index disables sound; every other index turns it back on.
        if(newIndex == Constants.SOUND_PREF_NO_SOUND) {
            Utils.setSoundEnabled(sharedPreferences, false)
        } else {
            Utils.setSoundEnabled(sharedPreferences, true)
        }

        // With currentIndex 2, tapping item 2 again logs nothing, but the legacy item logs even
        // when reselected, as long as newSound is not blank.
        if(newIndex != currentIndex || (newIndex == Constants.SOUND_PREF_ITEM_LEGACY && newSound.isNotBlank())) {
            currentIndex = newIndex

            // currentIndex now equals newIndex, so the logged label describes the new selection.
            val oldSource: String = when (currentIndex) {
                Constants.SOUND_PREF_ITEM_DEFAULT -> "default"
                Constants.SOUND_PREF_ITEM_SYSTEM -> "system_settings"
                else -> Utils.getSoundFileName(sharedPreferences).toString()
            }
            AppModule.firebase.analytics().logSettingsEvent("select", "sound", oldSource)
        }
    }

    /**
     * newIndex is not used; the method only redraws every row.
     */
    override fun refreshIndex(newIndex: Int) {
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    override fun playSound(soundName: String) {
        val sound = Uri.parse("android.resource://" + requireContext().packageName + "/raw/" + soundName)
        audioPlayer.play(requireContext(), sound)
    }

    override fun chooseLegacySound() {
        val ft = childFragmentManager.beginTransaction()
        val newFragment = LegacySoundSettingsFragment()
        // Throws if the fragment is not attached, since it has no child fragment manager then.
        newFragment.show(ft, "dialog")
    }
}
