/*
 * Builds a Retrofit CoreApi on the local server's image path, using the RxJava2 call adapter and
 * the Gson converter. It passes that API, together with the app's preferences file, to
 * TeamIconRepository. fetchTeamIcons takes a timestamp and returns the ids of teams whose icons
 * changed after it. saveLastIconSync stores a timestamp under "lastIconSync". Main-thread
 * scheduling goes through trampoline during each test, so blockingGet returns without a running
 * looper.
 */
package app.repository

import android.app.Application
import android.content.Context
import app.remote.CoreApi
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

/** Team-icon sync against the image API of the local server: only icons changed after the last sync come back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TeamIconRepositoryTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start(0)
        // The handler is set before each test and reset in stop, so it does not stay in place for
        // later test classes.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun stop() {
        server.stop()
        RxAndroidPlugins.reset()
    }

    @Test
    fun syncReturnsTeamsChangedSinceTheLastSyncAndRemembersIt() {
        val imageApi = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(server.baseUrl() + StandInServer.IMAGE)
            .build()
            .create(CoreApi::class.java)
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        val repository = TeamIconRepository(imageApi, prefs)

        // A since-value of 0 returns every team in the server's data, which is 12 ids.
        assertEquals(12, repository.fetchTeamIcons(0).blockingGet().teamsId.size)
        // teams.json: team n's icon changed at 1767225600 + n hours, so after hour 20 only the league teams 21-24 remain
        assertEquals(listOf(21, 22, 23, 24), repository.fetchTeamIcons(1767225600L + 20 * 3600).blockingGet().teamsId)

        repository.saveLastIconSync(1767300000L)
        // The timestamp is stored as a Long under the key lastIconSync, with 0 as the default when
        // it is absent.
        assertEquals(1767300000L, prefs.getLong("lastIconSync", 0))
    }
}
