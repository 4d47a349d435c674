/*
 * Keeps a home-page section's list of favourite competitions in step with the repository. On
 * construction it observes the repository's competitions, passes on only changed data, replaces
 * its list and asks the page to update. Calling refresh only requests another update from the list
 * already held.
 */
package app.home

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import app.analytics.distinctUntilChanged
import app.analytics.map2
import com.belderex.core.FavouritesRepository
import com.belderex.core.models.coredata.Competition

class HomePageCarousel(
    userHomeSettingsRepository: FavouritesRepository,
    favoritesTitle: String,
    lifecycleOwner: LifecycleOwner,
    index: Int,
    subScreenName: String,
    update: () -> Unit
) : HomePageSection(index, subScreenName, update)
{
    private val competitions = ArrayList<Competition>()

    init
    {
        Log.d("HOME_PAGE", "HomePageCarousel init")

        this.title = favoritesTitle

        userHomeSettingsRepository.competitions
            .map2 { it.data }
            .distinctUntilChanged()
            .observe(lifecycleOwner)
            { onCompetitionsLoaded(it) }
    }

    private fun onCompetitionsLoaded(competitions: List<Competition>?)
    {
        // A null emission is ignored, so the last loaded list stays in place.
        if (competitions != null)
        {
            this.competitions.clear()
            this.competitions.addAll(competitions)
            requestUpdate()
        }
    }

    override fun refresh()
    {
        if (competitions.isEmpty())
        {
        }

        requestUpdate()
    }

    /**
     * Returns the backing list itself, which the next load clears and refills in place.
     */
    fun getCompetitions() = competitions
}
