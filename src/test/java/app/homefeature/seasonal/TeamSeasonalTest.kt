package app.homefeature.seasonal

import com.belderex.core.models.TodayCompetition
import com.belderex.core.models.coredata.ResponseData
import com.belderex.homefeature.seasonal.SeasonalMatchesCardListItem
import com.belderex.homefeature.seasonal.SeasonalTimeHeaderListItem
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The team season list (TeamSeasonScreen): each kick-off's competitions become a time header and a matches card,
 * the scroll flag goes to the header, and entries without competitions or kick-off add nothing.
 */
class TeamSeasonalTest {

    private fun competition(id: Int) = TodayCompetition("Cup $id", id, "Round 1", "", 1, -1, "", emptyList())

    @Test
    fun eachCompetitionOfAKickOffBecomesAHeaderAndACard() {
        val items = flattenMatches(listOf(
            ResponseData("matches", todayKickOff = 100L, competitions = listOf(competition(1), competition(2)), scrollTo = true),
            ResponseData("matches", todayKickOff = 200L),
            ResponseData("matches", competitions = listOf(competition(3))),
        ))

        assertEquals(listOf(SeasonalTimeHeaderListItem::class, SeasonalMatchesCardListItem::class,
            SeasonalTimeHeaderListItem::class, SeasonalMatchesCardListItem::class), items.map { it::class })
        assertEquals(listOf(1, 2), items.filterIsInstance<SeasonalMatchesCardListItem>().map { it.competition.competitionId })
        assertEquals(listOf(true, true), items.filterIsInstance<SeasonalTimeHeaderListItem>().map { it.scrollTo })
    }
}
