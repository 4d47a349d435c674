/*
 * Feeds the favourites carousel on the home page from the view model's favourites data. The init
 * observer copies each new distinct non-null list into favorites and calls loadingComplete.
 * loadItem requests core data only while that list is empty, then reports completion at once.
 */
package com.belderex.homefeature

import androidx.lifecycle.LifecycleOwner

import com.belderex.core.util.Utils
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.models.coredata.Competition

class HomePageCarousel(
        private val homeViewModel: HomeViewModel,
        favoritesTitle: String,
        lifecycleOwner: LifecycleOwner,
        maxDelay: Int,
        subScreenName: String,
        update: () -> Unit) : HomePageItem(maxDelay, subScreenName, update) {

    val favorites = mutableListOf<Competition>()

    init {
        title = favoritesTitle
        homeViewModel.favourites.map { it.data }.getDistinct().observe(lifecycleOwner) {
            it?.let { favorites ->
                this.favorites.clear()
                this.favorites.addAll(favorites)
                loadingComplete()
            }
        }
    }

    override fun loadItem() {
        // Skips the request once favourites have arrived, but completion is still signalled either
        // way.
        if (favorites.isEmpty()) {
            homeViewModel.loadCoreData(
                    Utils.getCountry(locale),
                    1,
                    Utils.getLanguage(locale),
                    Utils.getVersionCode())
        }
        loadingComplete()
    }

    override fun isEmpty(): Boolean = false
}
