/*
 * Maps navigation back stack entries to screen composables: each property is a lambda that reads
 * its route arguments from the entry's Bundle, substitutes a default where one is missing, and
 * calls exactly one screen. Lambdas with an AnimatedContentScope receiver are animated
 * destinations, while those with a ColumnScope receiver are composed inside a column. The object
 * holds no state of its own; its properties are created once, when the object is first accessed,
 * so every use of a destination gets the same lambda instance. A missing String argument falls
 * back to the given default, but Bundle.getInt and getBoolean return 0 and false for a missing
 * key, so their fallbacks apply only when the entry has no Bundle at all.
 */
package app.bannerad

import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.belderex.core.models.Match
import com.fentalix.inapppurchase.PremiumScreen
import com.belderex.norverix.compose.CompetitionScreenViewModel
import norverix.compose.CompetitionScreen
import app.homefeature.cup.CupFinalMatchesScreen
import app.homefeature.cup.CupGroupScreen
import app.homefeature.cup.CupMatchesScreen
import app.homefeature.cup.CupTablesScreen
import app.home.carousel.HomeScreen
import app.homefeature.seasonal.TeamSeasonScreen
import matchdetails.compose.MatchDetailsScreen
import app.news.category.NewsArticleWebView
import app.news.category.NewsCategoryScreen
import app.news.category.NewsScreen
import homefeature.leagues.AllLeaguesTest
import homefeature.leagues.CompetitionNotificationsModal
import homefeature.settings.ActivateTeamsScreen
import homefeature.settings.AdSettingsScreen
import homefeature.settings.ChooseLeagueScreen
import homefeature.settings.ChooseTeamThemeScreen
import homefeature.settings.ChooseThemeLeagueScreen
import homefeature.settings.DarkModeScreen
import homefeature.settings.DebugSettingsScreen
import homefeature.settings.LegacySoundSettingsScreen
import homefeature.settings.LegalScreen
import homefeature.settings.ModalSettingsScreen
import homefeature.settings.NotificationCategoriesScreen
import homefeature.settings.PrivacyPolicyScreen
import homefeature.settings.SettingsScreen
import homefeature.settings.ThemeSettingsScreen
import homefeature.settings.muteNotifications
import homefeature.settings.GalleRexScreen
import homefeature.today.TodayScreen
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.ColumnScope

/**
 * Composable content for the navigation destinations.
 */
object ComposableSingletons {
    /**
     * Because getInt already returns 0 for an absent key, an entry with or without arguments but
     * lacking id opens the notifications modal for id 0.
     */
    val idModal: @Composable ColumnScope.(NavBackStackEntry) -> Unit =
        { backStackEntry ->
            val itemId =
                backStackEntry.arguments?.getInt("id") ?: 0
            CompetitionNotificationsModal(
                itemId
            )
        }

