/*
 * Renders a card of match info rows, filtering each row by country, ad state and type before
 * choosing how to draw it. MatchInfoCard builds the row list through roundItemsOf, which slots in
 * a synthetic rounds row. Each row then goes to RoundListItem, to SponsoredListItem, or to a
 * SimpleListItem with MatchInfoIconContent as its icon. Sponsored and plain rows also call
 * TrackingUrls, whose effect loads tracking pages, and SponsoredListItem additionally reports an
 * impression. Both effects record keys on the shared UniversalListViewModel, so an item hash
 * already handled is skipped. Kick-off rows derive their title and subtitle from status and times.
 */
package matchdetails.compose

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import ads.aatkit.AdLibraryService
import coil.compose.rememberAsyncImagePainter
import com.belderex.core.R
import com.belderex.core.models.Match
import com.belderex.core.models.MatchInfo
import com.belderex.core.models.MatchInfoObject
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.basics.Divider
import ui.basics.SimpleListItem
import ui.basics.SquareCard
import ui.basics.TeamIcon
import ui.basics.WithinBounds
import components.rememberImageModel
import app.analytics.MatchTimeFormatter
import app.ui.pager.LocalNavController
import app.lazylist.DeepLinks
import ui.universallist.stateNameLocal as LocalScreenName
import java.util.Locale

/**
 * The round and competition parameters are only passed on to the rounds row; every other row reads
 * from its own MatchInfo.
 */
@Composable
fun MatchInfoCard(
    matchInfo: MatchInfoObject,
    competitionId: Int,
    groupIndex: Int,
    competitionName: String,
    roundTitle: String,
    seasonId: Int,
    groupText: String
) {
    val resources = LocalContext.current.resources
    SquareCard {
        Column {
            // Keyed on matchInfo, so the list with the inserted rounds row is rebuilt only when an
            // unequal matchInfo arrives; roundItemsOf reads no snapshot state, so derivedStateOf
            // computes once per key.
            val items by remember(matchInfo) { derivedStateOf { roundItemsOf(matchInfo) } }
            items.forEachIndexed { index, info ->
                val allowedCountries = info.allowedCountries
                // A null allowedCountries shows the row everywhere; otherwise the default-locale
                // country code, such as "DE", must be in the list, so an empty list hides the row
                // in every country.
                if (allowedCountries != null && !allowedCountries.contains(Locale.getDefault().country)) {
                    return@forEachIndexed
                }

                // A promotion or sponsored row counts as an ad only when it has a non-blank
                // ctaUrl, and it is dropped entirely while ads are disabled; a promotion with a
                // blank ctaUrl falls through to the plain branch below.
                if ((info.infoType == "promotion" || info.sponsored == true) && !info.ctaUrl.isNullOrBlank()) {
                    if (!AdLibraryService.isAdsEnabled()) {
                        return@forEachIndexed
                    }
                    SponsoredListItem(matchInfo = info)
                } else if (info.infoType == "rounds") {
                    RoundListItem(
                        groupIndex = groupIndex,
                        roundTitle = roundTitle,
                        competitionName = competitionName,
                        competitionId = competitionId,
                        seasonId = seasonId,
                        groupText = groupText
                    )
                } else {
                    // Rows flagged showOnlyAdFree appear only while ads are disabled, the reverse
                    // of the sponsored rule above.
                    if (info.showOnlyAdFree && AdLibraryService.isAdsEnabled()) {
                        return@forEachIndexed
                    }

                    // Plain rows fire their tracking URLs too; the rounds row does not.
                    TrackingUrls(item = info)

                    // For kick_off rows an explicit title wins and otherwise the status picks the
                    // text. Example: status POSTPONED with kickOff set and no title gives the
                    // postponed string here, and the subtitle becomes "originally scheduled" with
                    // the kickOff time.
                    val title = if (info.infoType == "kick_off") {
                        if (!info.title.isNullOrBlank()) {
                            info.title!!
                        } else if (info.status == 0 && info.kickOff != null && info.kickOffOriginal != null) {
                            // Status 0 with both times set means a rescheduled match: the new
                            // kickOff becomes the title and kickOffOriginal goes into the
                            // subtitle.
                            MatchTimeFormatter.formatKickoff(info.kickOff!!, resources)
                        } else if (info.status == Match.Companion.State.POSTPONED.value && info.kickOff != null) {
                            stringResource(id = R.string.postponed)
                        } else if (info.status == Match.Companion.State.CANCELED_BEFORE_GAME.value && info.kickOff != null) {
                            stringResource(id = R.string.canceled)
                        } else if (info.kickOff != null) {
                            MatchTimeFormatter.formatKickoff(info.kickOff!!, resources)
                        } else {
                            info.title ?: ""
                        }
                    } else {
                        info.title ?: ""
                    }

                    // Mirrors the title branches in the same order, so title and subtitle come
                    // from the same case; an explicit subtitle wins, and a plain kickOff time gets
                    // the generic kick-off label.
                    val subtitle = if (info.infoType == "kick_off") {
                        if (!info.subtitle.isNullOrBlank()) {
                            info.subtitle!!
                        } else if (info.status == 0 && info.kickOff != null && info.kickOffOriginal != null) {
                            val formatted = MatchTimeFormatter.formatKickoff(info.kickOffOriginal!!, resources)
                            stringResource(id = R.string.originally_scheduled, formatted)
                        } else if (info.status == Match.Companion.State.POSTPONED.value && info.kickOff != null) {
                            val formatted = MatchTimeFormatter.formatKickoff(info.kickOff!!, resources)
                            stringResource(id = R.string.originally_scheduled, formatted)
                        } else if (info.status == Match.Companion.State.CANCELED_BEFORE_GAME.value && info.kickOff != null) {
                            val formatted = MatchTimeFormatter.formatKickoff(info.kickOff!!, resources)
                            stringResource(id = R.string.originally_scheduled, formatted)
                        } else if (info.kickOff != null) {
                            stringResource(id = R.string.kick_off)
                        } else {
                            info.subtitle ?: ""
                        }
                    } else {
                        info.subtitle ?: ""
                    }

                    SimpleListItem(
                        title = title,
                        subtitle = subtitle,
                        leading = { MatchInfoIconContent(info = info) }
                    )
                }

                // Compared against the full list's last index; rows skipped above return before
                // reaching this line and add no divider.
                if (index != items.lastIndex) {
                    Divider()
                }
            }
        }
    }
}

