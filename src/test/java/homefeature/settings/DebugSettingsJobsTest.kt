/*
 * Builds DebugSettingsViewModel by hand from its real collaborators over a StandInRemote backed by
 * a local StandInServer, then drives its "Reload Config", "Copy token" and "Build number" jobs.
 * The reload is checked through ConfigRepository's cachedState, resultState and coreDataState, and
 * both copy jobs through the system clipboard. The test first waits for the repository's initial
 * load to write its cache, so the forced reload's cache time has a baseline to beat. The server
 * lives for one test instance and stop() closes it afterwards, also clearing the Remote Config
 * source property.
 */
package homefeature.settings

import android.content.ClipboardManager
import app.adapter.CoreDataAdapter
import app.config.ConfigInitialDataSource
import app.config.ConfigRemoteDataSource
import app.config.ConfigRepository
import app.config.CoreDataCache
import app.repository.CoreDataRepository
import app.repository.PushGroupRepository
import app.repository.PushGroupSettings
import app.repository.ThemeRepository
import app.settings.Resource
import app.settings.SettingsUtils
import app.ui.pager.TooltipState
import com.belderex.core.AatKitAdService
import com.belderex.core.AdManager
import com.belderex.core.CoreDataViewModel
import com.belderex.core.ExternalDeviceIdManager
import com.belderex.core.GlobalAdsRepository
import com.belderex.core.GlobalAdsTestApplication
import com.belderex.core.NotificationPermissionManager
import com.belderex.core.SettingsSyncService
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.NetworkConnectivityManager
import dagger.hilt.internal.GeneratedComponent
import filestore.CacheProvider
import io.reactivex.Completable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer
import server.waitFor

/** The debug menu's action rows through DebugSettingsViewModel as the graph builds it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = GlobalAdsTestApplication::class)
class DebugSettingsJobsTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own server;
     * stop() below closes it.
     */
    private val server = StandInServer.start(0)

    @After
    fun stop() {
        server.stop()
        // System properties live for the whole JVM, so clearing this one keeps a later test from
        // reading the Remote Config source this one used.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun reloadConfigLoadsItFromTheServerAndCopyTokenFillsTheClipboard() {
        val stand = StandInRemote(server, "debug_test")
        val app = stand.app as GlobalAdsTestApplication
        // Completes every settings sync at once and ignores token deletion, so the theme, push
        // group and view model code can finish their syncs without any request.
        val sync = object : SettingsSyncService {
            override fun syncSettings(key: String, value: String?, source: String, force: Boolean) = Completable.complete()
            override fun deleteToken(token: String) {}
        }
        val premium = stand.premiumManager()
        val ads = AatKitAdService(stand.config, stand.analytics, stand.adjust, premium, stand.accessibility, app)
        // The application's component is replaced with one that hands out this same
        // AatKitAdService as its AdManager, so ad code that goes through the component sees the
        // instance passed to the view model.
        app.component = object : GlobalAdsRepository.AdSettingsProvider, GeneratedComponent {
            override val adManager: AdManager = ads
        }
        // Its cache time, load result and core data are the three states the rest of the test
        // polls and checks.
        val config = ConfigRepository(ConfigRemoteDataSource(stand.remote), CoreDataCache(app),
            ConfigInitialDataSource(app), stand.scope, stand.config, CoreDataAdapter(), app)
        val theme = ThemeRepository(app, stand.prefs, stand.config, premium, sync, stand.analytics)
        val permissions = NotificationPermissionManager(app, stand.analytics, stand.scope)
        val deviceIds = ExternalDeviceIdManager(Blockstore.getClient(app), app, stand.scope)
        val coreData = CoreDataRepository(app, stand.remote, CacheProvider.createStore(app))
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        val model = DebugSettingsViewModel(app, stand.environments, stand.prefs, config, stand.remote, theme, sync, clipboard,
            PushGroupSettings(coreData, CoreDataViewModel(coreData), stand.environments, stand.prefs,
                PushGroupRepository(CacheProvider.createStore(app), stand.remote), sync, stand.config),
            SettingsUtils(app, stand.prefs, premium, theme, stand.remote, permissions, deviceIds), ads, deviceIds, permissions,
            stand.analytics, GlobalAdsRepository(config, stand.config, stand.scope, app, NetworkConnectivityManager(app)),
            premium, stand.config)
        // the first load, once its cache is written
        waitFor { config.cachedState.value.millis > 0 }
        // The cache time of the first load, kept as the baseline that the reload must pass.
        val loadedAt = config.cachedState.value

        // "Reload Config": a forced load from the server, whose new cache time the row shows
        Thread.sleep(1_100)
        // The pause of just over a second above lets the reload's cache time come out strictly
        // later than loadedAt. The true argument asks for a forced load, as the debug row does.
        CompetitionsReloadHandler(model, TooltipState()).reload(true)
        waitFor { config.cachedState.value.isAfter(loadedAt) }
        // Asserted again after the wait, so the test fails on this condition itself if the wait
        // ended without it.
        assertTrue(config.cachedState.value.isAfter(loadedAt))
        assertEquals(Resource.Status.SUCCESS, config.resultState.value.status)
        // The competition ids in the order the server's config lists them.
        assertEquals(listOf(4100, 1, 2), config.coreDataState.value!!.competitions.map { it.id })

        // "Copy token"
        stand.prefs.edit().putString("notificationDeviceToken", "token-7").commit()
        // The token is committed synchronously before the copy, so copyUserToken finds it in the
        // preferences.
        model.copyUserToken()
        assertEquals("token-7", clipboard.primaryClip!!.getItemAt(0).text)

        // "Build number": the number the row shows
        model.copyAppVersion()
        // The build number the row shows is what lands in the clipboard.
        assertEquals("202211180", clipboard.primaryClip!!.getItemAt(0).text)
    }
}
