/*
 * Turns one ResponseData entry of the match details screen into a flat list of row models, through
 * a lambda built on the MatchDetailsViewModel it extends. The first non-null field among
 * matchInfo, details, penalties, liveWidget and relatedMatch picks the single section produced,
 * usually a header title followed by its rows; an entry with none of them yields an empty list.
 * Summary rows are filtered by country, ad state and CTA presence, and a round row is inserted
 * after the last kick_off or info entry. Timeline and penalty rows also seed the view model's
 * readStates map and then signal readCheckFlow. Sponsored rows carry callbacks that report
 * impressions and clicks through the view model's analytics and adjustService.
 */
package com.belderex.matchdetails.view_models

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.viewModelScope
import ads.aatkit.AdLibraryService
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import app.lazylist.toColor
import com.belderex.core.ListIcons
import com.belderex.core.ResourceIds2
import com.belderex.core.models.Match
import com.belderex.core.models.coredata.ResponseData
import com.belderex.matchdetails.compose.DefaultMatchInfoListItem
import matchdetails.compose.LiveAnimationListItem
import matchdetails.compose.MatchHighlightsItemListItem
import matchdetails.compose.RoundMatchInfoListItem
import matchdetails.compose.SponsoredMatchInfoListItem
import app.lazylist.HeaderTitleListItem
import app.scorebox.MatchesCardListItem
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.deeplink.DeepLinks
import java.util.Locale
import kotlinx.coroutines.launch
import app.match.MatchDisplayUtils

/**
 * Returns a function that builds the list items for a single [ResponseData] entry
 * of the match details screen.
 */