// Inserts the "rounds" entry after the last kick-off or info entry.
private fun roundItemsOf(matchInfo: MatchInfoObject): List<MatchInfo> {
    // A null items list yields no rows; toMutableList copies the list, so the insert below leaves
    // matchInfo untouched.
    val items = matchInfo.items?.toMutableList() ?: return emptyList()
    // Example: types [kick_off, venue, info, stream] give index 2, so rounds lands at 3, before
    // stream; with neither type present, no rounds row is added.
    val kickOffIndex = items.indexOfLast { it.infoType == "kick_off" || it.infoType == "info" }

    if (kickOffIndex != -1) {
        items.add(
            kickOffIndex + 1,
            MatchInfo(
                infoType = "rounds",
                icon = "",
                showOnlyAdFree = false
            )
        )
    }

    return items
}

/**
 * Draws the clickable round or group row, or nothing when groupIndex is -1; navController defaults
 * to the one held by LocalNavController.
 */
@Composable
fun RoundListItem(
    groupIndex: Int,
    roundTitle: String,
    competitionName: String,
    competitionId: Int,
    seasonId: Int,
    groupText: String,
    navController: NavController = LocalNavController.current.navController
) {
    // Group indexes 0 to 3 show groupText and any other index uses roundTitle; a blank label
    // becomes "-". Example: groupIndex 2 with an empty groupText shows "-".
    val text by remember(groupIndex, groupText, roundTitle) {
        derivedStateOf {
            val label = if (groupIndex in 0..3) groupText else roundTitle
            label.ifBlank { "-" }
        }
    }

    // With groupIndex -1 nothing is drawn, though MatchInfoCard may still place a divider after
    // this row.
    if (groupIndex != -1) {
        val model = hiltViewModel<UniversalListViewModel>()
        val screenName = LocalScreenName.current
        val context = LocalContext.current
        SimpleListItem(
            modifier = Modifier.clickable {
                // The screen-name event is logged before navigating.
                model.analytics.logSimpleEvent(screenName)
                // The same 0 to 3 range that chose groupText routes to the team path for the
                // season, while other indexes open the competition path with the group index; the
                // displayed label is passed along in both cases.
                if (groupIndex in 0..3) {
                    navController.navigate(DeepLinks.activateTeamsPath(seasonId, text))
                } else {
                    navController.navigate(DeepLinks.competitionPath(competitionId, false, false, groupIndex, text))
                }
            },
            title = text,
            subtitle = competitionName,
            leading = {
                TeamIcon(Modifier.size(27.dp), competitionId, true)
            },
            trailing = {
                Icon(Icons.Default.KeyboardArrowRight, contentDescription = null)
            }
        )
    }
}

