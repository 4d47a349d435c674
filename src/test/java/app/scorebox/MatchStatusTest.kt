package app.scorebox

import app.analytics.MatchTimeFormatter
import com.belderex.core.models.Match
import org.junit.Assert.assertEquals
import org.junit.Test

/** A match row's score box: which state a server status shows, and how far its progress bar runs. */
class MatchStatusTest {

    private fun match(status: Int, kickoff: Long = 0L, minute: Int = 0, periodTime: Long = 0L) =
        Match(1L, kickoff, 1, "Home", "1", 2, "Away", "0", status, periodTime, 0,
            false, false, false, false, 0, minute, 0L, "", 0)

    @Test
    fun serverStatusesMapToScoreBoxStates() {
        assertEquals(MatchStatus.PRE_MATCH, match(0).getMatchState())
        assertEquals(MatchStatus.FIRST_SECOND_HALF, match(7).getMatchState())
        assertEquals(MatchStatus.HALFTIME, match(31).getMatchState())
        assertEquals(MatchStatus.AFTER_PENALTY_SHOOTOUT, match(120).getMatchState())
        // a postponed match with a new kick-off shows its clock again
        assertEquals(MatchStatus.REARRANGED, match(60, kickoff = 1_700_000_000L).getMatchState())
        assertEquals(MatchStatus.POSTPONED, match(60).getMatchState())
        assertEquals(MatchStatus.NOT_SCHEDULED, match(999).getMatchState())
    }

    @Test
    fun progressFollowsTheMatchClock() {
        // a stored minute is held inside its period: the second half starts at 46, extra time ends at 120
        assertEquals(46 / 90f, match(7, minute = 20).getPeriodFraction(), 0.0001f)
        assertEquals(1f, match(42, minute = 130).getPeriodFraction(), 0.0001f)
        assertEquals(0f, match(100, minute = 90).getPeriodFraction(), 0.0001f)
        // a running clock counts from the period's start: a second half begun 10.5 minutes ago is at 56
        val now = System.currentTimeMillis() / 1000
        assertEquals(56, MatchTimeFormatter.getMatchMinute(match(7, periodTime = now - 630)))
        // in the second half's stoppage time (begun 50 minutes ago: minute 96) the bar is full and no more
        assertEquals(1f, match(7, periodTime = now - 50 * 60).getPeriodFraction(), 0.0001f)
    }
}
