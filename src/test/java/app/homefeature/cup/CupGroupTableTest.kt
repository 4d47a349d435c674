package app.homefeature.cup

import android.app.Application
import app.repository.TableCache
import com.belderex.core.AatKitAdService
import com.belderex.norverix.view_models.TableViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import norverix.compose.TableRowListItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import remoteconfig.RemoteConfigHelper
import server.StandInRemote
import server.StandInServer
import server.waitFor
import ui.universallist.ItemListBuilder

/**
 * A cup group's table tab: CupGroupScreen's table page loads the group through TableViewModel (TablesScreen(4100,
 * group)), against the local stand-in server, where cup 4100 has group 1 (Brazil, Germany, France, Japan) and
 * group 2 (Canada, Spain, Italy, Mexico).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CupGroupTableTest {

    /**
     * Port 0 takes any free port, and JUnit creates a new instance for each test, so each test
     * gets its own server, stopped in stop.
     */
    private val server = StandInServer.start(0)
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server.stop()
        // Clears the remote config source property so it does not carry over to later tests in the
        // same JVM.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun aGroupsTableListsOnlyThatGroupsTeams() {
        val remote = StandInRemote(server, "cup_group_table_test")
        val model = TableViewModel(app, TableCache(remote.remote, CacheProvider.createStore(app), 60), ItemListBuilder,
            remote.config, remote.analytics,
            AatKitAdService(remote.config, remote.analytics, remote.adjust, remote.premiumManager(), remote.accessibility, app),
            RemoteConfigHelper(remote.config))

        model.loadTables(competitionId = 4100, groupId = 2)

        // The load is asynchronous, so waitFor polls until at least one table row has arrived.
        waitFor { model.items.value.orEmpty().any { it is TableRowListItem } }
        assertEquals(listOf("_Canada_8", "_Spain_3", "_Italy_4", "_Mexico_7"),
            model.items.value.orEmpty().filterIsInstance<TableRowListItem>().map { it.getTrackingName() })
    }
}
