/*
 * Shows a push group's teams as notification toggles, loads their saved on/off settings and writes
 * changes back. onCreate wires two view models: the push group data stream drives the refresh
 * spinner and error text, and each value it passes on triggers a settings fetch that is copied
 * into settingsArray and merged with the teams into adapter rows. A toggle writes one entry of
 * settingsArray and stores the whole array, and onPause syncs settingsJSON, kept current by the
 * notificationSettings observer, only after a toggle. Observers owned by the fragment deliver only
 * once it is started, after onCreateView has bound the views their callbacks touch.
 */
package com.belderex.homefeature.fragments.favourites

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belderex.AppModule
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.homefeature.HomeActivity
import com.belderex.homefeature.PushGroupViewModel
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.TeamNotificationsAdapter
import com.belderex.homefeature.listener.OnPushGroupTeamClickListener
import com.belderex.models.PushGroupTeam
import com.belderex.view_models.NotificationViewModel
import com.google.gson.JsonObject
import java.util.Locale

/**
 * Acts as the adapter's click listener, so every toggle comes back through onPushGroupTeamClicked.
 */
class TeamNotificationsFragment : Fragment(), OnPushGroupTeamClickListener {
    internal lateinit var recyclerView: RecyclerView
    internal lateinit var scrollView: NestedScrollView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var errorTextView: TextView
    private lateinit var debugTextView: TextView
    private lateinit var pushGroupViewModel: PushGroupViewModel
    internal lateinit var notificationViewModel: NotificationViewModel
    internal var adapter: TeamNotificationsAdapter? = null
    private lateinit var layoutAnimationController: LayoutAnimationController

    /**
     * Indexed by a team's bitValue, holding 1 for on and 0 for off.
     */
    internal var settingsArray: MutableList<Int> = mutableListOf()
    internal var pushGroupId: Int = -1
    /**
     * Id of a TeamHeader to scroll to after loading; -1 means no scrolling.
     */
    internal var scrollTo: Int = -1
    /**
     * Latest settings object from notificationSettings; this is what onPause sends.
     */
    private var settingsJSON = JsonObject()

    private lateinit var prefs: SharedPreferences

