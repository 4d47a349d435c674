/*
 * Decides which normal ad types the ad manager may show, based on global ad bookings from the
 * config repository's core data. Bookings are filtered by online state, ads switch, country and
 * app lists and date window, then matched against the current screen and competition. Three
 * coroutines started in init drive this: one turns filtered bookings plus screen state into a
 * scheduleBooking call, one bumps the conditions time at the next booking start or end date, and
 * one feeds connectivity into the conditions. Callers only push state through emitCurrentScreen,
 * setAdsEnabled and refreshConditions, which the init collectors react to.
 */
package com.belderex.core

import ads.aatkit.AdLibraryService
import android.app.Application
import android.util.Log
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.GlobalAdBookingsModel
import app.config.ConfigRepository
import config.NetworkConnectivityManager
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import util.bookingsFor
import java.util.Locale
import kotlin.math.max

class GlobalAdsRepository(
    configRepository: ConfigRepository,
    private val remoteConfigService: RemoteConfig,
    private val scope: CoroutineScope,
    private val application: Application,
    private val networkConnectivityManager: NetworkConnectivityManager
) {

    /**
     * Holds the pending boundary wait; resetTimer cancels it before launching a replacement, so a
     * new booking list restarts the countdown.
     */
    private var resetTimerJob: Job? = null

    data class ScreenWithGlobalAd(
        val screenName: String,
        val competitionId: Int
    )

    interface AdSettingsProvider {
        val adManager: AdManager
    }
    /**
     * Cached after the first Hilt entry point lookup so later scheduleBooking calls reuse the same
     * provider.
     */
    private var adSettingsProvider: AdSettingsProvider? = null
    private fun loadAdSettingsProvider(): AdSettingsProvider {
        return adSettingsProvider ?: EntryPointAccessors.fromApplication(application.applicationContext, AdSettingsProvider::class.java).also {
            adSettingsProvider = it
        }
    }
    
    /**
     * Defaults of -1 and an empty screen name stand for no competition and no screen until
     * emitCurrentScreen is first called.
     */
    data class GlobalAdsConditions(
        val competitionId: Int = -1,
        val screenName: String = "",
    )

    /**
     * Defaults are evaluated per instance. The time field exists so that copy(time = now) yields
     * an unequal value, which the StateFlow would otherwise drop as a duplicate.
     */
    data class GlobalAdsBookingsConditions(
        val time: DateTime = DateTime.now(),
        val isOnline: Boolean = true,
        val adsEnabled: Boolean = AdLibraryService.isAdsEnabled(),
    )

    private val conditionsState: MutableStateFlow<GlobalAdsBookingsConditions> = MutableStateFlow(GlobalAdsBookingsConditions())

    /**
     * Maps each CoreData to its globalAdBookings; a null CoreData or a null list both arrive
     * downstream as an empty list.
     */
    private class ConditionsFlowWrapper(private val source: Flow<CoreData?>) : Flow<List<GlobalAdBookingsModel>> {
        override suspend fun collect(collector: FlowCollector<List<GlobalAdBookingsModel>>) {
            source.collect(ConditionsFlowCollector(collector))
        }

        class ConditionsFlowCollector(private val downstream: FlowCollector<List<GlobalAdBookingsModel>>) : FlowCollector<CoreData?> {
            override suspend fun emit(value: CoreData?) {
                downstream.emit(value?.globalAdBookings ?: emptyList())
            }
        }
    }

    val competitionFlow: Flow<List<GlobalAdBookingsModel>> = ConditionsFlowWrapper(configRepository.coreDataState)

    val bookingsFlow: StateFlow<List<GlobalAdBookingsModel>> = configRepository.coreDataState.bookingsFor(conditionsState) { coreData, conditions ->
        coreData?.globalAdBookings
            ?.filter { checkBookingConditions(it, conditions) } ?: emptyList()
    }

    private val competitionState: MutableStateFlow<GlobalAdsConditions> = MutableStateFlow(GlobalAdsConditions())

    val stickyEvents = MutableSharedFlow<Unit>()

    companion object {
        // Checks run in order: online, ads enabled, blacklists, whitelists, date window; the first
        // failing check rejects the booking.
        private fun checkBookingConditions(booking: GlobalAdBookingsModel, conditions: GlobalAdsBookingsConditions): Boolean {
            // Network connectivity check: if not online, don't show any ads
            if (!conditions.isOnline) return false

            // Global ads enabled check: if ads are disabled, don't show any ads
            if (!conditions.adsEnabled) return false

            val locale = Locale.getDefault()
            // A fixed app id, "CUP", compared against the booking's app lists.
            val applicationId = "cup".uppercase(locale)
            val country = Locale.getDefault().country

            // do-while(false) with a labelled break works as an early-exit block; a null list
            // skips the check entirely.
            checkBlacklist@ do {
                if (booking.blacklistCountries == null) break@checkBlacklist
                if (booking.blacklistCountries.contains(country)) return false
            } while(false)

            checkBlacklist@ do {
                if (booking.blacklistApps == null) break@checkBlacklist
                if (booking.blacklistApps.contains(applicationId)) return false
            } while(false)

            // A null or empty whitelist allows every country. Otherwise the device country must be
            // listed, so whitelist ["DE"] on an "AT" device rejects the booking.
            checkWhitelist@ do {
                if (booking.whitelistCountries == null) break@checkWhitelist
                if (booking.whitelistCountries.isEmpty()) break@checkWhitelist
                if (booking.whitelistCountries.contains(country)) break@checkWhitelist
                return false
            } while(false)

            checkWhitelist@ do {
                if (booking.whitelistApps == null) break@checkWhitelist
                if (booking.whitelistApps.isEmpty()) break@checkWhitelist
                if (booking.whitelistApps.contains(applicationId)) break@checkWhitelist
                return false
            } while(false)

            // Compared with the live clock, not conditions.time. Both ends are inclusive: now
            // equal to fromDate or toDate still passes.
            if (DateTime.now().isBefore(booking.fromDate)) return false
            if (DateTime.now().isAfter(booking.toDate)) return false

            return true
        }
    }

    /**
     * Rebuilt on each combined emission in init; every entry carries -1 as its competition id.
     */
    private val screensWithAds: MutableSet<ScreenWithGlobalAd> = mutableSetOf()

    /**
     * A null booking means no booking applies, so all three disable flags are false. With a
     * booking, each flag negates its allow field, and a null allow field counts as allowed. For
     * example, allowBanners = false gives disabledBannerDisable = true.
     */
    private fun scheduleBooking(booking: GlobalAdBookingsModel? = null): Job {
        return scope.launch(Dispatchers.Main) {
            Log.d("GLOBAL_ADS", "Turning normal ads ${if (booking == null) "ON" else "OFF"}")
            loadAdSettingsProvider().adManager.showInterstitial(
                ConnectionState.ConnectedState,
                disabledInterstialDisable = !(booking?.allowInterstitials ?: true),
                disabledBannerDisable = !(booking?.allowBanners ?: true),
                disabledContentDisable = !(booking?.allowContentAds ?: true),
            )
        }
    }

    init {
        scope.launch {
            // Pairs each filtered booking list with the latest screen state; distinctUntilChanged
            // skips pairs equal to the previous one.
            bookingsFlow
                .combine(competitionState) { bookings, conditions -> Pair(bookings, conditions) }
                .distinctUntilChanged()
                .collect { it ->
                    val bookings = it.first
                    val conditions = it.second
                    Log.d("GLOBALADZZ", "Consitions = ${conditions}")
                    // Cleared each time, but the loop returns at the first matching booking. Only
                    // bookings visited up to that point add their screens.
                    screensWithAds.clear()
                    for (booking in bookings) {

                        booking.globalAds
                            ?.filter {
                                it.screenName != null
                            }
                            ?.map {
                                // Safe to unwrap because the filter above dropped null screen
                                // names; the entityId is not kept in the stored entry.
                                Pair(it.screenName!!, booking.entityId)
                            }
                            ?.forEach {
                                screensWithAds.add(ScreenWithGlobalAd(it.first, -1))
                            }

                        // For these four types, a non-matching booking hits continue and never
                        // reaches the per-screen check below. Only other types are matched by
                        // globalAds screen names.
                        when (booking.entityIdType) {
                            "news" -> if (conditions.screenName == "all_news" || conditions.screenName == "category_news") {
                                scheduleBooking(booking)
                                return@collect
                            } else {
                                continue
                            }

                            "competition" -> if (booking.entityId == conditions.competitionId) {
                                scheduleBooking(booking)
                                return@collect
                            } else {
                                continue
                            }

                            "matches_tables" -> when (conditions.screenName) {
                                "cup_round_matches" -> {}
                                "cup_all_matches" -> {}
                                "cup_group_matches" -> {}
                                "cup_rounds" -> {}
                                "cup_all_groups_standings" -> {}
                                "cup_group_standings" -> {}
                                "cup_all_groups_scorers" -> {}
                                else -> continue
                            }.let {
                                // The when yields Unit only for the listed screens; any other
                                // screen continues to the next booking, so this let runs only on a
                                // match.
                                scheduleBooking(booking)
                                return@collect
                            }

                            "match_details" -> when (conditions.screenName) {
                                "match_details" -> {}
                                "match_lineup" -> {}
                                "match_stats" -> {}
                                "match_live_ticker" -> {}
                                "match_standings" -> {}
                                else -> continue
                            }.let {
                                scheduleBooking(booking)
                                return@collect
                            }
                        }

                        // Generic match: the booking applies if any of its ads names the current
                        // screen.
                        booking.globalAds?.forEach { ad ->
                            if (ad.screenName == conditions.screenName) {
                                scheduleBooking(booking)
                                return@collect
                            }
                        }
                    }

                    // Returning here skips the reset below, so whichever settings were last
                    // applied stay in force.
                    if (conditions.screenName == "news_article") {
                        // keep the previous ad settings on news articles
                        return@collect
                    }

                    // No booking matched, so the no-argument call re-allows all normal ad types.
                    scheduleBooking()
                }
        }
        scope.launch {
            // Each distinct unfiltered booking list restarts the boundary timer.
            competitionFlow
                .distinctUntilChanged()
                .collect { bookings ->
                    Log.d("GLOBAL_ADS", "new bookings!")
                    resetTimer(bookings)
                }
        }
        scope.launch {
            networkConnectivityManager.observeOnline().collect { isOnline ->
                conditionsState.update {
                    // Updating time along with isOnline guarantees a new conditions value even if
                    // connectivity reports the same state twice.
                    it.copy(time = DateTime.now(), isOnline = isOnline)
                }
            }
        }
    }

    private fun resetTimer(bookings: List<GlobalAdBookingsModel>) {
        Log.d("GLOBAL_ADS", "resetting timer")

        // An empty list returns before the cancel below, so an earlier timer, if any, keeps
        // running.
        if (bookings.isEmpty()) return

        resetTimerJob?.cancel()
        resetTimerJob = scope.launch {
            // Keeps only boundaries not yet passed. At 12:00, a booking from 11:00 to 14:00
            // contributes just 14:00.
            val startAndEndDates = bookings.flatMap {
                listOf(it.fromDate, it.toDate).filter { !it.isBeforeNow }
            }

            // With no future boundary left, no further wait is scheduled.
            val nextDate = startAndEndDates.minOrNull() ?: return@launch

            val now = DateTime.now()
            val duration = nextDate.millis - now.millis
            // max(0, …) covers a boundary passed since filtering. The extra 10 ms lands the
            // wake-up just past the boundary, so a toDate of 14:00 has truly been exceeded when
            // conditions refresh.
            val waitAtLeast = 10L + max(0L, duration)
            Log.d("GLOBAL_ADS", "waiting until ${now.millis + waitAtLeast} ($waitAtLeast) . . .")
            delay(waitAtLeast)
            Log.d("GLOBAL_ADS", "updating booking conditions")
            conditionsState.update {
                it.copy(time = DateTime.now())
            }
            // Re-arms for the next boundary. The one just reached is now in the past and is
            // filtered out, so the timer advances.
            resetTimer(bookings)
        }
    }

    /**
     * A new time makes the conditions unequal, forcing the bookings to be filtered again against
     * the current clock.
     */
    fun refreshConditions() {
        conditionsState.update {
            it.copy(time = DateTime.now())
        }
    }

    /**
     * Lookup uses the screen name alone, since every stored entry has -1 as competition id.
     */
    fun isScreenWithAd(screenName: String, competitionId: Int): Boolean {
        return screensWithAds.contains(ScreenWithGlobalAd(screenName, -1))
    }

    fun setAdsEnabled(enabled: Boolean) {
        scope.launch(Dispatchers.Main) {
            conditionsState.update {
                it.copy(
                    adsEnabled = enabled
                )
            }
        }
    }

    fun startCompetitionJob(competitionId: Int) = scope.launch {
    }

    /**
     * A null competitionId is stored as -1, matching the default.
     */
    fun emitCurrentScreen(currentScreen: String, competitionId: Int?) {
        scope.launch {
            competitionState.emit(competitionState.value.copy(competitionId = competitionId ?: -1, screenName = currentScreen))
        }
    }

    fun getHeroToStickyTimeThreshold(): Long {
        // The remote double, default 3000.0, is truncated to Long, dropping any fractional part.
        return remoteConfigService.getDouble("global_ads_hero_to_sticky_time_threshold", 3_000.0).toLong()
    }

    fun emitSticky() {
        // stickyEvents has no replay, so an event emitted while nothing collects is lost.
        // Launching keeps the caller from suspending.
        scope.launch {
            stickyEvents.emit(Unit)
        }
    }
}
