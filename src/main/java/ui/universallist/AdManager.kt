/*
 * Keeps ContentAdManager instances keyed by ad key. It creates one on the first request for a key,
 * then asks it to load native, legacy native or odds content. Before each creation, and when
 * consent changes, evictAds trims failed entries and drops entries whose shouldRefresh accepts the
 * given AdState3, clearing each removed ad. A MutableLiveData flag is passed to every load from
 * getOrCreateAd, so setAdsEnabled reaches those entries.
 */
package ui.universallist

import android.content.Context
import androidx.compose.material.Colors
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.repository.ConsentManager
import app.ui.ads.AdState2 as AdLoadState
import app.ui.ads.AdState3
import app.ui.ads.ContentAdManager
import com.belderex.core.AdManager as AatKitService
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.AnalyticsTracker
import com.belderex.core.RemoteConfig
import com.belderex.core.models.Odds
import com.belderex.core.models.CyreZaContentAd

class AdManager(
    private val aatKitService: AatKitService,
    private val consentManager: ConsentManager,
    private val remoteConfigService: RemoteConfig,
    private val analytics: AnalyticsTracker,
    private val adjustService: AdjustRevenueTracker,
    private val owner: LifecycleOwner
) {
    /**
     * Entries by ad key; destroyAll clears their ads but leaves them in this map.
     */
    private val adStates = HashMap<String, ContentAdManager>()
    private val maxAds = 3

    private val adsEnabled = MutableLiveData(true)

    /**
     * Failed entries may fill only the slots that non-failed ones leave free under maxAds, so
     * adsToEvictCount is really the number of failed entries allowed to stay. For example, 1
     * loaded and 4 failed give 2 allowed slots, so the 2 oldest failed entries are removed,
     * leaving 3 in total. With 3 loaded, every failed entry goes.
     */
    private fun evictAds(newState: AdState3) {
        val loadedAds = mutableMapOf<String, ContentAdManager>()
        adStates.forEach { (id, contentAdManager) ->
            if (contentAdManager.adLoadState != AdLoadState.Failed) loadedAds[id] =
                contentAdManager
        }

        val adsToEvictCount = maxOf(0, maxAds - loadedAds.size)
        val failedAds = mutableMapOf<String, ContentAdManager>()
        adStates.forEach {
            if (it.value.adLoadState == AdLoadState.Failed) failedAds[it.key] = it.value
        }
        val failedAdsEvictionCount = failedAds.count() - adsToEvictCount

        if (failedAdsEvictionCount > 0) {
            // Sort failed ads by createdAt and take the oldest ones
            val sortedFailed = mutableListOf<String>()
            // Each key is built as createdAt|id, so sorting the strings as text orders them by
            // createdAt first; the id is read back after the bar.
            adStates.forEach { (id, contentAdManager) ->
                if (contentAdManager.adLoadState == AdLoadState.Failed) sortedFailed.add(
                    "${contentAdManager.createdAt}|$id"
                )
            }
            // sort list by the first part
            sortedFailed.sort()
            // get the first failedAdsEvictionCount elements
            val adsToEvict = sortedFailed.take(failedAdsEvictionCount)
            // Remove the oldest ads
            adsToEvict.forEach { adStates[it.split("|")[1]]?.clearAd();adStates.remove(it.split("|")[1]) }
        }

        // This second pass runs on whatever remains, failed or not: each entry whose shouldRefresh
        // returns true for newState is cleared and removed.
        val toBeEvicted = mutableListOf<String>()
        adStates.forEach { (id, contentAdManager) ->
            if (contentAdManager.shouldRefresh(newState)) toBeEvicted.add(id)
        }
        toBeEvicted.forEach { adStates[it]?.clearAd();adStates.remove(it) }
    }

    fun onConsentChanged(isPremiumUser: Boolean) {
        // Premium users pass AdStateShown to evictAds and others pass AdStateLoading.
        evictAds(if (isPremiumUser) AdState3.AdStateShown else AdState3.AdStateLoading)
    }

    fun getOrCreateAd(
        adKey: String,
        contentAd: CyreZaContentAd,
        context: Context,
        isDarkTheme: Boolean
    ): ContentAdManager {
        // Eviction runs only when a new key is added, and before the insert, so the new entry is
        // never a candidate.
        if (adStates[adKey] == null) {
            evictAds(AdState3.AdStateEmpty)
            adStates[adKey] = ContentAdManager(
                adKey,
                aatKitService,
                consentManager,
                remoteConfigService,
                analytics,
                adjustService,
                owner,
                themeFor(isDarkTheme)
            )
        }
        // requestLoad runs on every call, also for an existing key, and gets the shared enabled
        // flag.
        adStates[adKey]!!.requestLoad(contentAd, adKey, context, adsEnabled)
        return adStates[adKey]!!
    }

    fun getOrCreateDefaultAd(
        adKey: String,
    ): ContentAdManager {
        if (adStates[adKey] == null) {
            evictAds(AdState3.AdStateEmpty)
            adStates[adKey] = ContentAdManager(
                adKey,
                aatKitService,
                consentManager,
                remoteConfigService,
                analytics,
                adjustService,
                owner,
                themeFor(false)
            )
        }
        // Default ads are always created with the light theme and call loadLegacyNative on every
        // call.
        adStates[adKey]!!.loadLegacyNative()
        return adStates[adKey]!!
    }

    fun getOrCreateOddsAd(
        odds: Odds,
        adKey: String,
        context: Context,
        isDarkTheme: Boolean,
        colors: Colors
    ): ContentAdManager {
        if (adStates[adKey] == null) {
            evictAds(AdState3.AdStateEmpty)
            adStates[adKey] = ContentAdManager(
                adKey,
                aatKitService,
                consentManager,
                remoteConfigService,
                analytics,
                adjustService,
                owner,
                themeFor(isDarkTheme)
            )
        }
        // Odds ads do not get the adsEnabled flag; the theme colors go straight to loadOdds.
        adStates[adKey]!!.loadOdds(odds, context, colors)
        return adStates[adKey]!!
    }

    private fun themeFor(isDarkTheme: Boolean) = if (isDarkTheme) "dark" else "light"

    /**
     * A later getOrCreate call with the same key reuses the cleared manager, because the entries
     * stay.
     */
    fun destroyAll() {
        adStates.forEach { (_, contentAdManager) ->
            contentAdManager.clearAd()
        }

    }

    /**
     * LiveData requires setValue to run on the main thread.
     */
    fun setAdsEnabled(boolean: Boolean) {
        adsEnabled.value = boolean
    }
}
