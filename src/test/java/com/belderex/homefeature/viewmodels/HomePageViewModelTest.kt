/*
 * startHome builds the same chain for every test: preferences holding favourite 1, one cache
 * store, CoreDataViewModel, FavouritesRepository, a TodayViewModel and HomePageViewModel. It
 * observes the display items and hands the TodayViewModel to initialize. idleUntil then polls the
 * main looper until a condition holds. One test checks the order of section kinds; the other
 * changes the favourite preference mid-test and expects the today section to reorder on its own.
 */
package com.belderex.homefeature.viewmodels

import android.app.Application
import android.os.Looper
import app.analytics.ImagePrefetcher
import app.home.carousel.FavoriteCarouselListItem
import app.homefeature.cup.CupScheduleListItem
import app.listitems.TodayCompetitionCardListItem
import app.remote.DefaultValues
import app.repository.CoreDataRepository
import app.repository.DailyMatchesCache
import app.repository.ModularHomeRepository
import com.belderex.core.CoreDataViewModel
import com.belderex.core.FavouritesRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer

/**
 * The modular home page as the graph builds it: the sections the stand-in server's config names
 * (favourites carousel, today's favourite competitions, the match schedule route), in its order.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomePageViewModelTest {

    private val server = StandInServer.start(0)
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server.stop()
        // Clears the system property named by FirebaseRemoteConfig.SOURCE_PROPERTY so it does not
        // reach the next test.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun theHomePageShowsTheConfiguredSectionsInOrder() {
        val (_, home) = startHome()
        val kinds = listOf(FavoriteCarouselListItem::class, TodayCompetitionCardListItem::class, CupScheduleListItem::class)
        // distinct keeps first occurrences in order, so each kind counts once, at the place its
        // section first appears. For example, [carousel, card, card, schedule] becomes [carousel,
        // card, schedule]; other item types are filtered out.
        fun shown() = home.getDisplayItems().value.orEmpty().map { it::class }.filter { it in kinds }.distinct()
        idleUntil { shown() == kinds }
        assertEquals(kinds, shown())
        // today's section leads with the saved favourite's card
        assertEquals(1, home.getDisplayItems().value!!.filterIsInstance<TodayCompetitionCardListItem>().first().competition.competitionId)
    }

    @Test
    fun todaysSectionLeadsWithTheNewFavouriteWhenTheFavouritesChangeOnTheSameDay() {
        val (stand, home) = startHome()
        // Null when no competition card is shown yet.
        fun firstCard() = home.getDisplayItems().value.orEmpty().filterIsInstance<TodayCompetitionCardListItem>().firstOrNull()?.competition?.competitionId
        idleUntil { firstCard() == 1 }
        assertEquals(1, firstCard())
        // the user makes the cup (4100) the favourite instead; today's matches stay the same
        stand.prefs.edit().putString("PREF_ITEM_FAVORITE_COMPETITIONS", "4100").commit()
        // Nothing here reloads the page, so this passes only if the list reacts to the preference
        // change itself.
        idleUntil { firstCard() == 4100 }
        assertEquals(4100, firstCard())
    }

    /** The home page with competition 1 as the saved favourite, built as the graph builds it and observed. */
    private fun startHome(): Pair<StandInRemote, HomePageViewModel> {
        val stand = StandInRemote(server, "home_page_test")
        // Written synchronously before FavouritesRepository is built, so the repository sees
        // favourite 1 from the start.
        stand.prefs.edit().putString("PREF_ITEM_FAVORITE_COMPETITIONS", "1").commit()
        val store = CacheProvider.createStore(app)
        val coreData = CoreDataViewModel(CoreDataRepository(app, stand.remote, store))
        val favourites = FavouritesRepository(coreData, stand.prefs, ImagePrefetcher(app, stand.prefs), stand.analytics, stand.environments)
        // TodayViewModel gets its own DailyMatchesCache on the same store, and shares favourites
        // and core data with the home page.
        val today = TodayViewModel(app, DailyMatchesCache(stand.remote, store, DefaultValues.getDefaultValue()), favourites, coreData, stand.analytics)
        val home = HomePageViewModel(app, stand.analytics, ModularHomeRepository(app, stand.remote, store), coreData, favourites)

        // Observing before initialize keeps the display items active from their first value.
        home.getDisplayItems().observeForever { }
        // The today section's cards come from the TodayViewModel passed here.
        home.initialize(app, today)
        return stand to home
    }

    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        // On timeout the loop just ends, and the caller's assertEquals reports the mismatch.
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