    /**
     * Set by any toggle; gates the sync in onPause.
     */
    private var settingsChanged: Boolean = false
    /**
     * Read once in onCreate, passed to the adapter and used to show the debug text.
     */
    private var debugAllTeamsActive = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        layoutAnimationController = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_collapse_down)

        // Bundle.getInt yields 0 for a missing key, so -1 results only when the fragment has no
        // arguments at all.
        pushGroupId = arguments?.getInt("pushGroupId") ?: -1
        scrollTo = arguments?.getInt("scrollToCompetition") ?: -1

        prefs = requireContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        debugAllTeamsActive = Utils.debugAllTeamsActive(prefs)
        adapter = TeamNotificationsAdapter(this, debugAllTeamsActive)
        pushGroupViewModel = ViewModelProvider(this).get(PushGroupViewModel::class.java)
        notificationViewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        notificationViewModel.notificationSettings.observe(
            this,
            Observer { settingsJSON ->
                Log.d("ALL_NOTIFICATION", settingsJSON.toString())
                // A null emission leaves the previously received object in place.
                settingsJSON?.let { this.settingsJSON = it }
            }
        )

        val locale = Locale.getDefault()
        notificationViewModel.loadData(Utils.getCountry(locale), 1, Utils.getLanguage(locale), Utils.getVersionCode())
        notificationViewModel.setPushGroupId(pushGroupId)

        // Load push group data and settings
        pushGroupViewModel.pushGroupData
            .map {
                // The spinner stops on any finished state, success or error.
                if (it.state != Resource.Companion.State.LOADING) {
                    swipeRefreshLayout.isRefreshing = false
                }

                // The error text shows only when a load failed and no rows exist yet, so a failed
                // refresh keeps the old rows visible.
                errorTextView.visibility = if (it.state == Resource.Companion.State.ERROR && adapter?.items.isNullOrEmpty()) View.VISIBLE else View.GONE
                // Each Resource is reduced to its payload, so the observer below sees data rather
                // than states.
                it.data
            }
            .getDistinct()
            .observe(this, Observer { pushGroupData ->
                pushGroupData?.let { pgd ->
                    settingsArray.clear()
                    // settingsArray was cleared just before this, so a reload refills it from
                    // index 0 instead of shifting old values.
                    notificationViewModel.getSettingsForPushGroup(pushGroupId)
                        .doOnSuccess { settings ->
                            Log.d("PUSH_SETTINGS", "settings = $settings")
                            for ((index, value) in settings.withIndex()) {
                                // Each setting is stringified and parsed, so index i holds setting
                                // i; settings [1,0,1] become settingsArray [1,0,1].
                                settingsArray.add(index, value.toString().toInt())
                            }

                            Log.d("PUSH_SETTINGS", "settingsArray = $settingsArray")
                            // Rows are built from the teams together with the settings, which
                            // decide each toggle's state.
                            val items = TeamNotificationsAdapter.createList(pgd.data, settingsArray.toTypedArray())

                            adapter!!.setData(items, false)

                            // Wait briefly for the list to be laid out before scrolling to the requested competition
                            Thread(Runnable {
                                // Runs on a separate thread and waits 150 ms so the new rows have
                                // a chance to be laid out before their positions are read.
                                Thread.sleep(150)
                                Log.d("ALL_NOTIFICATION_SIZE", adapter?.itemCount.toString())
                                if (scrollTo != -1) {
                                    adapter?.items?.let { list ->
                                        for (i in list.indices) {
                                            val item = list[i]
                                            // Only header rows are matched, by their id against
                                            // scrollTo.
                                            if (item is TeamNotificationsAdapter.TeamHeader) {
                                                if (item.id == scrollTo) {
                                                    Log.d("ALL_NOTIFICATION_SIZE","scrolling TO $i")
                                                    // post moves the view work back to the UI thread,
                                                    // since this loop runs on the background thread.
                                                    scrollView.post {
                                                        // The child is looked up by the adapter index; if no
                                                        // view exists at that index, nothing scrolls.
                                                        recyclerView.getChildAt(i)?.let { child ->
                                                            val scroll = child.y.toInt()
                                                            // Stops any fling in progress so the smooth scroll
                                                            // starts from rest.
                                                            scrollView.fling(0)
                                                            scrollView.smoothScrollTo(0, scroll)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }).start()

                        }.subscribe()
                }
            })


        // Started after both observers are registered, so its results reach them.
        pushGroupViewModel.loadPushGroupData(Utils.getCountry(locale), 1, Utils.getLanguage(locale), Utils.getVersionCode(), pushGroupId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_add_teams, container, false)

        if (activity is HomeActivity) {
            activity?.invalidateOptionsMenu()
        }

        recyclerView = view.findViewById(R.id.favourites_teams_recycler_view)
        scrollView = view.findViewById(R.id.teams_scroll_view)
        errorTextView = view.findViewById(eu.cyreza.cyreza_wm.homefeature.R.id.data_error_text_view)
        debugTextView = view.findViewById(R.id.debug_info)
        recyclerView.layoutManager = LinearLayoutManager(activity)

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        // The refreshed data flows through the same map and observer chain, which clears the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener { pushGroupViewModel.refresh() }

        recyclerView.adapter = adapter

        if (debugAllTeamsActive)
            debugTextView.visibility = View.VISIBLE

        return view
    }


    override fun onPushGroupTeamClicked(pushGroupTeam: PushGroupTeam, isChecked: Boolean) {
        settingsChanged = true
        // bitValue is the index; checking a team with bitValue 3 sets settingsArray[3] to 1.
        settingsArray[pushGroupTeam.bitValue] = if (isChecked) 1 else 0
        // The whole array is stored after every toggle, not just the changed entry.
        notificationViewModel.storeNotificationSettings(settingsArray)
        AppModule.firebase.analytics().logSettingsEvent(if (isChecked) "enabled" else "disabled","team",pushGroupTeam.id.toString(),pushGroupId,pushGroupTeam.bitValue)
    }

    override fun onPause() {
        super.onPause()

        if (settingsChanged) {
            // Sends settingsJSON as it was last emitted; errors are only logged.
            AppModule.notificationService.syncSettings(settingsJSON,"changed_settings","team").subscribe({ }, { Log.e("PUSH_SETTINGS", "sync failed", it) })
        }
    }

    override fun onResume() {
        super.onResume()
        val adjust = AppModule.adjust
        adjust.trackEvent("")

        AppModule.firebase.analytics().apply {
            // Advances an in-transit notification state to arrived when this page resumes.
            if (notificationState == NOTIFICATION_IN_TRANSIT) {
                notificationState = NOTIFICATION_ARRIVED
            }

            // Records the page impression with the current origin and this push group's id.
            logPageImpression("pushgroup",currentOrigin,pushGroupId,context = context)
        }
    }
}
