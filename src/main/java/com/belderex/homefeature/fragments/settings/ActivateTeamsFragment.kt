/*
 * Lists push groups with a tap action and logs screen impressions. The adapter is built from
 * HomeViewModel's core data if that is already present when the view is created. Otherwise it is
 * built from the first push-group list the observer receives, and later emissions replace its
 * data. onCreate requires the context to implement the item-click listener and starts the core and
 * notification loads. Taps set the analytics origin before passing on the group id, and
 * impressions are logged on resume and on regained focus, but only while hasFocus is true.
 */
package com.belderex.homefeature.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.core.CyreZaFragment
import com.belderex.core.util.Utils
import com.belderex.homefeature.HomeViewModel
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.PushGroupsAdapter
import com.belderex.homefeature.listener.OnPushGroupInfoClickListener
import com.belderex.homefeature.listener.OnPushGroupItemClickListener
import com.belderex.models.coredata.PushGroupInfo
import com.belderex.view_models.NotificationViewModel
import java.util.Locale

class ActivateTeamsFragment : CyreZaFragment(TAG), OnPushGroupInfoClickListener {

    private var adapter: PushGroupsAdapter? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var pushGroups: List<PushGroupInfo>
    private var listener: OnPushGroupItemClickListener? = null

    private lateinit var notificationViewModel: NotificationViewModel
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var locale: Locale

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This cast throws if the context is null or does not implement the listener, so the host
        // has to provide it.
        listener = context as OnPushGroupItemClickListener

        // Both view models are scoped to this fragment, not shared with the activity.
        notificationViewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)

        homeViewModel.pushGroupList
            .observe(this, Observer { pushGroupResource ->
                if (pushGroupResource.data != null) {
                    // Negative ids are removed here, the same as for the core data in
                    // onCreateView.
                    pushGroups = pushGroupResource.data!!.filter { it.id >= 0 }
                    val rvi = PushGroupsAdapter.createList(pushGroups)
                    // The adapter is null when core data was missing at view creation. LiveData
                    // delivers only once the fragment is started, so recyclerView is already set
                    // by this point.
                    if (adapter == null) {
                        adapter = PushGroupsAdapter(rvi, this)
                        recyclerView.adapter = adapter
                    } else {
                        adapter!!.setData(rvi, false)
                    }
                }
            })

        locale = resources.configuration.locale
        homeViewModel.loadCoreData(
            Utils.getCountry(locale),
            1,
            Utils.getLanguage(locale),
            Utils.getVersionCode()
        )
        notificationViewModel.loadData(
            Utils.getCountry(locale),
            1,
            Utils.getLanguage(locale),
            Utils.getVersionCode()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_activate_teams, container, false)
        recyclerView = view.findViewById(R.id.activate_teams_recycler_view)
        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        // This reads the current value synchronously so the list can appear before the push-group
        // stream emits.
        val data = homeViewModel.coreData.value?.data
        if (data != null) {
            pushGroups = data.pushGroupInfos.filter { item -> item.id >= 0 }
            val rvi = PushGroupsAdapter.createList(pushGroups)
            adapter = PushGroupsAdapter(rvi, this)
            recyclerView.adapter = adapter
        } else {
            // The adapter may still be null here, and the observer attaches one later.
            recyclerView.adapter = adapter
        }
        return view
    }

    override fun onPushGroupInfoClicked(pushGroupInfo: PushGroupInfo) {
        // The origin is set first, so it holds "all_pushgroups" by the time the click is passed
        // on.
        AppModule.firebase.analytics().currentOrigin = "all_pushgroups"
        listener?.onPushGroupClicked(pushGroupInfo.id)
    }

    companion object {
        private const val SCREEN_NAME = "activate-teams"
        const val TAG = "ActivateTeamsFragment"
    }

    override fun onResume() {
        super.onResume()
        AppModule.adjust.trackEvent("")
        // Each resume logs an impression, but only if trackScreen finds focus.
        trackScreen()
    }

    /**
     * Logs the impression again through the same hasFocus check.
     */
    override fun regainedFocus() {
        trackScreen()
    }

    private fun trackScreen() {
        if (hasFocus) {
            val analytics = AppModule.firebase.analytics()
            // currentOrigin is whatever was last set, for example "all_pushgroups" after a tap on
            // this screen.
            analytics.logPageImpression("all_pushgroups", analytics.currentOrigin, context = context)
        }
    }
}
