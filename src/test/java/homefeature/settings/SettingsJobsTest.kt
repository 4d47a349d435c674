/*
 * Drives the settings screens' view models against a StandInServer and checks two things: what
 * each model exposes through its LiveData, and what it writes to the shared preferences. The
 * fields build one StandInRemote on that server. Its app, prefs, remote service, config and
 * analytics are wired by hand into the models, along with a settings sync whose calls complete
 * without sending anything. Asynchronous loads are awaited with waitFor, which idles the main
 * looper, before the assertions read values with !!. The After method stops the server and clears
 * the Remote Config source property that StandInRemote set.
 */
package homefeature.settings

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.adapter.CoreDataAdapter
import app.analytics.AppUpdateProvider
import app.config.ConfigInitialDataSource
import app.config.ConfigRemoteDataSource
import app.config.ConfigRepository
import app.config.CoreDataCache
import app.config.ThemeManager
import app.settings.SettingsHelper
import androidx.appcompat.app.AppCompatDelegate
import com.belderex.homefeature.viewmodels.ThemeSettingsViewModel
import app.home.formatMutedUntil
import billing.PurchaselyManager
import com.belderex.core.AccessibilityService
import com.belderex.homefeature.viewmodels.SettingsViewModel
import remoteconfig.RemoteConfigHelper
import app.repository.PushGroupRepository
import app.repository.PushGroupSettings
import app.repository.PushNotificationSettingsRepository
import app.repository.CoreDataRepository
import app.repository.ThemeRepository
import app.settings.SettingsUtils
import com.belderex.core.CoreDataViewModel
import com.belderex.core.ExternalDeviceIdManager
import com.belderex.core.NotificationPermissionManager
import com.belderex.core.ResourceIds2
import com.belderex.core.SettingsSyncService
import com.belderex.core.view_models.NotificationSettingsViewModel
import com.belderex.homefeature.fragments.settings.LegacySoundSettingsFragment
import com.belderex.homefeature.fragments.settings.SoundSettingsFragment
import com.belderex.homefeature.settings.SupportDialogViewModel
import com.belderex.homefeature.viewmodels.GalleRexViewModel
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import io.reactivex.Completable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer
import server.waitFor

