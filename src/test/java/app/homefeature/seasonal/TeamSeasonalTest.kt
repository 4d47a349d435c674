package app.homefeature.seasonal

import com.belderex.core.models.TodayCompetition
import com.belderex.core.models.coredata.ResponseData
import com.belderex.homefeature.seasonal.SeasonalMatchesCardListItem
import com.belderex.homefeature.seasonal.SeasonalTimeHeaderListItem
import android.app.Application
import app.repository.FavoriteMatchesRepository
import com.belderex.homefeature.viewmodels.FavoriteMatchesViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer
import server.waitFor

/**
 * The team season list (TeamSeasonScreen): each kick-off's competitions become a time header and a matches card,
 * the scroll flag goes to the header, and entries without competitions or kick-off add nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TeamSeasonalTest {

    @Test
    fun aTeamsMatchesFromTheServerBecomeAHeaderAndACardPerKickOff() {
        // This test starts its own server and stops it in finally, so a failed assertion does not
        // leave it running.
        val server = StandInServer.start(0)
        try {
            val app = RuntimeEnvironment.getApplication()
            val stand = StandInRemote(server, "team_season_test")
            // commit writes the team setting before returning, so it is in place when the
            // repository reads it during the load.
            stand.prefs.edit().putString("theme_team_guid", "team-ger").commit()
            val model = FavoriteMatchesViewModel(app,
                FavoriteMatchesRepository(stand.prefs, stand.remote, CacheProvider.createStore(app)), stand.analytics)
            // An empty observer keeps matches observed for the rest of the test, so its value
            // keeps updating while the test reads it.
            model.matches.observeForever { }
            // Starts the load; waitFor then polls until the response carries data.
            model.updateParams()
            waitFor { model.matches.value?.data != null }

            val items = flattenMatches(model.matches.value!!.data)
            // Expects exactly three kick-offs from the server, each giving a header followed by a
            // card.
            assertEquals(List(3) { listOf(SeasonalTimeHeaderListItem::class, SeasonalMatchesCardListItem::class) }.flatten(),
                items.map { it::class })
            val cards = items.filterIsInstance<SeasonalMatchesCardListItem>()
            assertEquals(listOf(4100, 4100, 4100), cards.map { it.competition.competitionId })
            // Each card holds one match, so the flat list gives one match id per kick-off, in
            // kick-off order.
            assertEquals(listOf(410001L, 410005L, 410009L), cards.flatMap { c -> c.competition.matches.map { it.matchId } })
        } finally {
            server.stop()
            System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
        }
    }

    /**
     * Builds a competition whose name and id both carry id, with every other field left empty or
     * at a fixed value.
     */
    private fun competition(id: Int) = TodayCompetition("Cup $id", id, "Round 1", "", 1, -1, "", emptyList())

    @Test
    fun eachCompetitionOfAKickOffBecomesAHeaderAndACard() {
        // Worked case: the first entry has kick-off 100 and two competitions, giving header, card,
        // header, card. The second has a kick-off but no competitions, and the third has
        // competitions but no kick-off, so neither adds an item.
        val items = flattenMatches(listOf(
            ResponseData("matches", todayKickOff = 100L, competitions = listOf(competition(1), competition(2)), scrollTo = true),
            ResponseData("matches", todayKickOff = 200L),
            ResponseData("matches", competitions = listOf(competition(3))),
        ))

        assertEquals(listOf(SeasonalTimeHeaderListItem::class, SeasonalMatchesCardListItem::class,
            SeasonalTimeHeaderListItem::class, SeasonalMatchesCardListItem::class), items.map { it::class })
        assertEquals(listOf(1, 2), items.filterIsInstance<SeasonalMatchesCardListItem>().map { it.competition.competitionId })
        // Both headers come from the one entry with scrollTo set, so each header carries the flag.
        assertEquals(listOf(true, true), items.filterIsInstance<SeasonalTimeHeaderListItem>().map { it.scrollTo })
    }
}
