/*
 * Shows push groups in a list that is fed by the push-group stream of HomeViewModel. onCreate
 * builds the adapter, subscribes to that stream and starts the core-data and notification loads
 * for the device locale. onCreateView then inflates the layout and attaches the adapter that
 * already exists to the RecyclerView. Each emitted resource sets the visibility of the error text
 * and, when it carries data, replaces the adapter's items with the groups whose id is not
 * negative. Clicks are passed on by id to the host activity when it implements the item-click
 * listener.
 */
package com.belderex.homefeature.fragments.favourites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.homefeature.HomeViewModel
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.FavouriteTeamsAdapter
import com.belderex.homefeature.listener.OnPushGroupInfoClickListener
import com.belderex.homefeature.listener.OnPushGroupItemClickListener
import com.belderex.models.coredata.PushGroupInfo
import com.belderex.view_models.NotificationViewModel

class FavouriteTeamsFragment : Fragment(), OnPushGroupInfoClickListener {

    private var adapter: FavouriteTeamsAdapter? = null
    private lateinit var recyclerView: RecyclerView
    private var listener: OnPushGroupItemClickListener? = null

    private lateinit var notificationViewModel: NotificationViewModel
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var errorTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is built before the view exists, so both the observer and onCreateView can
        // use the same instance.
        adapter = FavouriteTeamsAdapter(this)

        // The listener is optional; if the activity does not implement it, listener stays null and
        // clicks are dropped.
        if (activity is OnPushGroupItemClickListener) {
            listener = activity as OnPushGroupItemClickListener
        }

        // NotificationViewModel is scoped to the activity, while HomeViewModel is scoped to this
        // fragment; activity!! throws if the fragment is not attached.
        notificationViewModel = ViewModelProviders.of(activity!!).get(NotificationViewModel::class.java)
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)

        // LOADING leaves the visibility unchanged, so the text is only updated when a result
        // arrives.
        homeViewModel.pushGroupList
            .map { resource ->
                if (resource.state !== Resource.Companion.State.LOADING) {
                    // The error text is only shown while there is nothing to display
                    errorTextView.visibility =
                            if (resource.state === Resource.Companion.State.ERROR && adapter?.items.isNullOrEmpty())
                                // For example, ERROR with an empty adapter shows the text, but
                                // ERROR while 3 items are listed hides it and keeps the old list.
                                View.VISIBLE
                            else
                                View.GONE
                }
                // A null data value is passed on as it is and then ignored by the observer below.
                resource.data
            }
            .getDistinct()
            .observe(this, Observer { list ->
                if (list != null) {
                    // Negative ids are removed, so ids [-1, 4, 7] become [4, 7].
                    val filtered = list.filter { item -> item.id >=0 }
                    adapter!!.setData(filtered, false)
                }
            })

        // Both loads get the same country, language, version code and the argument 1.
        val locale = resources.configuration.locale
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
        val view = inflater.inflate(R.layout.fragment_pushgroup, container, false)
        recyclerView = view.findViewById(R.id.favourites_teams_recycler_view)
        errorTextView = view.findViewById(eu.cyreza.cyreza_wm.homefeature.R.id.data_error_text_view)
        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return view
    }

    companion object {
        private const val SCREEN_NAME = "team-settings-overview"
    }

    /**
     * Only the id goes to the host.
     */
    override fun onPushGroupInfoClicked(pushGroupInfo: PushGroupInfo) {
        listener?.onPushGroupClicked(pushGroupInfo.id)
        pushGroupInfo.id
    }

    override fun onResume() {
        super.onResume()
        AppModule.adjust.trackEvent("")

    }
}
