/*
 * Turns a list of server entries into a flat list of UI items in one ordered pass. Each entry is
 * first filtered by target view and may then be replaced by items from the caller. Otherwise the
 * first matching kind decides what is added: news, news category, match round, info, odds, native
 * ad or content ad. Category entries recurse into the same builder for their nested news. Match
 * cards are not simply appended but inserted under a per-day header and grouped by round, so where
 * they land depends on what earlier entries already placed.
 */
package ui.universallist

import ads.aatkit.AdLibraryService
import android.content.Context
import app.analytics.AppSettings
import app.analytics.isSameDay
import app.emptystate.EmptyStateListItem
import app.lazylist.HeaderTitleListItem
import app.listitems.InfoCardListItem
import app.listitems.NewsCategoryMoreButtonListItem
import app.listitems.NewsCategoryTitleListItem
import app.listitems.NewsListItem
import app.listitems.SpacerListItem
import app.listitems.TimeHeaderTitleListItem
import app.scorebox.MatchesCardListItem
import app.ui.ads.ContentAdListItem
import app.ui.ads.LegacyNativeAdListItem
import app.ui.ads.OddsListItem
import com.belderex.core.models.coredata.ResponseData
import java.util.Locale

object ItemListBuilder {

    /**
     * A null list gives an empty result. competitionId goes to every match card, and adIndexOffset
     * only shifts content ad keys.
     */
    fun buildItems(
        list: List<ResponseData>?,
        context: Context,
        showNewsHeader: Boolean = false,
        showGroup: Boolean = true,
        maxItems: Int = -1,
        maxRows: Int = -1,
        competitionId: Int = -1,
        screenName: String = "",
        newsCategory: String = "",
        adIndexOffset: Int = 0,
        localListItems: (index: Int, data: ResponseData) -> List<UniversalListItem> = EmptyItemsProvider
    ): List<UniversalListItem> {

        val items = arrayListOf<UniversalListItem>()

        list?.forEachIndexed { index, data ->

            val targetView = data.targetView

            // An entry aimed at another screen is dropped only when screenName is non-blank; a
            // blank screenName or an entry without targetView keeps everything.
            if (targetView != null && targetView != screenName && screenName.isNotBlank()) return@forEachIndexed

            // A non-empty result replaces all built-in handling for this entry.
            val localItems = localListItems(index, data)

            if (localItems.isNotEmpty()) {
                items.addAll(localItems)
                return@forEachIndexed
            }

            val news = data.news
            val category = data.newsCategory
            val categoryNews = category?.news

            // Only the first true branch runs, so an entry with both news and an ad yields just
            // the news item.
            when {
                news != null -> {
                    // The header opens each run of consecutive news items, so two news entries
                    // split by another item get two headers.
                    if (showNewsHeader && (items.isEmpty() || items.last() !is NewsListItem)) {
                        items.add(HeaderTitleListItem("News"))
                    }
                    // Padding is set only when the previous item is already news, so the first
                    // item of each run gets false.
                    val isPaddingNeed = items.isNotEmpty() && items.size > 0 && items.last() is NewsListItem
                    items.add(NewsListItem(news, newsCategory, isPaddingNeed))
                }
                category != null -> {
                    if (categoryNews != null) {
                        // The nested call keeps defaults for everything but screenName and
                        // category name: no news header, no caller items and an ad key offset of
                        // zero.
                        val categoryItems = buildItems(
                            categoryNews,
                            context,
                            screenName = screenName,
                            newsCategory = category.categoryName
                        )

                        // A category whose nested entries are all filtered out adds nothing, not
                        // even its title.
                        if (categoryItems.isNotEmpty()) {
                            val subScreenName = category.subScreenName ?: ""
                            items.add(NewsCategoryTitleListItem(category, subScreenName))
                            items.addAll(categoryItems)
                            // The more button appears only when the category yields at least two
                            // items.
                            if (categoryItems.size > 1) {
                                items.add(NewsCategoryMoreButtonListItem(category))
                            }
                        }
                    }
                }
                data.matchList != null && data.matchRound != null -> {
                    val matchList = data.matchList!!

                    // groupText "A" with matchRound "1" gives key "A" and label "1"; "finals" with
                    // matchRound "Final" gives key "Final" and an empty label; no groupText gives
                    // both empty.
                    val roundKey = data.groupText?.let { key ->
                        if (key == "finals") data.matchRound else key
                    } ?: ""

                    val roundName = data.groupText?.let { key ->
                        if (key == "finals") "" else data.matchRound
                    } ?: ""

                    val kickOff = data.kickOffTime ?: matchList.firstOrNull()?.kickOffTime ?: 0
                    val matches = matchList.firstOrNull()

                    val roundId = matches?.roundId ?: -1

                    // Days are matched with isSameDay against headers already built, so a later
                    // entry for an earlier day goes back under that day's header.
                    val kickOffDay = items.filterIsInstance<TimeHeaderTitleListItem>().firstOrNull { isSameDay(it.kickOffTime, kickOff) }

                    var isNewDay = false

                    // A new day header is appended at the end, so that day's range runs to the end
                    // of the list.
                    if (kickOffDay == null) {
                        items.add(TimeHeaderTitleListItem(kickOff, matchList.hashCode()))
                        isNewDay = true
                    }

                    // This day's entries end at the next day header after its own, or at the end.
                    val dayIndex = items.indexOfFirst { it is TimeHeaderTitleListItem && isSameDay(it.kickOffTime, kickOff) }
                    // The index is relative to the dropped prefix, hence dayIndex + 1 is added
                    // back; [H1, A, H2, B] for day 1 gives nextDayIndex 1 and dayEnd 2.
                    val nextDayIndex = items.drop(dayIndex + 1).indexOfFirst { it is TimeHeaderTitleListItem }
                    val dayEnd = if (nextDayIndex == -1) items.size else dayIndex + 1 + nextDayIndex

                    // Matching both group key and day keeps the same group on different days
                    // apart.
                    var position = items.indexOfLast {
                        it is MatchesCardListItem
                                && it.groupText == roundKey
                                && isSameDay(it.kickOff, kickOff)
                    }

                    // No card of this group on this day yet
                    val isHead = position == -1

                    // -1 becomes 0, which means there is no earlier card and the new card goes at
                    // the end of its day.
                    position += 1

                    // A new group on an existing day is set off by a spacer at the day's end; a
                    // new day needs none, since its header starts it.
                    if (!isNewDay && isHead) {
                        val divider = "spacer_" + matchList.hashCode()
                        items.add(dayEnd, SpacerListItem(8, divider))
                    }

                    // When continuing a group, the card goes after the group's last card, stepping
                    // past content ads and info cards so they keep following that card.
                    if (position != 0) {
                        while (items.getOrNull(position) is ContentAdListItem || items.getOrNull(position) is InfoCardListItem) {
                            position++
                        }
                    } else {
                        // When starting a group, the card follows the new header on a new day, or
                        // goes just past the spacer; [H1, A, H2, B] plus group C on day 1 becomes
                        // [H1, A, spacer, C, H2, B].
                        position = if (isNewDay) dayEnd else dayEnd + 1
                    }

                    // The group header shows only on a group's first card and only when showGroup
                    // is true; missing values default to false or -1.
                    items.add(
                        position,
                        MatchesCardListItem(
                            matchList,
                            kickOff,
                            competitionId,
                            roundKey,
                            isHead && showGroup,
                            roundName,
                            data.scrollTo ?: false,
                            roundId,
                            data.roundOrder ?: -1,
                            data.groupNumber ?: -1
                        )
                    )
                }
                data.info != null -> {

                    val info = data.info!!

                    // An info entry with an image becomes an empty-state item; otherwise only its
                    // text is shown as a card.
                    if (info.img != null) {
                        items.add(EmptyStateListItem(info))
                    } else {
                        items.add(InfoCardListItem(info.text))
                    }
                }
                data.odds != null && data.odds?.adTag != null && !data.odds?.adTag.isNullOrBlank() -> {

                    val adLibraryService = AdLibraryService

                    // Odds show when ads are enabled, or when odds are visible and the app is not
                    // in the background.
                    if (adLibraryService.isAdsEnabled() || (adLibraryService.isOddsVisible() && !adLibraryService.isAppInBackground())) {
                        val key = "${index}_odds_${data.targetView ?: "unknown"}"
                        items.add(OddsListItem(data.odds!!, key))
                    }
                }

                // With native ads off, evaluation falls through, so an entry with both ad and
                // cyreZaContentAd can still yield a content ad.
                data.ad != null && AdLibraryService.isNativeEnabled() -> {
                    val key = "${index}_native_${data.targetView ?: "unknown"}"
                    items.add(LegacyNativeAdListItem(key))
                }
                data.cyreZaContentAd != null -> {

                    val adLibraryService = AdLibraryService

                    if (adLibraryService.isMrtEnabled()) {

                        val cyreZaContentAd = data.cyreZaContentAd
                        if (cyreZaContentAd != null) {

                            // Device type 1 and the default locale's country code are checked
                            // against the ad's lists.
                            val deviceType = 1
                            val country = Locale.getDefault().country

                            // A missing whitelist allows all and a missing blacklist denies none;
                            // flavor checks compare against "CUP".
                            val isDeviceAllowed = cyreZaContentAd.deviceTypes?.let {
                                it.contains(deviceType)
                            } ?: true
                            val isCountryAllowed = cyreZaContentAd.whitelistCountries?.let { it.contains(country) } ?: true
                            val isCountryDenied = cyreZaContentAd.blacklistCountries?.let { it.contains(country) } ?: false
                            val isFlavorAllowed = cyreZaContentAd.whitelistFlavors?.contains("cup".uppercase()) ?: true
                            val isFlavorDenied = cyreZaContentAd.blacklistFlavors?.contains("cup".uppercase()) ?: false

                            if (isDeviceAllowed
                                    && isCountryAllowed
                                    && !isCountryDenied
                                    && isFlavorAllowed
                                    && !isFlavorDenied) {

                                // Each integration gets the same checks and is also dropped if
                                // AppSettings reports its blacklisted Android app as installed; a
                                // null integration list skips the entry.
                                val filteredTorAds = cyreZaContentAd.adIntegrations?.filter {
                                    val isCountryAllowedA = it.whitelistCountries?.let { whitelist -> whitelist.contains(country) } ?: true
                                    val isCountryDeniedA = it.blacklistCountries?.let { blacklist -> blacklist.contains(country) } ?: false
                                    val isDeviceAllowedA = it.deviceTypes?.let {deviceTypes -> deviceTypes.contains(deviceType) } ?: true
                                    val isAppsAllowedA = it.blacklistAppInstalled?.android?.let { packageName -> !AppSettings.isAppInstalled(context, packageName) } ?: true
                                    val isFlavorAllowedA = it.whitelistFlavors?.contains("cup".uppercase()) ?: true
                                    val isFlavorDeniedA = it.blacklistFlavors?.contains("cup".uppercase()) ?: false
                                    isCountryAllowedA && !isCountryDeniedA && isDeviceAllowedA && isAppsAllowedA && isFlavorAllowedA && !isFlavorDeniedA
                                } ?: return@forEachIndexed

                                // Nothing is added if no integration survives; otherwise a copy
                                // holding only the surviving integrations is used.
                                if (filteredTorAds.isNotEmpty()) {
                                    val adTorWithFilteredAdNetworks = cyreZaContentAd.copy(adIntegrations = filteredTorAds)
                                    // Index 3 with offset 10 and a 300x250 ad gives key
                                    // "13_300x250".
                                    val key = "${index + adIndexOffset}_${data.cyreZaContentAd?.width}x${data.cyreZaContentAd?.height}"
                                    items.add(ContentAdListItem(adTorWithFilteredAdNetworks, key))
                                }

                            }
                        }
                    }
                }
            }
        }

        return items

    }

}
