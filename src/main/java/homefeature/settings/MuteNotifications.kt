/*
 * Shows a notification-mute picker and then a confirmation, all inside one composable view. Two
 * public entry points wrap the shared view. Each forwards the tapped option to a different view
 * model. The debug entry also reveals a second grid of options. Tapping an option records it in
 * remembered local state, hands it to the caller and then swaps the picker for a confirmation
 * message. The confirmation names the chosen option and has a dismiss icon that pops the
 * navigation back stack.
 */
package homefeature.settings

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.toLowerCase
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.ResourceIdTable
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import com.belderex.homefeature.viewmodels.SettingsViewModel
import ui.basics.theme as darkLightColor
import ui.basics.noRippleClickable
import app.ui.pager.LocalNavController
import resources.Drawables
import ui.basics.Grid

/**
 * Passes true so the extra options grid is shown, and forwards only the option's expiryTime() to
 * setMuteDuration.
 */
@Composable
fun debugMuteNotifications(
    model: DebugSettingsViewModel = hiltViewModel(),
) {
    MuteNotificationsView(true) {
        model.setMuteDuration(it.expiryTime())
    }
}

/**
 * Passes false, so only the three base options appear, and forwards both expiryTime() and label to
 * muteNotifications.
 */
@Composable
fun muteNotifications(
    model: SettingsViewModel = hiltViewModel(),
) {
    MuteNotificationsView(false) {
        model.muteNotifications(it.expiryTime(), it.label)
    }
}

/**
 * Draws one option, using its lifetime as a drawable id and its maxAge as a string id.
 */
@Composable
private fun MuteButton(option: CachePolicy, onClick: () -> Unit) {
    // At a font scale of 1.3 the tile is square through aspectRatio(1f). At 1.5 or above the
    // height follows the content instead.
    val useSmallButtons = LocalDensity.current.fontScale < 1.5f
    val baseModifier = Modifier.fillMaxWidth()
    Box(
        modifier = (if (useSmallButtons) baseModifier.aspectRatio(1f) else baseModifier)
            .clip(RoundedCornerShape(16.dp))
            .background(darkLightColor(Color(0xFFF2F2F2), Color(0xFF2E2F31)))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // A null content description marks the icon as decorative, so the label text carries
            // the meaning.
            Image(
                painterResource(option.lifetime),
                null,
                colorFilter = ColorFilter.tint(darkLightColor(Color(0xFF5C5C5C), Color(0xFFCBCBCB))),
            )
            Text(stringResource(option.maxAge), color = MaterialTheme.colors.onBackground)
        }
    }
}

/**
 * Everything that decides which view to show lives in remembered state here, so it resets when
 * this composable leaves composition. The caller only learns about a choice through onPress.
 */
@Composable
private fun MuteNotificationsView(
    includeAllOptions: Boolean,
    onPress: (CachePolicy) -> Unit,
) {
    val options = listOf(
        ThreeHourRange,
        TodayRange,
        OneMonthRange,
    )
    // isMuted switches between the picker and the confirmation. selectedOption is what the
    // confirmation text reads.
    var isMuted by remember { mutableStateOf(false) }
    var selectedOption by remember { mutableStateOf<CachePolicy?>(null) }
    val navController = LocalNavController.current.navController

    // animateContentSize animates the size change when the picker is replaced by the shorter
    // confirmation.
    Box(modifier = Modifier.animateContentSize().noRippleClickable { }) {
        if (!isMuted) {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()).fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 30.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    stringResource(ResourceIdTable.muteNotificationsTitle),
                    color = MaterialTheme.colors.onBackground,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h6,
                )
                Box(Modifier.height(8.dp))
                Text(
                    stringResource(ResourceIdTable.muteNotificationsDescription),
                    color = MaterialTheme.colors.onBackground,
                    textAlign = TextAlign.Center,
                )
                Box(Modifier.height(24.dp))
                // This uses the same 1.5 font-scale threshold as MuteButton. Below it there are
                // three columns of square tiles. At or above it there is one column of
                // content-height tiles, so the grid and the tiles change layout together.
                val columns = if (LocalDensity.current.fontScale < 1.5f) 3 else 1
                Grid(
                    columns = columns,
                    spacing = 16.dp,
                    items = options.map { option ->
                        @Composable {
                            // The handler records the choice, reports it, then flips isMuted.
                            // After that the picker is no longer composed, so only one option can
                            // be chosen per visit.
                            MuteButton(option) {
                                selectedOption = option
                                onPress(option)
                                isMuted = true
                            }
                        }
                    },
                )
                // The extra options form a second grid with the same column count and spacing. It
                // is placed directly under the first grid with no spacer between them.
                if (includeAllOptions) {
                    val moreOptions = listOf(
                        OneMinuteRange,
                        FiveMinuteCachePolicy,
                        TenMinuteRange,
                        OneWeekRange,
                        SixMonthRange,
                        OneYearRange,
                    )
                    Grid(
                        columns = columns,
                        spacing = 16.dp,
                        items = moreOptions.map { option ->
                            @Composable {
                                MuteButton(option) {
                                    selectedOption = option
                                    onPress(option)
                                    isMuted = true
                                }
                            }
                        },
                    )
                }
            }
        } else {
            // Unlike the picker, this column has no vertical scroll.
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 30.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    stringResource(ResourceIdTable.notificationsMutedTitle),
                    color = MaterialTheme.colors.onBackground,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h6,
                )
                Box(Modifier.height(8.dp))
                // The chosen option's maxAge string is lowercased with the current locale and
                // inserted into the muted message. If selectedOption is null, the fallback string
                // id is used instead. Both click handlers set selectedOption before isMuted
                // becomes true.
                Text(
                    stringResource(
                        ResourceIdTable.notificationsMutedMessage,
                        stringResource(selectedOption?.maxAge ?: ResourceIdTable.muteDurationFallback)
                            .toLowerCase(LocaleList.current),
                    ),
                    color = MaterialTheme.colors.onBackground,
                    textAlign = TextAlign.Center,
                )
                Box(Modifier.height(20.dp))
                // The dismiss icon is the only exit this view offers. It pops the back stack
                // through the nav controller read from LocalNavController.
                Image(
                    painterResource(Drawables.dismissIcon),
                    null,
                    modifier = Modifier.noRippleClickable { navController.popBackStack() },
                    colorFilter = ColorFilter.tint(darkLightColor(Color(0xFF5C5C5C), Color(0xFFCBCBCB))),
                )
                Box(Modifier.height(20.dp))
            }
        }
    }
}
