/*
 * Before each test it starts a StandInServer, makes RxAndroid's main-thread scheduler a trampoline
 * and creates the store with CacheProvider. The first test fetches today's data through a Retrofit
 * CoreApi, writes it as Gson JSON and reads it back through read(). The second reads a file that
 * does not exist. stop() shuts the server down and resets the Rx plugins.
 */
package filestore

import android.app.Application
import app.remote.CoreApi
import com.belderex.core.models.coredata.UniversalDataResponse
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import server.StandInServer
import java.util.concurrent.TimeUnit

/** The JSON file cache the repositories read before they ask the network. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileStoreTest {

    private lateinit var server: StandInServer
    private lateinit var store: FileStore

    @Before
    fun start() {
        // Port 0 lets the system pick a free port, and baseUrl() reports the one actually used.
        server = StandInServer.start(0)
        // Work observed on the Android main thread then runs on the calling thread and never waits
        // for the looper, so blocking calls can return.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        store = CacheProvider.createStore(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() {
        server.stop()
        RxAndroidPlugins.reset()
    }

    /**
     * Parses the file as UniversalDataResponse and takes the first emitted event. The 30-second
     * timeout makes a stream that never emits fail instead of hanging the test.
     */
    private fun read(file: String) = store.read(file).parseAs(UniversalDataResponse::class.java).build()
        .toFlowable().timeout(30, TimeUnit.SECONDS).blockingFirst()

    @Test
    fun todaysMatchesAreCachedAndReadBackAsTheModel() {
        val dataApi = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(server.baseUrl() + StandInServer.DATA)
            .build()
            .create(CoreApi::class.java)
        val today = dataApi.getToday(mapOf("country" to "de", "language" to "de")).blockingGet()
        // blockingAwait returns only once the write completes, so the following read finds the
        // file.
        store.write("todays_v2_matches_data.json", com.google.gson.Gson().toJson(today)).blockingAwait()

        val cached = read("todays_v2_matches_data.json")
        assertEquals(FileStore.FileEventType.DATA, cached.event)
        // The cup is found by competitionId 4100.
        val cup = cached.data!!.data.first { it.competition?.competitionId == 4100 }.competition!!
        // matches.json: the cup's group A plays 15:00 (running, 67') and 21:00 today
        assertEquals(2, cup.matchCount)
        assertEquals(1, cup.liveMatchCount)
        val running = cup.matches.first().matches.single()
        assertEquals("Germany", running.homeTeamName)
        assertEquals(true, running.isRunning)
        assertEquals("67'", running.formatMinute())
    }

    @Test
    fun aMissingFileIsAnErrorEvent() {
        val missing = read("no_such_file.json")
        // A missing file arrives as an ERROR event, not as a thrown exception.
        assertEquals(FileStore.FileEventType.ERROR, missing.event)
    }

}
