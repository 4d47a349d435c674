package com.belderex.norverix.view_models

import android.app.Application
import android.os.Looper
import app.repository.TableCache
import com.belderex.core.AatKitAdService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import norverix.compose.LegendListItem
import norverix.compose.TableRowListItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import remoteconfig.RemoteConfigHelper
import server.StandInRemote
import server.StandInServer
import server.waitFor
import ui.universallist.ItemListBuilder
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The competition's table tab as the graph builds it (TableViewModel on TableCache, ItemListBuilder and the
 * ad service), against the local stand-in server: competition 1 has a four-team table and a legend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TableViewModelTest {

    private lateinit var server: StandInServer
    private lateinit var model: TableViewModel
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StandInServer.start(0)
        val remote = StandInRemote(server, "table_test")
        model = TableViewModel(app, TableCache(remote.remote, CacheProvider.createStore(app), 60), ItemListBuilder,
            remote.config, remote.analytics,
            AatKitAdService(remote.config, remote.analytics, remote.adjust, remote.premiumManager(), remote.accessibility, app),
            RemoteConfigHelper(remote.config))
    }

    @After
    fun stop() {
        // Runs after every test, including the one that sets no handler.
        RxJavaPlugins.reset()
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun theTableTabListsACompetitionsTableWithItsLegend() {
        model.loadTables(competitionId = 1)

        val until = System.currentTimeMillis() + 20_000
        // Other items, such as the legend, may arrive in the list, so the loop waits for a table
        // row in particular.
        while (model.items.value.orEmpty().none { it is TableRowListItem } && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val items = model.items.value.orEmpty()
        // Rows follow table order, not name order, so the first row is Munich Rovers.
        assertEquals(listOf("_Munich Rovers_24", "_Hamburg United_21", "_Rhine City_22", "_Berlin Athletic_23"),
            items.filterIsInstance<TableRowListItem>().map { it.getTrackingName() })
        assertTrue(items.any { it is LegendListItem })
    }

    @Test
    fun theTableLoadsAgainWhenItsRefreshTimeHasPassed() {
        val clock = TestScheduler()
        // Set before loadTables, so a timer scheduled during the load is placed on the test clock
        // rather than real time.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        model.loadTables(competitionId = 1)
        waitFor { model.items.value.orEmpty().any { it is TableRowListItem } }
        var emissions = 0
        // Observing a LiveData that already holds a value delivers that value at once, so the
        // count taken next is the starting point.
        model.trackedSource().observeForever { emissions++ }
        val loaded = emissions

        // the table's refresh time (60 s) passes; the timer ticks on its own thread, as it does in the app
        thread { clock.advanceTimeBy(61, TimeUnit.SECONDS) }.join()
        // The reload reaches the LiveData asynchronously, so the count is polled. The assertion
        // below fails the test if the count never rose.
        waitFor { emissions > loaded }
        assertTrue(emissions > loaded)
    }
}