    /**
     * The -1 fallback reaches ChooseTeamThemeScreen only when the entry carries no Bundle; a
     * Bundle without pushGroupId yields 0.
     */
    val pushGroupCard: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry ->
            val arguments: Bundle? = backStackEntry.arguments
            val itemId = arguments?.getInt("pushGroupId") ?: -1
            ChooseTeamThemeScreen(
                pushGroupId = itemId,
            )
        }

    val gridPanel: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        {
            ChooseThemeLeagueScreen()
        }

    /**
     * The id follows the same rule as pushGroupCard, while a missing pushGroupTitle comes back
     * null from getString and so becomes an empty string.
     */
    val pushGroupScreen  : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry ->
            val arguments: Bundle? = backStackEntry.arguments
            val itemId = arguments?.getInt("pushGroupId") ?: -1
            val itemTitle = arguments?.getString("pushGroupTitle") ?: ""
            ActivateTeamsScreen  (
                itemId,
                itemTitle
            )
        }

    /**
     * This destination ignores its entry, as does every lambda here whose parameter is an
     * underscore or that names no parameter; each composes its screen with no arguments.
     */
    val listPanel: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            LegalScreen()
        }

    val badgePanel: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            PrivacyPolicyScreen()
        }

    val stripPanel: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            DarkModeScreen()
        }

    /**
     * Declared with a ColumnScope receiver, so this lambda can only be invoked where a ColumnScope is in scope;
     * an absent flag hides the continue button.
     */
    val continueModal: @Composable ColumnScope.(NavBackStackEntry) -> Unit =
        { backStackEntry ->
            val arguments: Bundle? = backStackEntry.arguments
            val showContinueButton = arguments?.getBoolean("showContinueButton") ?: false
            PremiumScreen(showContinueButton = showContinueButton)
        }

    val bannerPanel: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            ThemeSettingsScreen()

        }

    val chipPanel: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            AdSettingsScreen()
        }

    /**
     * Like modalOne and modalTwo, this uses a ColumnScope receiver and takes nothing from the
     * entry.
     */
    val modalThree: @Composable ColumnScope.(NavBackStackEntry) -> Unit =
        { _ ->
            LegacySoundSettingsScreen()
        }

    val cardPanel: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            GalleRexScreen()
        }

    val footerPanel: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            NotificationCategoriesScreen()
        }

    val modalTwo: @Composable ColumnScope.(NavBackStackEntry) -> Unit =
        { _ ->
            muteNotifications()
        }

    val modalOne: @Composable ColumnScope.(NavBackStackEntry) -> Unit =
        { _ ->
            ModalSettingsScreen()
        }

    val regionScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            ChooseLeagueScreen()
        }

    val headerPanel: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            SettingsScreen()
        }

    val videoConsole: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            DebugSettingsScreen()
        }

    val tickerPanel: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            NewsScreen()
        }

    val scorerPanel: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            CupTablesScreen()
        }

    val statsPanel: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            AllLeaguesTest()
        }

    val tablePanel: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
        CupMatchesScreen()

        }

    /**
     * Both values arrive as strings rather than typed arguments: "3" opens page 3, while "x" or a
     * missing day fails toIntOrNull and gives page 1; live becomes true only for "true" in any
     * letter case, so "1" gives false.
     */
    val headerBanner: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry ->
            // The route's day (the pager's page, 1 = today) and live filter; left out, today with all matches.
            val arguments: Bundle? = backStackEntry.arguments
            TodayScreen(
                initialPage = arguments?.getString("day")?.toIntOrNull() ?: 1,
                initialFilter = arguments?.getString("live")?.toBoolean() ?: false,
            )
        }

    val eventPanel: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            HomeScreen()
        }

    /**
     * A CompetitionScreenViewModel is obtained through Hilt from the current ViewModelStoreOwner
     * and handed to CupFinalMatchesScreen along with the round number and its text; a missing
     * round text becomes an empty string, and a missing round reads as 0 from a present Bundle.
     */
    val competitionRound: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry ->
            val viewModel: CompetitionScreenViewModel = hiltViewModel()

            val arguments: Bundle? = backStackEntry.arguments
            val initialRound = arguments?.getInt("initialRound") ?: -1
            val initialRoundText = arguments?.getString("initialRoundText") ?: ""

            CupFinalMatchesScreen(
                initialRound,
                initialRoundText,
                viewModel,
            )
        }

    /**
     * The showTable flag becomes CupGroupScreen's third argument; as with the other getInt reads,
     * a group missing from a present Bundle becomes 0, not -1, and a missing title becomes an
     * empty string.
     */
    val groupTable: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry ->
            val arguments: Bundle? = backStackEntry.arguments
            val title = arguments?.getString("title") ?: ""
            val group = arguments?.getInt("group") ?: -1
            val type = arguments?.getBoolean("showTable") ?: false
            CupGroupScreen(
                title,
                group,
                type,
            )
        }

    /**
     * The url argument is percent-decoded with Uri.decode before use, so a value containing %2F
     * reaches the web view with a slash in its place; a missing url gives an empty string, and
     * provider and color default the same way.
     */
    val newsDetail: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry ->
            val arguments: Bundle? = backStackEntry.arguments
            val url = arguments?.getString("url")
            val urlString: String = if (url != null) Uri.decode(url) else ""
            val newsId = arguments?.getInt("newsId") ?: -1
            val provider = arguments?.getString("provider") ?: ""
            val color = arguments?.getString("color") ?: ""
            NewsArticleWebView(
                url = urlString,
                newsId = newsId,
                provider = provider,
                color = color,
            )
        }

    /**
     * categoryId and name are passed to NewsCategoryScreen by position, in that order, so their
     * order here must follow the screen's parameter list.
     */
    val categoryScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry ->
            val arguments: Bundle? = backStackEntry.arguments
            val itemId = arguments?.getInt("categoryId") ?: -1
            val name = arguments?.getString("name") ?: ""
            NewsCategoryScreen(
                itemId,
                name,
            )
        }

    /**
     * The team's guid, read from teamGuid into modalChoice, is the second argument after the team
     * name; both default to empty strings when absent.
     */
    val teamScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry ->
            val arguments: Bundle? = backStackEntry.arguments
            val teamName: String = arguments?.getString("teamName") ?: ""
            val modalChoice: String = arguments?.getString("teamGuid") ?: ""

            TeamSeasonScreen(
                teamName,
                modalChoice,
            )
        }

    /**
     * Without an initialMatch Parcelable nothing is composed at all, leaving the destination
     * blank; each of the four show flags is false unless the Bundle sets it.
     */
    val matchCenter: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry ->
            val arguments: Bundle? = backStackEntry.arguments
            val competitionId = arguments?.getInt("competitionId") ?: -1
            val showTicker = arguments?.getBoolean("showTicker") ?: false
            val showLineup = arguments?.getBoolean("showLineup") ?: false
            val showTable = arguments?.getBoolean("showTable") ?: false
            val showStats = arguments?.getBoolean("showStats") ?: false
            val hasLeagueTicker = arguments?.getBoolean("hasTicker") ?: false
            val hasLeagueLineup = arguments?.getBoolean("hasLineup") ?: false
            val hasLeagueTable = arguments?.getBoolean("hasTable") ?: false
            val hasLeagueStats = arguments?.getBoolean("hasStats") ?: false
            val initialMatch: Match? = arguments?.getParcelable<Match>("initialMatch")
            // The screen takes the competition, the tabs to open and the match; the has-flags choose no tabs of
            // their own there.
            if (initialMatch != null) MatchDetailsScreen(
                competitionId,
                showTicker,
                showLineup,
                showTable,
                showStats,
                initialMatch,
            )
        }

    /**
     * Like competitionRound, the screen receives a Hilt-provided CompetitionScreenViewModel; the
     * league id comes from the id key, and the round and its text default to -1, only when there
     * is no Bundle, and to an empty string.
     */
    val competitionScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { backStackEntry ->
            val viewModel: CompetitionScreenViewModel = hiltViewModel()

            val arguments: Bundle? = backStackEntry.arguments
            val leagueId: Int = arguments?.getInt("id") ?: -1
            val showTicker: Boolean = arguments?.getBoolean("showTable") ?: false
            val showScorer: Boolean = arguments?.getBoolean("showScorer") ?: false
            val initialRound = arguments?.getInt("initialRound") ?: -1
            val initialRoundType = arguments?.getString("initialRoundText") ?: ""
            CompetitionScreen(
                leagueId,
                showTicker,
                showScorer,
                initialRound,
                initialRoundType,
                viewModel,
            )
        }
}
