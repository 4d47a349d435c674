package homefeature.leagues

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.start.PremiumPurchase
import app.start.StartedApp
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The favourite team's season from the app's start: a premium user with a theme team (Germany, as the theme flow
 * saves it) gets the team's icon in the news app bar; tapping it opens the team's season, which lists the server's
 * matches of that team (teams/team-ger/matches).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class FavouriteTeamSeasonFromStartTest {
    @get:Rule
    val premium = PremiumPurchase()

    @Test
    fun theAppBarsTeamIconOpensTheTeamsSeasonWithItsMatches() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE).edit()
            .putInt("theme_team_id", 1).putString("theme_team_guid", "team-ger").putString("theme_team_name", "Germany")
            .putBoolean("theme_show_team", true).commit()
        StartedApp(premium.paywallLink, premium.remoteConfig).use { app ->
            premium.buy(app)
            app.click("News")
            assertTrue(app.waitForText("Germany and Brazil share the points"))
            assertTrue(app.waitFor { teamAction(app) != null })
            teamAction(app)!!.config[SemanticsActions.OnClick].action?.invoke()
            assertTrue(app.waitFor { app.screenTexts().containsAll(listOf("Germany", "France", "Brazil", "Japan")) })
        }
    }

    /** The app bar's team action: the topmost clickable that holds only an (undescribed) icon. */
    private fun teamAction(app: StartedApp): SemanticsNode? {
        fun under(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { under(it) }
        return app.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && app.texts(it).isEmpty() &&
            under(it).any { n -> n.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") } }
            .minByOrNull { it.boundsInRoot.top }
    }
}
