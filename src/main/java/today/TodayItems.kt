/*
 * Assembles the day's rows in a fixed order, with the day passed as the screen name of the
 * response rows built above and below the competitions.
 */
package today

import android.content.Context
import app.listitems.TodayCompetitionCardListItem
import com.belderex.core.R
import com.belderex.homefeature.viewmodels.SingleDayViewModel.SortedTodayCompetitions
import homefeature.today.TodayCompetitionsTitleListItem
import ui.universallist.ItemListBuilder
import ui.universallist.UniversalListItem

/**
 * The day's list: the rows above the competitions, the favourite competitions under their title,
 * the other competitions under theirs ("all" when there are no favourites), then the rows below.
 */
fun buildItems(sorted: SortedTodayCompetitions, day: String, context: Context): List<UniversalListItem> {
    val items = mutableListOf<UniversalListItem>()
    items += ItemListBuilder.buildItems(sorted.topResponseItems, context, screenName = day)

    // Entries without a competition are dropped before the empty check, so a group made only of
    // such entries gets no title.
    val favorites = sorted.favorites.mapNotNull { it.competition }
    if (favorites.isNotEmpty()) {
        items += TodayCompetitionsTitleListItem(context.getString(R.string.favorite_competitions), true, "", false)
        favorites.forEach { items += TodayCompetitionCardListItem(it, true) }
    }

    val others = sorted.nonFavorites.mapNotNull { it.competition }
    if (others.isNotEmpty()) {
        // With favourites the header reads other competitions; without them it reads all
        // competitions, and only then is the last flag true.
        val title = if (favorites.isNotEmpty()) R.string.other_competitions else R.string.all_competitions
        items += TodayCompetitionsTitleListItem(context.getString(title), false, "", favorites.isEmpty())
        others.forEach { items += TodayCompetitionCardListItem(it, false) }
    }

    // The bottom rows are always appended last, even when both competition groups are empty.
    items += ItemListBuilder.buildItems(sorted.bottomResponseItems, context, screenName = day)
    return items
}
