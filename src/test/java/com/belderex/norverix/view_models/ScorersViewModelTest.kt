package com.belderex.norverix.view_models

import android.app.Application
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.repository.ScorersCache
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Resource
import com.belderex.models.CyreZaContentAd
import com.belderex.models.coredata.ResponseData
import com.belderex.models.coredata.UniversalDataResponse
import com.belderex.updateContentAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import norverix.compose.ScorersRowListItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer

/**
 * The competition's scorers tab as the graph builds it (ScorersViewModel on ScorersCache), against the local
 * stand-in server: competition 1 has two scorers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScorersViewModelTest {

    private lateinit var server: StandInServer
    private lateinit var model: ScorersViewModel
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StandInServer.start(0)
        val remote = StandInRemote(server, "scorers_test")
        model = ScorersViewModel(app, ScorersCache(CacheProvider.createStore(app), remote.remote, 60), remote.analytics)
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun theScorersTabListsACompetitionsScorers() {
        model.loadScorers2(cacheTime = 1, competitionId = 1)

        val until = System.currentTimeMillis() + 20_000
        // The list can hold other item types, so the loop waits for a scorer row in particular,
        // for up to 20 seconds.
        while (model.scoreList.value.orEmpty().none { it is ScorersRowListItem } && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // assertEquals on lists also checks the rows' order.
        assertEquals(listOf("scorer_2101", "scorer_2401"),
            model.scoreList.value.orEmpty().filterIsInstance<ScorersRowListItem>().map { it.getTrackingName() })
    }

    @Test
    fun aLoadedScorersListRefreshesItsContentAds() {
        val adapter = CyreZaItemAdapter<CyreZaItemAdapter.RecyclerViewItem>()
        // The adapter holds a single content ad item at position 0, so refreshing it shows up as a
        // change starting at 0.
        adapter.items.add(CyreZaItemAdapter.ContentAdItem(CyreZaContentAd("content", 300, 250, 0, 0), 0, 1, 0))
        val changed = mutableListOf<Int>()
        // Only range-changed notifications are recorded, by their start position; inserts and
        // removals are not counted.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { changed += positionStart }
        })

        // The response's only data entry has type scorers.
        updateContentAds(Resource.success(UniversalDataResponse(60, listOf(ResponseData(type = "scorers")))), adapter, true)

        // Exactly one change, starting at position 0: the ad item was refreshed once.
        assertEquals(listOf(0), changed)
    }
}