fun MatchDetailsViewModel.buildListItems(): (Int, ResponseData, List<Any>) -> List<Any> = { _, item, _ ->
    val model = this
    val listItems = mutableListOf<Any>()
    val resources = model.context.resources

    val headerSummary = resources.getString(ResourceIds2.matchInfoHeader)
    val headerTimeline = resources.getString(ResourceIds2.highlightsHeader)
    val headerLive = resources.getString(ResourceIds2.liveHeader)
    val headerPenalties = resources.getString(ResourceIds2.penaltiesHeader)

    val match = model.matchLiveData.value?.data

    when {
        // Summary items
        item.matchInfo != null -> {
            // The index and list parameters of the lambda are ignored; only this entry and the
            // view model's current match and config state shape the output.
            val summaryItems = item.matchInfo?.items
            listItems.add(HeaderTitleListItem(title = headerSummary))

            // Position in the unfiltered list of the last kick_off or info entry, or -1 when there
            // is none or items is null; the round row is appended right after that entry.
            val lastItemPos = summaryItems?.indexOfLast { it.infoType == "kick_off" || it.infoType == "info" } ?: -1
            if (summaryItems != null) {
                // Captured just after the header is added; each row computes showDivider before it
                // is appended, so the first visible row gets none and later rows do. Example:
                // header at index 0 gives lastIndex 0, the first row sees 0 == 0 (no divider), the
                // second sees 1 (divider).
                val lastIndex = listItems.lastIndex
                // Each early return below skips only the current entry, and the round check sits
                // at the end of the loop body, so the round row appears only if the entry at
                // lastItemPos itself passes the filters.
                summaryItems.forEachIndexed { index, matchInfo ->
                    if (matchInfo.allowedCountries?.contains(Locale.getDefault().country) == false) {
                        // A null allowedCountries makes the comparison null == false, which keeps
                        // the entry; only a present list lacking the device's country, such as
                        // ["DE"] with country "FR", drops it.
                        return@forEachIndexed
                    }

                    // Promotion and sponsored entries need a non-blank ctaUrl and ads enabled,
                    // while showOnlyAdFree entries appear only when ads are disabled.
                    if (matchInfo.infoType == "promotion" || matchInfo.sponsored == true) {
                        if (matchInfo.ctaUrl.isNullOrBlank()) return@forEachIndexed
                        if (!AdLibraryService.isAdsEnabled()) return@forEachIndexed
                    }
                    if (matchInfo.showOnlyAdFree) {
                        if (AdLibraryService.isAdsEnabled()) return@forEachIndexed
                    }
                    // kick_off is checked first, so a sponsored kick_off entry still renders as a
                    // default row with computed title and subtitle; promotion entries not flagged
                    // sponsored fall through to the last branch.
                    if (matchInfo.infoType == "kick_off") {
                        listItems.add(
                            DefaultMatchInfoListItem(
                                title = MatchDisplayUtils.getTitleText(matchInfo, resources),
                                subtitle = MatchDisplayUtils.getSubtitleText(matchInfo, resources),
                                icon = ListIcons.defaultIcon,
                                showDivider = lastIndex != listItems.lastIndex,
                                trackingUrlData = TrackingUrlData(
                                    id = matchInfo.hashCode().toString(),
                                    urls = buildList {
                                        // The tracking list holds the internal URL then the
                                        // external one, skipping nulls, so it may be empty; its id
                                        // is matchInfo's hash code.
                                        matchInfo.internalTrackingUrl?.let { add(it) }
                                        matchInfo.externalTrackingUrl?.let { add(it) }
                                    },
                                ),
                            )
                        )
                    } else if (matchInfo.sponsored == true) {
                        // Sponsored row whose CTA colour comes from ctaColor with Color.Black
                        // passed to toColor as the fallback, plus impression and click callbacks.
                        listItems.add(
                            SponsoredMatchInfoListItem(
                                title = matchInfo.title.orEmpty(),
                                subtitle = matchInfo.subtitle.orEmpty(),
                                iconUrl = matchInfo.iconUrl.orEmpty(),
                                ctaTitle = matchInfo.ctaTitle.orEmpty(),
                                ctaColor = matchInfo.ctaColor.orEmpty().toColor(Color.Black).toArgb(),
                                showDivider = lastIndex != listItems.lastIndex,
                                analyticsUrls = TrackingUrlData(
                                    id = matchInfo.hashCode().toString(),
                                    urls = buildList {
                                        matchInfo.internalTrackingUrl?.let { add(it) }
                                        matchInfo.externalTrackingUrl?.let { add(it) }
                                    },
                                ),
                                onImpressionEvent = {
                                    val key = "ANALYTICS_${matchInfo.hashCode()}"

                                    if (!model.isItemSeen(key)) {
                                        // The seen key derives from matchInfo.hashCode(), so
                                        // revenue and the impression event are reported once per
                                        // key for as long as the view model keeps it, and entries
                                        // with equal hashes share one report.
                                        val cpm = model.remoteConfigService.getDouble(
                                            "adjust_cpm_ad_ott_viewed"
                                        )
                                        model.adjustService.trackRevenue(
                                            token = "",
                                            revenue = cpm
                                        )
                                        model.analytics.logAdEvent(
                                            "impression",
                                            "ott_promotion",
                                            adReference = matchInfo.adReference,
                                        )
                                        // Marked only after both reports are sent, so later
                                        // impressions with the same key do nothing.
                                        model.markItemSeen(key)
                                    }
                                },
                                onCtaEvent = { context ->
                                    try {
                                        // ctaUrl is non-blank here because entries without one
                                        // were dropped by the filter above.
                                        context.startActivity(
                                            Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(matchInfo.ctaUrl),
                                            )
                                        )
                                    } catch (e: Exception) {
                                        // A failed launch, such as no activity able to handle the
                                        // URI, is recorded to Crashlytics instead of crashing; the
                                        // click is still tracked afterwards.
                                        FirebaseCrashlytics.getInstance().recordException(e)
                                    }
                                    model.adjustService.trackToken("")
                                    model.analytics.logAdEvent(
                                        "click",
                                        "ott_promotion",
                                        adReference = matchInfo.adReference,
                                    )
                                },
                            )
                        )
                    } else {
                        // Remaining entries, including unsponsored promotions, use their text
                        // fields as given and an icon resource chosen by MatchDisplayUtils
                        // alongside iconUrl.
                        listItems.add(
                            DefaultMatchInfoListItem(
                                title = matchInfo.title.orEmpty(),
                                subtitle = matchInfo.subtitle.orEmpty(),
                                iconUrl = matchInfo.iconUrl.orEmpty(),
                                icon = MatchDisplayUtils.getIconResId(matchInfo),
                                showDivider = lastIndex != listItems.lastIndex,
                                trackingUrlData = TrackingUrlData(
                                    id = matchInfo.hashCode().toString(),
                                    urls = buildList {
                                        matchInfo.internalTrackingUrl?.let { add(it) }
                                        matchInfo.externalTrackingUrl?.let { add(it) }
                                    },
                                ),
                            )
                        )
                    }

                    // True for exactly one loop pass, so at most one round row is added.
                    if (lastItemPos != -1 && index == lastItemPos) {
                        // Without a loaded match or roundOrder, the -1 default suppresses the
                        // round row at the check below.
                        val roundOrderId = match?.roundOrder ?: -1
                        val matchGroupText = match?.groupText ?: ""
                        val matchRoundTitle = match?.roundTitle ?: ""
                        val groupNumber = match?.groupNumber ?: -1
                        // Competition name comes from the cached core data entry matching
                        // competitionId, or empty when none matches.
                        val competitionName =
                            model.configRepository.coreDataState.value?.competitions?.find { competition ->
                                competition.id == model.competitionId
                            }?.name
                                ?: ""
                        // This item shadows the lambda's ResponseData parameter. Rounds 0 to 3 use
                        // the group text and navigate to a cup group link; any other round uses
                        // the round title and a cup final link starting at that round. Example:
                        // roundOrder 2 shows groupText, roundOrder 5 shows roundTitle.
                        val item = if (roundOrderId in 0..3) {
                            matchGroupText
                        } else {
                            matchRoundTitle
                        }
                        // Blank text shows as a dash, and the same text is passed as the deep link
                        // title.
                        val itemTitle = item.ifBlank { "-" }
                        if (roundOrderId != -1) {
                            listItems.add(
                                RoundMatchInfoListItem(
                                    roundTitle = itemTitle,
                                    competitionName = competitionName,
                                    competitionId = model.competitionId,
                                    showDivider = lastIndex != listItems.lastIndex,
                                    onNavigate = { navController ->
                                        model.analytics.setLastOrigin("match_details")
                                        if (roundOrderId in 0..3) {
                                            // groupNumber is passed unchanged, including -1 when
                                            // the match lacks one.
                                            navController.navigate(
                                                DeepLinks.cupGroupLink(
                                                    title = itemTitle,
                                                    group = groupNumber,
                                                )
                                            )
                                        } else {
                                            navController.navigate(
                                                DeepLinks.cupFinalLink(
                                                    initialRound = roundOrderId,
                                                    initialRoundText = itemTitle,
                                                )
                                            )
                                        }
                                    },
                                )
                            )
                        }
                    }
                }
            }
        }

        // Timeline items
        item.details != null -> {
            // Penalty-status events are excluded because penalties come in their own entry; if
            // nothing remains, neither header nor rows are produced.
            val itemsSummary = item.details!!.filterNot { detail -> detail.status == Match.Companion.State.PENALTIES.value }
            if (itemsSummary.isNotEmpty()) {
                listItems.add(HeaderTitleListItem(title = headerTimeline))
                // Dividers are counted within this block only, so the last event has none.
                itemsSummary.forEachIndexed { detailIndex, detail ->
                    val isAway = detail.teamId != (match?.awayTeamId ?: -1)
                    val showDivider = detailIndex != itemsSummary.lastIndex
                    // leftAligned is true for every event whose teamId differs from the match's
                    // awayTeamId; with no match loaded the comparison is against -1, so all events
                    // are left aligned unless teamId is -1.
                    listItems.add(
                        MatchHighlightsItemListItem(
                            highlight = detail,
                            leftAligned = isAway,
                            showDivider = showDivider,
                        )
                    )
                    // Read state is created once per readId, so a rebuild keeps the first stored
                    // index and read flag; new events start as read only while firstLoad is true.
                    if (model.readStates[detail.readId] == null) {
                        model.readStates[detail.readId] =
                            MatchDetailsViewModel.HighlightReadState(
                                highlight = detail,
                                index = detailIndex,
                                read = model.firstLoad,
                            )
                    }
                }
                // emit suspends and this lambda does not, so the signal is launched in
                // viewModelScope, once per block after all read states are stored.
                model.viewModelScope.launch { model.readCheckFlow.emit(Unit) }
            }
        }

        // Penalty items
        item.penalties != null -> {
            val penalties = item.penalties!!
            if (penalties.isNotEmpty()) {
                listItems.add(HeaderTitleListItem(title = headerPenalties))
                // Same row and read-state handling as the timeline, but every penalty event is
                // kept, with no status filter.
                penalties.forEachIndexed { detailIndex, detail ->
                    val isAway = detail.teamId != (match?.awayTeamId ?: -1)
                    val showDivider = detailIndex != penalties.lastIndex
                    listItems.add(
                        MatchHighlightsItemListItem(
                            highlight = detail,
                            leftAligned = isAway,
                            showDivider = showDivider,
                        )
                    )
                    if (model.readStates[detail.readId] == null) {
                        model.readStates[detail.readId] =
                            MatchDetailsViewModel.HighlightReadState(
                                highlight = detail,
                                index = detailIndex,
                                read = model.firstLoad,
                            )
                    }
                }
                // Signals readCheckFlow once the penalty read states exist.
                model.viewModelScope.launch { model.readCheckFlow.emit(Unit) }
            }
        }

        // Live animation items
        item.liveWidget != null -> {
            // Live section is always a header plus one animation row for the widget URL.
            listItems.add(HeaderTitleListItem(title = headerLive))
            listItems.add(
                LiveAnimationListItem(url = item.liveWidget!!.url)
            )
        }

        // Related match items
        item.relatedMatch != null -> {
            // Re-read into a local so it smart-casts to non-null; a header is added only when
            // headerType is set.
            val relatedMatch = item.relatedMatch
            if (relatedMatch != null) {
                val headerType = item.headerType
                if (headerType != null) {
                    listItems.add(
                        HeaderTitleListItem(
                            title = model.formatHeader(
                                headerType,
                                relatedMatch.kickOffTime ?: 0L,
                                model.context
                            )
                        )
                    )
                }
                // A missing kick-off time becomes 0 both for header formatting and for the card,
                // which always holds just this one match.
                listItems.add(
                    MatchesCardListItem(
                        matches = listOf(relatedMatch),
                        kickOff = relatedMatch.kickOffTime ?: 0L,
                        competitionId = model.competitionId,
                        groupText = "",
                        showGroup = false,
                    )
                )
            }
        }
    }

    listItems
}
