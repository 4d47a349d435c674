/*
 * Shows the push groups with non-negative ids in a vertical list and passes a tapped group's id to
 * the hosting context. In onCreate it gets both view models, observes the push group list and
 * starts loading core and notification data for the device locale. onCreateView then inflates the
 * list and fills it from any core data already cached. Both paths share one adapter field:
 * whichever runs first creates the adapter, and later observer updates feed it new items. Page
 * impressions are logged on resume and whenever focus is regained.
 */
package com.belderex.homefeature.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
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

class ThemeSettingsCountryFragment : CyreZaFragment(TAG), OnPushGroupInfoClickListener {

    private lateinit var homeViewModel: HomeViewModel
    private lateinit var notificationViewModel: NotificationViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var pushGroups: List<PushGroupInfo>
    /**
     * Null until the first list arrives; a view created later reattaches whatever adapter exists
     * by then.
     */
    private var adapter: PushGroupsAdapter? = null
    private lateinit var locale: Locale
    private var listener: OnPushGroupItemClickListener? = null

    companion object {
        const val TAG = "ThemeSettingsCountryFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host context must implement OnPushGroupItemClickListener, otherwise this cast throws
        // ClassCastException during creation.
        listener = context as OnPushGroupItemClickListener

        notificationViewModel = ViewModelProviders.of(this).get(NotificationViewModel::class.java)
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        // The fragment is the lifecycle owner, so updates keep arriving across view re-creation;
        // the first result builds the adapter and later ones replace its items.
        homeViewModel.pushGroupList.observe(this) {
            if (it.data != null) {
                // Only push groups with a non-negative id are listed
                pushGroups = it.data!!.filter { pushGroupInfo: PushGroupInfo -> pushGroupInfo.id >= 0 }
                val listItems = PushGroupsAdapter.createList(pushGroups)
                if (adapter == null) {
                    adapter = PushGroupsAdapter(listItems, this)
                    recyclerView.adapter = adapter
                } else {
                    adapter?.setData(listItems, false)
                }
            }
        }
        locale = this.resources.configuration.locale
        // Country and language both come from the same configuration locale, so the core and
        // notification requests ask for matching data.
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

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
                R.layout.fragment_activate_teams,
                container, false
        )

        recyclerView =
                view.findViewById(R.id.activate_teams_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Reattaches an adapter built before this view existed, so a re-created view shows the
        // last list at once.
        recyclerView.adapter = adapter

        // Fills the list from core data that is already loaded instead of waiting for the
        // observer; this replaces any earlier adapter with a new one.
        val res = homeViewModel.coreData.value
        if (res != null) {
            val coreData = res.data
            if (coreData != null) {
                pushGroups = coreData.pushGroupInfos.filter { it.id >= 0 }

                val listItems = PushGroupsAdapter.createList(pushGroups)
                adapter = PushGroupsAdapter(listItems, this)
                recyclerView.adapter = adapter
            }
        }

        return view
    }

    override fun onPushGroupInfoClicked(pushGroupInfo: PushGroupInfo) {
        // Set before notifying the listener so the next page impression, which reads
        // currentOrigin, is credited to this list.
        AppModule.firebase.analytics().currentOrigin = "all_pushgroups"
        listener?.onPushGroupThemeClicked(pushGroupInfo.id)
    }

    override fun onResume() {
        super.onResume()
        trackView()
    }

    override fun regainedFocus() {
        super.regainedFocus()
        trackView()
    }

    /**
     * Called from both onResume and regainedFocus, so returning to the screen by either route
     * counts as an impression.
     */
    private fun trackView() {
        AppModule.adjust.trackEvent("")
        val analytics = AppModule.firebase.analytics()
        analytics.logPageImpression(
            "custom_theme_more",
            analytics.currentOrigin,
            context = context
        )
    }
}
