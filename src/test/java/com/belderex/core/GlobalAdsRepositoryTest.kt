package com.belderex.core

import ads.aatkit.AdLibraryService
import ads.aatkit.AdState
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.adapter.CoreDataAdapter
import app.config.ConfigInitialDataSource
import app.config.ConfigRemoteDataSource
import app.config.ConfigRepository
import app.config.CoreDataCache
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonParser
import config.NetworkConnectivityManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.StandInRemote
import server.StandInServer
import server.waitFor
import java.io.File
import java.nio.file.Files

/** The application for this test: it hands GlobalAdsRepository its ad-service entry point, as the app's graph does. */
class GlobalAdsTestApplication : Application(), GeneratedComponentManager<Any> {
    lateinit var component: Any
    override fun generatedComponent(): Any = component
}

/** A global ad booking from the config switches the ad formats it names off, only within its dates. */
@RunWith(RobolectricTestRunner::class)
@Config(application = GlobalAdsTestApplication::class)
class GlobalAdsRepositoryTest {

    private lateinit var server: StandInServer

    @After
    fun stop() {
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun aBookingSwitchesItsFormatsOffOnlyWithinItsDates() {
        // the stand-in's config with one booking for the news screens, from [from] to [to] days from now
        val dir = Files.createTempDirectory("global_ads").toFile()
        val format = { days: Int -> DateTime.now(DateTimeZone.UTC).plusDays(days).toString("yyyy-MM-dd'T'HH:mm:ss'Z'") }
        val serve = { from: Int, to: Int ->
            val config = JsonParser.parseString(File("stubs/server/data/config.json").readText()).asJsonObject
            config.add("global_ads_bookings", JsonParser.parseString("""[{"id":1,"from":"${format(from)}","to":"${format(to)}",
                "entity_id":0,"entity_id_type":"news","allow_interstitials":true,"allow_banners":false,
                "allow_content_ads":false,"global_ads":[{"id":1,"screen_name":"all_news"}]}]"""))
            File(dir, "config.json").writeText(config.toString())
        }
        serve(-2, -1)
        server = StandInServer.start(0, dir)

        val stand = StandInRemote(server, "ta4PrefFile")
        val app = stand.app as GlobalAdsTestApplication
        val ads = AatKitAdService(stand.config, stand.analytics, stand.adjust, stand.premiumManager(), stand.accessibility, app)
        app.component = object : GlobalAdsRepository.AdSettingsProvider, GeneratedComponent {
            override val adManager: AdManager = ads
        }
        // the device is online
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // both on the main thread, so each step below has been handled once the looper is idle
        val main = CoroutineScope(Dispatchers.Main)
        val configRepository = ConfigRepository(ConfigRemoteDataSource(stand.remote), CoreDataCache(app),
            ConfigInitialDataSource(app), main, stand.config, CoreDataAdapter(), app)
        val globalAds = GlobalAdsRepository(configRepository, stand.config, main, app, NetworkConnectivityManager(app))
        globalAds.emitCurrentScreen("all_news", null)
        waitFor { configRepository.coreDataState.value?.globalAdBookings != null }
        ShadowLooper.idleMainLooper()

        // a booking that has ended leaves the news screen every format
        assertTrue(AdLibraryService.isNativeEnabled())
        assertTrue(AdLibraryService.isMrtEnabled())
        assertEquals(AdState.EmptyState, AdLibraryService.adStateLive.value)

        // one active today switches its banner and content ads off
        serve(-1, 1)
        configRepository.launchConfigLoad(true)
        waitFor { configRepository.coreDataState.value?.globalAdBookings?.single()?.toDate?.isAfterNow == true }
        ShadowLooper.idleMainLooper()
        assertFalse(AdLibraryService.isMrtEnabled())
        assertFalse(AdLibraryService.isNativeEnabled())
        assertEquals(AdState.IdleState, AdLibraryService.adStateLive.value)
        assertTrue(AdLibraryService.isAdsEnabled())
    }
}
