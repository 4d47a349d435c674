/*
 * Builds LeaguesViewModel and PushGroupViewModel by hand from the parts of a StandInRemote
 * connected to a StandInServer, giving each test its own StandInRemote name. The
 * SettingsSyncService stub completes immediately and does nothing else. LiveData the tests depend
 * on gets an observeForever observer so it stays active, and waitFor polls until the expected
 * values arrive. stop() shuts the server down and clears FirebaseRemoteConfig.SOURCE_PROPERTY, a
 * JVM-wide property.
 */
package homefeature.leagues

import android.app.Application
import app.analytics.ImagePrefetcher
import app.repository.CoreDataRepository
import app.repository.PushGroupRepository
import app.repository.PushGroupSettings
import app.adapter.CoreDataAdapter
import app.config.ConfigInitialDataSource
import app.config.ConfigRemoteDataSource
import app.config.ConfigRepository
import app.config.CoreDataCache
import com.belderex.homefeature.viewmodels.PushGroupViewModel
import com.belderex.core.CoreDataViewModel
import com.belderex.core.FavouritesRepository
import com.belderex.core.SettingsSyncService
import com.belderex.homefeature.viewmodels.LeaguesViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import io.reactivex.Completable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer
import server.waitFor

/** The leagues screen's jobs through LeaguesViewModel as the graph builds it, on the stand-in server's config. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LeaguesJobsTest {

    /**
     * Started when the instance is built. JUnit builds a new instance for each test, so each test
     * gets its own server, which stop() closes.
     */
    private val server = StandInServer.start(0)

    @After
    fun stop() {
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun leaguesListFavouritesAndOtherLeaguesByAssociation() {
        val stand = StandInRemote(server, "leagues_test")
        val app = stand.app
        // Every sync returns an already-completed Completable, so saving settings never waits on a
        // remote sync.
        val sync = object : SettingsSyncService {
            override fun syncSettings(key: String, value: String?, source: String, force: Boolean) = Completable.complete()
            override fun deleteToken(token: String) {}
        }
        // Core data comes from the server through the remote, and the store comes from
        // CacheProvider.
        val coreData = CoreDataRepository(app, stand.remote, CacheProvider.createStore(app))
        val config = CoreDataViewModel(coreData)
        val favourites = FavouritesRepository(config, stand.prefs, ImagePrefetcher(app, stand.prefs), stand.analytics, stand.environments)
        val pushSettings = PushGroupSettings(coreData, config, stand.environments, stand.prefs,
            PushGroupRepository(CacheProvider.createStore(app), stand.remote), sync, stand.config)
        val model = LeaguesViewModel(favourites, config, pushSettings, stand.config, stand.analytics)
        // An active observer keeps the favourites LiveData computing. Without one, values that
        // depend on it may never be produced.
        favourites.competitions.observeForever { }

        // the cup is the default favourite; the top league is then only a favourite, and the
        // associations list their competitions
        waitFor { model.listItems.value!!.size == 5 }
        // Five keys: the favourites header and section, the other-leagues header and two
        // association groups.
        assertEquals(listOf("favorites_header", "favorites_section", "other_leagues_header",
            "other_leagues_group_1", "other_leagues_group_2"), model.listItems.value!!.map { it.key })

        // Competition id 1 is the league that gets added as the second favourite.
        val league = favourites.coreData.value!!.data!!.competitions.first { it.id == 1 }
        favourites.toggleFavourite(league)
        waitFor { model.orderedFavorites.value!!.size == 2 }
        // Sorting by selectedIdValue puts the cup (4100) before the newly added league (1).
        assertEquals(listOf(4100, 1), model.orderedFavorites.value!!.sortedBy { it.selectedIdValue }.map { it.competition.id })
    }

    @Test
    fun theToggleDialogsConfirmSwitchesOnEveryTeamOfTheCompetitionsPushGroup() {
        val stand = StandInRemote(server, "leagues_toggle_test")
        val sync = object : SettingsSyncService {
            override fun syncSettings(key: String, value: String?, source: String, force: Boolean) = Completable.complete()
            override fun deleteToken(token: String) {}
        }
        val coreData = CoreDataRepository(stand.app, stand.remote, CacheProvider.createStore(stand.app))
        val config = CoreDataViewModel(coreData)
        val favourites = FavouritesRepository(config, stand.prefs, ImagePrefetcher(stand.app, stand.prefs), stand.analytics, stand.environments)
        val model = LeaguesViewModel(favourites, config, PushGroupSettings(coreData, config, stand.environments, stand.prefs,
            PushGroupRepository(CacheProvider.createStore(stand.app), stand.remote), sync, stand.config), stand.config, stand.analytics)
        favourites.competitions.observeForever { }
        // Safe calls keep the poll from throwing while the list is still null.
        waitFor { model.listItems.value?.size == 5 }

        // confirming "on" for the cup (push group 10, eight teams) sets each team's digit
        val key = stand.environments.getPrefixedKey("PREF_ITEM_ACTIVE_TEAMS_10")
        model.updatePushSettings(favourites.coreData.value!!.data!!.competitions.first { it.id == 4100 }, 1)
        waitFor { stand.prefs.contains(key) }
        // One digit per team: the push group's eight teams all switched on give eight '1's.
        assertEquals("11111111", stand.prefs.getString(key, null))
    }

    @Test
    fun theCompetitionsNotificationModalLoadsItsPushGroupAndSavesAToggledTeam() {
        val stand = StandInRemote(server, "leagues_push_test")
        val app = stand.app
        val sync = object : SettingsSyncService {
            override fun syncSettings(key: String, value: String?, source: String, force: Boolean) = Completable.complete()
            override fun deleteToken(token: String) {}
        }
        val coreData = CoreDataRepository(app, stand.remote, CacheProvider.createStore(app))
        val groups = PushGroupRepository(CacheProvider.createStore(app), stand.remote)
        val model = PushGroupViewModel(groups,
            PushGroupSettings(coreData, CoreDataViewModel(coreData), stand.environments, stand.prefs, groups, sync, stand.config),
            stand.prefs, stand.environments, sync,
            ConfigRepository(ConfigRemoteDataSource(stand.remote), CoreDataCache(app), ConfigInitialDataSource(app),
                stand.scope, stand.config, CoreDataAdapter(), app), stand.analytics)

        // as the modal does for the cup: its push group from the config, then that group's teams
        val config = model.getConfigData()
        // Observed so the config LiveData loads its value.
        config.observeForever { }
        waitFor { config.value?.data != null }
        // The group id comes from the config entry whose competitions include the cup.
        val groupId = config.value!!.data!!.pushGroupInfos.first { 4100 in it.pushGroupCompetitions }.id
        model.loadPushGroupInfo(pushGroupNumber = groupId)
        // Polls until the selected teams and the group's info have both loaded.
        waitFor { model.getSelectedTeams().isNotEmpty() && model.pushGroupInfo.value?.data != null }
        val cup = model.pushGroupInfo.value!!.data!!.data.first { it.id == 4100 }
        assertEquals("Germany", cup.teams.first().name)

        val team = cup.teams.first()
        // bitValue is the team's position in the stored digit string.
        model.updateTeamSetting(team.id, team.bitValue, true)
        // The team's entry in the in-memory selection becomes 1.
        assertEquals(1, model.getSelectedTeams()[team.bitValue])
        // The same position in the saved string is '1', so the change reached the preferences as
        // well.
        assertEquals('1', stand.prefs.getString(stand.environments.getPrefixedKey("PREF_ITEM_ACTIVE_TEAMS_$groupId"), "")!![team.bitValue])
    }
}
