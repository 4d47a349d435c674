/*
 * Feeds links to DeepLinkHandler.handleUriString on a NavHostController whose graph holds one bare
 * destination per route pattern. The test then reads the route and arguments of the top back-stack
 * entry. The destinations declare no argument types, so Navigation stores each placeholder value
 * as a string, and the asserts compare "7" or "true", not numbers or booleans. Every open pushes
 * onto the same back stack, and only the top entry is read. Links on another host start an outside
 * ACTION_VIEW activity, which Robolectric's shadow records.
 */
package app.deeplink

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.navigation.NavDestination
import androidx.navigation.NavDestinationBuilder
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Links on the app's host open the route the handler builds; other hosts leave the app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeepLinkHandlerTest {

    /**
     * NavigatorProvider registers a navigator under the name in this annotation, and addNavigator
     * needs it.
     */
    @Navigator.Name("screen")
    class ScreenNavigator : Navigator<NavDestination>() {
        /**
         * The destinations are plain NavDestination objects with no screen behind them. Only their
         * routes and arguments matter here.
         */
        override fun createDestination() = NavDestination(this)
    }

    /**
     * Serves as the controller's context and as the application whose started activities shadowOf
     * reads.
     */
    private val app = RuntimeEnvironment.getApplication()

    // The route patterns of the links DeepLinks builds.
    private val nav = NavHostController(app).apply {
        // The navigator has to be registered before the builder and getNavigator below look it up.
        navigatorProvider.addNavigator(ScreenNavigator())
        // "start" is the start destination's route. The graph itself has no route.
        val builder = NavGraphBuilder(navigatorProvider, "start", null)
        // Each pattern becomes one destination. The names in braces are the argument names the
        // link's values are stored under.
        listOf(
            "start", "matches", "leagues", "settings", "settings/darkMode", "settings/galleRex",
            "settings/privacyPolicy", "settings/notificationCategories", "settings/legal", "debugSettings", "news",
            "today/{day}?live={live}", "notifications/activateTeams/{pushGroupId}/{pushGroupTitle}",
            "tables?showGroups={showGroups}&showScorers={showScorers}&expandTables={expandTables}",
            "competition/{id}?showTable={showTable}&showScorer={showScorer}&initialRound={initialRound}" +
                "&initialRoundText={initialRoundText}&expandTables={expandTables}",
            "match/{initialMatch}/{competitionId}?showTicker={showTicker}&showLineup={showLineup}&showTable={showTable}&showStats={showStats}",
            "news/categories/{categoryId}?name={name}",
            "news/article/chrome/?url={url}&urlAdfree={urlAdfree}&newsId={newsId}&provider={provider}&color={color}" +
                "&detailsType={detailsType}&providerId={providerId}&isPremium={isPremium}&trigger={trigger}",
            "premium/purchasely?trigger={trigger}", "settings/support?email={email}&text={text}"
        ).forEach { builder.destination(NavDestinationBuilder(navigatorProvider.getNavigator(ScreenNavigator::class.java), it)) }
        // Setting the graph navigates to "start". For that reason, links that open nothing leave
        // "start" on top.
        graph = builder.build()
    }

    /**
     * Returns the top entry's route pattern together with its arguments as a map. The map is empty
     * when the entry has no arguments bundle.
     */
    private fun open(link: String): Pair<String?, Map<String, Any?>> {
        DeepLinkHandler.handleUriString(nav, link)
        val entry = nav.currentBackStackEntry!!
        val args = entry.arguments
        // The route is the pattern, not the filled-in path. For example, it is
        // "today/{day}?live={live}" for any day, so values are checked through the map.
        return entry.destination.route to (args?.keySet()?.associateWith { args.get(it) } ?: emptyMap())
    }

    @Test
    fun eachPathFamilyOpensItsScreen() {
        val host = "https://app-cup.example"
        assertEquals("matches", open("$host/all-matches").first)
        // Days are offsets from yesterday: yesterday gives "0", today gives "1" and tomorrow gives
        // "2".
        assertEquals("0", open("$host/today/yesterday").second["day"])
        assertEquals("2", open("$host/today/tomorrow").second["day"])
        open("$host/today?live=true").second.let { assertEquals("1", it["day"]); assertEquals("true", it["live"]) }
        assertEquals("leagues", open("$host/leagues").first)
        assertEquals("settings/darkMode", open("$host/settings/ui-mode").first)
        assertEquals("settings/galleRex", open("$host/settings/sounds").first)
        // An unknown settings sub-path falls back to the settings page itself.
        assertEquals("settings", open("$host/settings/unknown").first)
        mapOf("privacy" to "settings/privacyPolicy", "push-type-categories" to "settings/notificationCategories",
            "legal-notice" to "settings/legal", "debug-menu" to "debugSettings")
            .forEach { (path, route) -> assertEquals(route, open("$host/settings/$path").first) }
        // The team path's id becomes pushGroupId, and its title query becomes pushGroupTitle.
        open("$host/settings/teams/7?title=Cup").second.let { assertEquals("7", it["pushGroupId"]); assertEquals("Cup", it["pushGroupTitle"]) }
        // The scorers path turns the groups off and the scorers on, and the expanded query is
        // passed on as expandTables.
        open("$host/tables/scorers?expanded=true").second.let {
            assertEquals("false", it["showGroups"]); assertEquals("true", it["showScorers"]); assertEquals("true", it["expandTables"])
        }
        open("$host/tables/groups").second.let { assertEquals("true", it["showGroups"]); assertEquals("false", it["showScorers"]) }
        assertEquals("true", open("$host/competition/12/scorers").second["showScorer"])
        open("$host/competition/12/table").second.let { assertEquals("12", it["id"]); assertEquals("true", it["showTable"]) }
        open("$host/competition/12/match/99/lineup").second.let {
            // initialMatch arrives as text that holds "match_id":99. Only that fragment is
            // checked, not the whole text.
            assertEquals("12", it["competitionId"]); assertEquals(true, (it["initialMatch"] as String).contains("\"match_id\":99"))
            assertEquals("true", it["showLineup"]); assertEquals("false", it["showTicker"])
        }
        // "match" without a numeric match id falls back to the competition page.
        assertEquals("12", open("$host/competition/12/match/x").second["id"])
        // The link's category-name query is stored under the route's name argument.
        open("$host/news/categories/5?category-name=Cup").second.let { assertEquals("5", it["categoryId"]); assertEquals("Cup", it["name"]) }
        // a category name with "&" arrives whole
        assertEquals("A&B", open("$host/news/categories/5?category-name=A%26B").second["name"])
        // The link's ad-free address, news id and provider go into the article route. The colour,
        // absent from the link, comes out as "#000000".
        open("$host/news?news-link-ad=https://n.example/a&news-id=3&provider-name=P").second.let {
            assertEquals("https://n.example/a", it["urlAdfree"]); assertEquals("3", it["newsId"]); assertEquals("#000000", it["color"])
        }
        assertEquals("news", open("$host/news").first)
        // A premium link with no trigger gets "default".
        assertEquals("default", open("$host/premium").second["trigger"])
        assertEquals("final", open("$host/premium?trigger=final").second["trigger"])
        open("$host/support?email=a@b.example&text=Hi").second.let { assertEquals("a@b.example", it["email"]); assertEquals("Hi", it["text"]) }
    }

    @Test
    fun otherHostLeavesTheAppAndUnknownOrBadLinksStay() {
        assertEquals("start", open("https://app-cup.example/nothing-here").first)
        // A non-numeric news id is recorded, not thrown; no article opens.
        assertEquals("start", open("https://app-cup.example/news?news-link-ad=x&news-id=abc").first)
        // A link on another host does not navigate, so the top entry stays "start".
        assertEquals("start", open("https://elsewhere.example/today").first)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://elsewhere.example/today"), started.data)
        // After the one recorded activity is taken, none is left. The unknown path and the bad
        // news id therefore started no activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
