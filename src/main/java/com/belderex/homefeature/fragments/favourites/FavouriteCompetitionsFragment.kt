/*
 * Shows a list built from competition groups and the user's favourite competitions, and lets a tap
 * on a competition toggle it as a favourite through HomeViewModel. In onCreate the fragment gets
 * the view model and combines its competitionGroupList and favourites live data into one observed
 * pair. It then asks the view model to load core data for the device's locale. onCreateView builds
 * the RecyclerView that the observer later fills, and onResume logs a page impression each time
 * the screen resumes.
 */
package com.belderex.homefeature.fragments.favourites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.core.util.zip
import com.belderex.core.util.Utils
import com.belderex.homefeature.HomeViewModel
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.FavouriteCompetitionsAdapter
import com.belderex.homefeature.listener.OnCompetitionClickListener
import com.belderex.models.coredata.Competition

class FavouriteCompetitionsFragment : Fragment(), OnCompetitionClickListener{
    private lateinit var recyclerView: RecyclerView
    /**
     * Loaded once in onCreate and played by scheduleLayoutAnimation only when the adapter is first
     * created.
     */
    private lateinit var layoutAnimationController: LayoutAnimationController

    /**
     * Null until the first pair with both lists arrives, and kept when the view is recreated so
     * onCreateView can reattach it.
     */
    private var adapter: FavouriteCompetitionsAdapter? = null

    private lateinit var homeViewModel: HomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        layoutAnimationController = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_collapse_down)
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)

        // Combine competition groups with the current favourites and rebuild the list once both are loaded
        homeViewModel.competitionGroupList
                .zip(homeViewModel.favourites)
                .map { it.first.data to it.second.data }
                .getDistinct()
                .observe(this, Observer { pair ->
                    val groupList = pair.first
                    val favouriteCompetitions = pair.second
                    // Skips emissions where either list has not loaded yet, so the adapter is
                    // never built from partial data.
                    if (groupList == null || favouriteCompetitions == null) return@Observer

                    // The observer is bound to the fragment's lifecycle, so it runs only once the
                    // fragment is started, after onCreateView has set recyclerView. Later
                    // emissions pass the rebuilt list to setData instead of replacing the adapter.
                    if (adapter == null) {
                        adapter = FavouriteCompetitionsAdapter(FavouriteCompetitionsAdapter.createList(groupList, favouriteCompetitions), this)
                        recyclerView.adapter = adapter
                        recyclerView.scheduleLayoutAnimation()
                    } else {
                        adapter!!.setData(FavouriteCompetitionsAdapter.createList(groupList, favouriteCompetitions), isManualRefresh = false)
                    }
                })

        // The country and language sent with the load request both come from this one
        // configuration locale.
        val locale = resources.configuration.locale

        homeViewModel.loadCoreData(country = Utils.getCountry(locale), deviceType = 1, language = Utils.getLanguage(locale), versionCode = Utils.getVersionCode())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val favouritesListingView = inflater.inflate(R.layout.fragment_add_competitions, container, false)
        recyclerView = favouritesListingView.findViewById(R.id.favourites_competition_recycler_view)
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // On a recreated view this restores the existing adapter; on the first pass it is still
        // null.
        recyclerView.adapter = adapter

        return favouritesListingView
    }

    override fun onCompetitionClicked(competition: Competition) {
        // context!! throws if the fragment is no longer attached when the click arrives.
        homeViewModel.toggleFavoriteCompetition(competition, context!!)
    }

    override fun onResume() {
        super.onResume()

        AppModule.adjust.trackEvent("")

        val analytics = AppModule.firebase.analytics()
        analytics.logPageImpression(
                "favorites_settings",
                analytics.currentOrigin,
                context = context)
    }

    companion object {
        private const val SCREEN_NAME = "settings-favorites-customize"
        const val TAG = "FavouriteCompetitionsFragment"
    }
}
