/*
 * Renders a card of match statistics, one row per stat: the home value, the stat name and the away
 * value, with a pair of bars in the team colours below them. StatisticsList holds a saved flag
 * that turns on shortly after its pager page becomes current. It passes the flag through each
 * StatisticsRow to both StatProgress bars. There, the flag drives a 300 ms slide-in of each bar.
 */
package matchdetails.compose

import android.graphics.Color
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.unit.dp
import com.belderex.core.models.MatchStat
import com.belderex.core.models.MatchStats
import ui.basics.SquareCard
import kotlinx.coroutines.delay
import pager.LocalCurrentPageIndex
import pager.LocalPagerIndex

/**
 * Compares the pager's current page with the page index this content sits under; both values are
 * read from composition locals.
 */
@Composable
private fun checkIfThisIsCurrentPage() = LocalCurrentPageIndex.current == LocalPagerIndex.current

@Composable
fun StatisticsRow(
    stat: MatchStat,
    highlighted: Boolean,
    stats: MatchStats,
    showBars: Boolean,
) {
    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.onSurface.copy(alpha = if (highlighted) 0.04f else 0f))
            .padding(16.dp, 24.dp),
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(stat.homeTeamValue, modifier = Modifier.align(Alignment.CenterStart))
            Text(
                stat.name,
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f))
            )
            Text(stat.awayTeamValue, modifier = Modifier.align(Alignment.CenterEnd))
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row {
            StatProgress(
                modifier = Modifier.weight(1f),
                progress = stat.homeTeamPercentage,
                color = if (stats.homeTeamColor.isBlank()) MaterialTheme.colors.onSurface else runCatching {
                    ComposeColor(Color.parseColor(stats.homeTeamColor))
                }.getOrDefault(MaterialTheme.colors.onSurface),
                isHome = true,
                visible = showBars,
            )
            Spacer(modifier = Modifier.width(10.dp))
            StatProgress(
                modifier = Modifier.weight(1f),
                progress = stat.awayTeamPercentage,
                color = if (stats.awayTeamColor.isBlank()) MaterialTheme.colors.onSurface else runCatching {
                    ComposeColor(Color.parseColor(stats.awayTeamColor))
                }.getOrDefault(MaterialTheme.colors.onSurface),
                isHome = false,
                visible = showBars,
            )
        }
    }
}

@Composable
fun StatisticsList(stats: MatchStats) {
    // rememberSaveable keeps the flag through recomposition and saved-state restore, so bars that
    // were shown once are not hidden and animated in again.
    var showBars by rememberSaveable {
        mutableStateOf(false)
    }
    val isThisPageCurrent = checkIfThisIsCurrentPage()
    // The effect restarts whenever the page gains or loses current status. If the page stops being
    // current within the 50 ms delay, the coroutine is cancelled and showBars stays false.
    LaunchedEffect(isThisPageCurrent) {
        if (isThisPageCurrent) {
            if (!showBars) {
                delay(50)
                showBars = true
            }
        }
    }
    SquareCard(Modifier.padding(top = 16.dp)) {
        Column {
            // A null statistics list leaves the card empty; index % 2 != 0 highlights rows 1, 3, 5
            // and so on.
            stats.statistics?.forEachIndexed { index, stat ->
                StatisticsRow(stat, index % 2 != 0, stats, showBars)
            }
        }
    }
}

@Composable
@Suppress("FunctionName")
fun StatProgress(
    modifier: Modifier = Modifier,
    progress: Float,
    color: ComposeColor,
    isHome: Boolean,
    visible: Boolean,
) {
    // The track is a 4 dp strip at 8% onSurface, and clipToBounds hides the bar wherever it lies
    // outside the track while it slides.
    Box(
        modifier = modifier
            .clipToBounds()
            .fillMaxWidth()
            .background(MaterialTheme.colors.onSurface.copy(alpha = 0.08f))
            .height(4.dp)
    ) {
        // The offset lambda gets the bar's full width: the home bar starts one width towards the
        // end and the away bar one width towards the start, so each slides outward from the centre
        // line.
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier.fillMaxWidth(),
            enter = slideInHorizontally(
                animationSpec = tween(300)
            ) { if (!isHome) -it else it }
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                // The home bar grows from the centre line towards the start, the away bar towards the end.
                Box(
                    modifier = Modifier
                        .background(color)
                        .fillMaxHeight()
                        .fillMaxWidth(progress)
                        .align(if (isHome) Alignment.CenterEnd else Alignment.CenterStart)
                )
            }
        }
    }
}
