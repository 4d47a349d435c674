/*
 * Shows settings groups that are read from a bundled JSON raw resource, and logs analytics each
 * time the screen resumes. onCreate reads and parses the JSON with Gson into SettingsGroupList. It
 * turns the data into groups through AdFreeSettingsAdapter.createList and builds the adapter.
 * onCreateView later attaches that adapter to a RecyclerView with a vertical LinearLayoutManager.
 * The adapter has to exist before onCreateView runs, which is why it is built in onCreate.
 */
package com.fentalix.inapppurchase.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalix.inapppurchase.R
import com.fentalix.inapppurchase.adapters.AdFreeSettingsAdapter
import com.belderex.AppModule
import com.belderex.models.SettingsGroupList
import com.google.gson.Gson

class AdFreeSettingsFragment : Fragment() {

    private lateinit var prefs: SharedPreferences
    private lateinit var recyclerView: RecyclerView
    private lateinit var settingsAdapter: AdFreeSettingsAdapter


    companion object {
        const val TAG = "AdFreeSettingsFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inputStream = resources.openRawResource(R.raw.ad_free_settings)
        // use closes the reader, and the raw stream under it, after the whole text has been read,
        // even if reading throws.
        val json = inputStream.bufferedReader().use { it.readText() }
        // If the JSON does not match SettingsGroupList, Gson throws here, and the fragment fails
        // to create.
        val settingsList = Gson().fromJson(json, SettingsGroupList::class.java)
        // context!! throws if the fragment is detached; it is always attached by the time onCreate
        // runs.
        val settingsGroups =
            AdFreeSettingsAdapter.createList(
                settingsList.data,
                resources,
                context!!.packageName
            )

        prefs = context!!.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)

        settingsAdapter =
            AdFreeSettingsAdapter().apply { setData(settingsGroups) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.ad_free_settings_fragment, container, false)
        // A new view is made on each onCreateView, but the same adapter instance, created once in
        // onCreate, is reattached to it.
        recyclerView = view.findViewById<RecyclerView>(R.id.ad_free_settings_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = settingsAdapter
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        AppModule.adjust.trackEvent("")

        // The page impression is logged on every resume, so coming back to this screen counts as
        // another impression.
        AppModule.firebase.analytics().run {
            logPageImpression(
                screenName = "ad_free_settings",
                origin = currentOrigin,
                context= context
            )
        }
    }



}