/**
 * Draws a promotion row with an optional CTA pill and an advertisement badge, reporting its
 * impression and tracking URLs when first composed.
 */
@Composable
fun SponsoredListItem(matchInfo: MatchInfo, model: UniversalListViewModel = hiltViewModel()) {
    val context = LocalContext.current

    // The impression effect restarts only when the item's hash changes; SponsoredImpressionEffect
    // also skips hashes already recorded on the model, so a later launch with the same hash
    // reports nothing.
    WithinBounds(maxHeight = 1.dp) { _ ->
        LaunchedEffect(matchInfo.hashCode().toString()) {
            SponsoredImpressionEffect(info = matchInfo, model = model)
        }
    }

    TrackingUrls(item = matchInfo)
    val hapticFeedback = LocalHapticFeedback.current

    Box {
        SimpleListItem(
            modifier = Modifier.clickable {
                // A tap gives haptic feedback, opens ctaUrl in whatever app handles ACTION_VIEW,
                // and then records the click with the adjust service and analytics.
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(matchInfo.ctaUrl)))
                model.adjustService.trackToken("")
                model.analytics.logAdEvent("click", "ott_promotion", adReference = matchInfo.adReference)
            },
            title = matchInfo.title ?: "",
            subtitle = matchInfo.subtitle ?: "",
            leading = {
                Image(
                    painter = rememberAsyncImagePainter(rememberImageModel(matchInfo.iconUrl ?: "")),
                    contentDescription = "",
                    modifier = Modifier.size(27.dp)
                )
            },
            trailing = {
                if (!matchInfo.ctaTitle.isNullOrBlank() && !matchInfo.ctaUrl.isNullOrBlank() && !matchInfo.ctaColor.isNullOrBlank()) {
                    // The CTA pill appears only when ctaTitle, ctaUrl and ctaColor are all
                    // non-blank; ctaColor must be in a format Color.parseColor accepts, such as
                    // #RRGGBB, or parsing throws.
                    Box(
                        modifier = Modifier
                            .height(32.dp)
                            .background(
                                Color(android.graphics.Color.parseColor(matchInfo.ctaColor)),
                                RoundedCornerShape(6.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = matchInfo.ctaTitle!!,
                            modifier = Modifier.padding(horizontal = 8.dp),
                            style = MaterialTheme.typography.body1.copy(
                                color = Color.White,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }
                }
            }
        )

        // Overlaid on the row's bottom-end corner inside the Box to mark the row as an
        // advertisement.
        Text(
            text = stringResource(id = R.string.advertisement),
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(2.dp),
            style = MaterialTheme.typography.body1.copy(fontSize = 8.sp)
        )
    }
}

/**
 * Launches TrackingUrlEffect for an item and restarts it only when the item's hashCode changes;
 * the effect itself skips items the model has already handled.
 */
@Composable
fun TrackingUrls(item: MatchInfo, model: UniversalListViewModel = hiltViewModel()) {
    WithinBounds(maxHeight = 1.dp) { _ ->
        val context = LocalContext.current
        // The Context is read during composition and captured here, because the effect creates its
        // WebViews from it.
        LaunchedEffect(item.hashCode()) {
            TrackingUrlEffect(info = item, model = model, context = context)
        }
    }
}