/** The settings screens' jobs through their view models, against the local stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsJobsTest {

    /**
     * Started at field initialisation, so each test method gets its own server, because JUnit
     * makes a fresh instance per test; stop() shuts it down again.
     */
    private val server = StandInServer.start(0)
    /**
     * This constructor fetches and activates Remote Config with the data, user and image domains
     * set to the server's base URL, so the remote service calls this server; the preferences file
     * is named settings_test.
     */
    private val stand = StandInRemote(server, "settings_test")
    private val app = stand.app
    /**
     * Given to every model that syncs settings: syncSettings completes at once and deleteToken
     * does nothing, so no assertion depends on a sync reaching a backend.
     */
    private val sync = object : SettingsSyncService {
        override fun syncSettings(key: String, value: String?, source: String, force: Boolean) = Completable.complete()
        override fun deleteToken(token: String) {}
    }

    @After
    fun stop() {
        server.stop()
        // StandInRemote's Remote Config fetch set this system property to a temp file; clearing it
        // keeps a later test from fetching this test's values.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun notificationCategoriesLoadWithTheirDefaultsAndAToggleIsStored() {
        val model = NotificationSettingsViewModel(app, stand.prefs,
            PushNotificationSettingsRepository(CacheProvider.createStore(app), stand.remote), stand.environments, sync, stand.analytics)
        model.requestCoreData()
        // waitFor gives up silently after 20 s, so if nothing loads, it is the !! below that
        // fails.
        waitFor { !model.notificationSettings.value.isNullOrEmpty() }
        // Picks the category named Goals from the first loaded entry; its pushBit indexes both the
        // model's settings list and the stored string.
        val goals = model.settingsResource.value!!.data!!.data.first().pushCategories.first { it.name == "Goals" }
        assertEquals(1, model.notificationSettings.value!![goals.pushBit!!])

        model.setCategoryEnabled(goals, false)
        assertEquals(0, model.notificationSettings.value!![goals.pushBit!!])
        // The preference holds one digit character per bit. For example, a pushBit of 2 means
        // element 2 of the list becomes 0 and the string's third character becomes '0'.
        assertEquals('0', stand.prefs.getString("PREF_ITEM_NOTIFICATION_SETTINGS", "")!![goals.pushBit!!])
    }

    @Test
    fun theSupportDialogRefusesAnEmptyMessageAndSendsAFilledOne() {
        val premium = stand.premiumManager()
        val coreData = CoreDataRepository(app, stand.remote, CacheProvider.createStore(app))
        val utils = SettingsUtils(app, stand.prefs, premium,
            ThemeRepository(app, stand.prefs, stand.config, premium, sync, stand.analytics), stand.remote,
            NotificationPermissionManager(app, stand.analytics, stand.scope),
            ExternalDeviceIdManager(Blockstore.getClient(app), app, stand.scope))
        // coreData is shared by PushGroupSettings and its CoreDataViewModel, so both read the same
        // repository.
        val pushSettings = PushGroupSettings(coreData, CoreDataViewModel(coreData), stand.environments, stand.prefs,
            PushGroupRepository(CacheProvider.createStore(app), stand.remote), sync, stand.config)
        val model = SupportDialogViewModel(utils, stand.analytics, pushSettings, stand.prefs)

        model.setEmail("fan@example.org")
        // A message of only spaces counts as empty, so the sendFeedback below marks the form
        // invalid.
        model.setMessage("   ")
        model.sendFeedback(app)
        assertFalse(model.isValid.value!!)

        model.setMessage("The table is wrong")
        model.sendFeedback(app)
        // isSent is set asynchronously, so the test waits for it before asserting.
        waitFor { model.isSent.value == true }
        assertTrue(model.isSent.value!!)
        // single fails on zero or several matches, so this also proves the blank attempt posted
        // nothing starting with "support ".
        val post = server.posts.single { it.startsWith("support ") }
        assertTrue(post.contains("The table is wrong") && post.contains("fan@example.org"))
        // The address that was sent is remembered under prefs_last_used_email.
        assertEquals("fan@example.org", stand.prefs.getString("prefs_last_used_email", null))
    }

    @Test
    fun aPickedSoundIsStoredAndShownByItsName() {
        val model = GalleRexViewModel(stand.prefs, sync, stand.analytics, app)
        val shown = model.selectedSoundIndex
        // A no-op observer keeps the LiveData active while the test reads its value.
        shown.observeForever { }
        // The model takes the file name and maps it to the string resource shown for it: "sound_3"
        // gives ResourceIds2.sound3, which reads "Sound 3".
        model.selectSoundFile("sound_3")
        assertEquals("sound_3", model.selectedSound)
        assertEquals(ResourceIds2.sound3, shown.value)
        assertEquals("Sound 3", app.getString(shown.value!!))
    }

    @Test
    fun theLegacySoundDialogComesBackWithItsSoundScreenWhenTheActivityIsRecreated() {
        // Only create() runs, so the activity is never resumed before its state is saved.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val screen = SoundSettingsFragment()
        // Added without a container under its TAG so it can be found again after the restore;
        // commitNow attaches it at once, before chooseLegacySound adds the dialog to its child
        // fragment manager.
        controller.get().supportFragmentManager.beginTransaction().add(screen, SoundSettingsFragment.TAG).commitNow()
        screen.chooseLegacySound()
        val saved = Bundle()
        // The saved Bundle carries the screen and its dialog, as the system saves them before
        // destroying the activity.
        controller.saveInstanceState(saved)

        // as the system restores the activity after a rotation or a process restart
        val restored = Robolectric.buildActivity(FragmentActivity::class.java).create(saved).get()
        // The screen comes back as a new instance, found by the same TAG.
        val restoredScreen = restored.supportFragmentManager.findFragmentByTag(SoundSettingsFragment.TAG)
        val dialog = restoredScreen!!.childFragmentManager.findFragmentByTag("dialog") as LegacySoundSettingsFragment
        // The restored dialog's listener must be the restored screen, not the instance from before
        // the recreation.
        assertSame(restoredScreen, dialog.listener)
    }

    /** SettingsViewModel as the graph builds it. */
    private fun settingsModel(permissions: NotificationPermissionManager): SettingsViewModel {
        val premium = stand.premiumManager()
        // The permission manager is a parameter so the mute test can grant the permission before
        // the model is built.
        return SettingsViewModel(app, AccessibilityService(app, stand.scope), stand.prefs, stand.analytics, stand.config,
            sync, stand.environments, permissions,
            AppUpdateProvider.provide(app), PurchaselyManager(premium), configRepository(),
            RemoteConfigHelper(stand.config), premium)
    }

    /**
     * Used by the settings and theme models; each call builds a fresh repository.
     */
    private fun configRepository() = ConfigRepository(ConfigRemoteDataSource(stand.remote), CoreDataCache(app),
        ConfigInitialDataSource(app), stand.scope, stand.config, CoreDataAdapter(), app)

    @Test
    fun aDarkModeChoiceIsWhatTheAppAppliesAndTheScreenShows() {
        val model = settingsModel(NotificationPermissionManager(app, stand.analytics, stand.scope))
        model.darkModeSetting.observeForever { }
        // Each choice is checked both as the model shows it and as SettingsHelper reads it back
        // from prefs, which is the mode the app applies.
        model.setDarkMode(2)
        assertEquals(2, model.darkModeSetting.value)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, SettingsHelper.getDarkMode(stand.prefs))
        model.setDarkMode(-1)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, SettingsHelper.getDarkMode(stand.prefs))
    }

    @Test
    fun aTeamPickedFromALeagueBecomesTheThemeAndIsStored() {
        val premium = stand.premiumManager()
        // The same ThemeManager goes to the model and is read in the assertions, so the checks see
        // the theme the model applied.
        val themes = ThemeManager(stand.prefs, stand.config, premium, sync, stand.analytics, stand.scope)
        val model = ThemeSettingsViewModel(configRepository(), stand.prefs, themes, stand.analytics,
            PushGroupRepository(CacheProvider.createStore(app), stand.remote), stand.environments)
        model.themes.observeForever { }
        // Loads the teams of competition 10 from the server as selectable themes.
        model.loadPushGroupInfo(competitionId = 10)
        // The ?: 0 covers the time before any data arrives; the loop waits for a list of more than
        // one theme.
        waitFor { (model.themes.value?.data?.size ?: 0) > 1 }
        val france = model.themes.value!!.data!!.first { it.teamName == "France" }

        // Selecting France applies team id 2 and a white primary colour at once, and stores the
        // team id, guid, colour and a show-team flag.
        model.selectTheme(france)
        assertEquals(2, themes.observeTheme().value!!.teamId)
        assertEquals(android.graphics.Color.WHITE, themes.observeTheme().value!!.primaryColor)
        assertEquals(2, stand.prefs.getInt("theme_team_id", -1))
        assertEquals("team-fra", stand.prefs.getString("theme_team_guid", ""))
        assertEquals(android.graphics.Color.WHITE, stand.prefs.getInt("theme_primary_color", 0))
        assertTrue(stand.prefs.getBoolean("theme_show_team", false))
    }

    @Test
    fun mutingForARangeStoresItsEndAndShowsItAndUnmutingClearsIt() {
        val permissions = NotificationPermissionManager(app, stand.analytics, stand.scope)
        // as the activity reports the user's answer to the permission prompt
        permissions.onPermissionGranted()
        val model = settingsModel(permissions)
        model.muteStatusText.observeForever { }
        model.notificationsEnabled.observeForever { }
        // With the permission granted and nothing muted, notifications start out enabled.
        waitFor { model.notificationsEnabled.value == true }

        // expiryTime is in epoch seconds. If it is read at second 1000, it must fall within 1540
        // to 1600, nine to ten minutes ahead; now is read just after it.
        val end = TenMinuteRange.expiryTime()
        val now = System.currentTimeMillis() / 1000
        assertTrue(end in now + 9 * 60..now + 10 * 60)
        model.muteNotifications(end, "ten_minutes")
        waitFor { model.notificationsEnabled.value == false }
        // The end time is stored unchanged under the mute preference, and the status text is built
        // from it.
        assertEquals(end, stand.prefs.getLong("PREF_ITEM_NOTIFICATION_MUTE_DURATION", 0))
        assertTrue(model.muteStatusText.value!!.startsWith("Muted until "))

        model.enableNotifications()
        waitFor { model.notificationsEnabled.value == true }
        // Read with a default of -1, so a result of 0 proves a value was written rather than the
        // key being missing.
        assertEquals(0L, stand.prefs.getLong("PREF_ITEM_NOTIFICATION_MUTE_DURATION", -1))
        // Once unmuted, the status text is empty rather than null.
        assertEquals("", model.muteStatusText.value)
    }
}
