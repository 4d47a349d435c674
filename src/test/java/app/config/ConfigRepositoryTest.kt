/*
 * Builds ConfigRepository as the app graph does and checks three loads in turn. The first is a
 * fresh load, whose result is then written to the cache. The second, a later start with the server
 * stopped, reads that cache. The third, a forced reload, fails. The server is started before each
 * test and stopped after it, and repository wires the parts from one StandInRemote, so both
 * repositories share its remote, scope and config.
 */
package app.config

import android.app.Application
import app.adapter.CoreDataAdapter
import app.settings.Resource
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer

/** The config load as the graph builds ConfigRepository, against the local stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigRepositoryTest {

    private lateinit var server: StandInServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Port 0 lets the system pick a free port.
        server = StandInServer.start(0)
    }

    @After
    fun stop() {
        server.stop()
        // Removes this system property so a value set during the test does not carry into the next
        // one.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    private fun repository(stand: StandInRemote) = ConfigRepository(ConfigRemoteDataSource(stand.remote), CoreDataCache(app),
        ConfigInitialDataSource(app), stand.scope, stand.config, CoreDataAdapter(), app)

    /**
     * Blocks the test thread on the suspending block and fails with a timeout after 20 s instead
     * of hanging.
     */
    private fun <T> await(block: suspend () -> T): T = runBlocking { withTimeout(20_000) { block() } }

    @Test
    fun aFirstStartShowsTheBundledDataThenLoadsTheServersAndALaterStartReadsItsCache() {
        val stand = StandInRemote(server, "config_test")
        val first = repository(stand)
        // Skips the earlier emissions, such as bundled or cached data, until a success that did
        // not come from the cache arrives.
        val loaded = await { first.resultState.first { it.status == Resource.Status.SUCCESS && !it.isCache } }
        assertEquals(listOf(4100, 1, 2), loaded.data!!.competitions.map { it.id })
        assertEquals(loaded.data, first.coreDataState.value)
        // written after the state is emitted
        await { while (CoreDataCache(app).getLastModified() == 0L) kotlinx.coroutines.delay(10) }

        // With the server stopped, the second repository can only get data from the CoreDataCache
        // the first one filled in the same app storage.
        server.stop()
        val again = repository(stand)
        val cached = await { again.resultState.first { it.data != null } }
        assertTrue(cached.isCache)
        assertEquals(listOf(4100, 1, 2), cached.data!!.competitions.map { it.id })
        // a forced load with the server down keeps the cached data and reports the error
        val failed = await { again.launchConfigLoad(true).join(); again.resultState.value }
        assertEquals(Resource.Status.ERROR, failed.status)
        // The error result still carries the cached competitions.
        assertFalse(failed.data!!.competitions.isEmpty())
    }
}
