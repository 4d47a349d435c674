/*
 * Checks how NotificationGroupResolver turns a push's data map into a delivery group, id and group
 * title. The test stores a debug grouping value in the preferences file and builds a
 * RemoteConfigRepository on that same file. Both go to the resolver, so the setting must be
 * written before the resolver is created. One match push and one conference push are then resolved
 * and their delivery fields compared.
 */
package app.notifications2

import android.app.Application
import android.content.Context
import com.belderex.core.RemoteConfigHolder
import com.belderex.core.RemoteConfigRepository
import com.belderex.core.models.notifications.NotificationData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Pushes are grouped per match, conference pushes per competition, with the grouping the debug setting names. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationGroupResolverTest {

    @Test
    fun matchAndConferencePushesGroupTheirOwnWay() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        // apply() updates the in-memory preferences at once, so the resolver built below already
        // reads this value through the same SharedPreferences.
        prefs.edit().putString("PREF_ITEM_DEBUG_MATCH_NOTIFICATION_GROUPING", "single-match-stack").apply()
        val config = RemoteConfigRepository(RemoteConfigHolder.remoteConfig, prefs, CoroutineScope(Dispatchers.Unconfined))
        val resolver = NotificationGroupResolver(config, prefs)

        val goal = NotificationData(
            mapOf("type" to "9", "match_id" to "77", "match_event_id" to "5", "name_team1" to "Ajax", "name_team2" to "PSV"),
            false
        )
        val goalDelivery = resolver.resolveDelivery(goal)
        // The goal push is grouped by its match_id and takes its id from match_event_id. Its group
        // title joins the two team names with " - ".
        assertEquals("77", goalDelivery.group)
        assertEquals(5, goalDelivery.id)
        assertEquals("Ajax - PSV", goalDelivery.groupTitle)

        val conferenceKickoff = NotificationData(
            mapOf("type" to "15", "competition_id" to "12", "competition" to "Cup", "group_behavior" to "overwrite-single-match-thread"),
            false
        )
        val conferenceDelivery = resolver.resolveDelivery(conferenceKickoff)
        // The conference push gets a fixed thread group, and its id comes from competition_id
        // rather than from a match.
        assertEquals("MATCH_CONF_THREAD", conferenceDelivery.group)
        assertEquals(12, conferenceDelivery.id)
    }
}
