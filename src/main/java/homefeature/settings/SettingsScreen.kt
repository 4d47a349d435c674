/*
 * Builds the settings screen as a scaffold with a top bar over a lazy column of rows. Many rows
 * store "settings" as the analytics origin and then navigate to a route, while others pass the
 * context to AppSettings helpers. Row state comes from the view model through LiveData
 * (observeAsState) and flows (collectAsState), so rows recompose when the model changes. A
 * saveable flag shared by the start callback and the mute switch decides whether a start counts as
 * a screen view. The footer counts taps to open the debug settings and shows a badge while an
 * update is available.
 */
package homefeature.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.R
import com.belderex.homefeature.viewmodels.SettingsViewModel
import app.ui.appbar.CyreZaAppBar as AppTopBar
import ui.basics.ComposableLifecycle as ComposeLifecycle
import ui.basics.noRippleClickable
import alarm.dialog.CyreZaDialog as ConfirmDialog
import app.lazylist.DeepLinks
import icons.SettingsIcons
import locals.LocalDp
import app.ui.pager.LocalNavController
import navigation.ScrollToTopHandler
import theme.AppTheme
import app.analytics.AppSettings
import app.settings.SettingsHelper

/**
 * The default model comes from hiltViewModel(), which scopes it to the current
 * ViewModelStoreOwner, so callers rarely pass one except to supply their own.
 */
@Composable
fun SettingsScreen(model: SettingsViewModel = hiltViewModel()) {
    // An ancestor must provide LocalNavController; every navigating row and the footer use this
    // controller.
    val navController = LocalNavController.current.navController
    val context = LocalContext.current
    val listState = rememberLazyListState()
    // Until the LiveData emits, the value falls back to false. It drives both the switch state and
    // the choice of mute icon.
    val muted by model.notificationsEnabled.observeAsState(false)
    // collectAsState() without an initial value works only on a StateFlow, which supplies the
    // current value on the first frame.
    val accessibilityEnabled by model.accessibilityFlow.collectAsState()
    // Set before opening the mute screen so that coming back is not tracked as a new screen view
    var shownOnce by rememberSaveable { mutableStateOf(false) }

    // The Unit key makes the effect run once when the screen enters composition, not on each
    // recomposition. It runs again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) {
        model.observeAppUpdates()
    }
    // The start callback fires on every return to started, for example after back navigation or
    // after the app returns to the foreground. Starts that follow a trip to the mute screen are
    // skipped once, and the flag is reset so the next start is tracked again.
    ComposeLifecycle(onStart = {
        if (!shownOnce) {
            // The origin passed here is whatever a previous screen stored with setLastOrigin, so
            // the screen view reports where the user came from.
            val analytics = model.analytics
            analytics.trackScreen("settings", analytics.getLastOrigin(), context = context)
        }
        shownOnce = false
    })
    ScrollToTopHandler(listState, "settings")
    Scaffold(topBar = {
        AppTopBar(navController, stringResource(R.string.settings), {})
    }) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding),
            state = listState,
            contentPadding = PaddingValues(horizontal = LocalDp.current.horizontalPadding)
        ) {
            // The two stacked 16dp spacers add a 32dp gap above the first row.
            item { Spacer(Modifier.height(16.dp)) }
            item { Spacer(Modifier.height(16.dp)) }
            item {
                // The initial value is the LiveData's current value, or "" if that is null, so the
                // first frame shows any existing status instead of waiting for an emission.
                val muteSubtitle by model.muteStatusText.observeAsState(model.muteStatusText.value ?: "")
                val muteInfoShown by model.muteInfoShown.observeAsState(false)
                // This is plain remember, not rememberSaveable, so the dialog flag is lost when
                // the activity is recreated or the lazy item is disposed.
                var showMuteDialog by remember { mutableStateOf(false) }
                // The dialog is composed on every pass, and its visibility follows show.
                // Confirming calls the same model.mute() that the switch calls directly once
                // muteInfoShown is true.
                ConfirmDialog(
                    show = showMuteDialog,
                    onDismiss = { showMuteDialog = false },
                    title = stringResource(R.string.muteDialogTitle),
                    text = stringResource(R.string.muteDialogText),
                    confirmText = stringResource(R.string.muteDialogConfirm),
                    dismissText = stringResource(R.string.muteDialogDismiss),
                    onConfirm = { model.mute() }
                )
                // The switch and the icon both follow muted, so they always agree. showDivider is
                // false because this row is alone in its group.
                SettingsListItem(
                    title = stringResource(R.string.muteNotifications),
                    subtitle = muteSubtitle,
                    model = if (muted) SettingsIcons.muted else SettingsIcons.unmuted,
                    switchChecked = muted,
                    showDivider = false,
                    onClick = { checked ->
                        if (checked) {
                            // The switch shows notificationsEnabled; switching it on turns them
                            // back on. The confirmation dialog appears only until it was once
                            // confirmed; after that switching on acts at once.
                            if (muteInfoShown) {
                                model.mute()
                            } else {
                                showMuteDialog = true
                            }
                        } else {
                            // Switching off opens the mute ranges. Set before navigating so the
                            // onStart that fires on return from the mute screen skips tracking
                            // and only clears the flag.
                            shownOnce = true
                            navController.navigate("mute")
                        }
                    }
                )
            }
            item {
                // While debugActivateAllTeams is true, the row is drawn at half opacity, its title
                // is replaced, the subtitle is empty, and a tap only records the origin without
                // navigating.
                val allTeamsEnabled by model.debugActivateAllTeams.observeAsState(false)
                val title = stringResource(R.string.teams)
                SettingsListItem(
                    modifier = Modifier.alpha(if (!allTeamsEnabled) 1.0f else 0.5f),
                    title = if (!allTeamsEnabled) title else "ALL TEAMS ENABLED!",
                    subtitle = if (!allTeamsEnabled) stringResource(R.string.teamsSubtitle) else "",
                    model = SettingsIcons.teams,
                    onClick = {
                        model.analytics.setLastOrigin("settings")
                        if (!allTeamsEnabled) {
                            // Without a push group for the app's competition the user picks the league first.
                            val pushGroupId = model.pushGroupIdFlow.value
                            // A negative id means there is no push group. For example, -1 opens
                            // "notifications/chooseLeague", while 5 opens
                            // DeepLinks.activateTeamsPath(5, title) with the localized teams
                            // title.
                            navController.navigate(if (pushGroupId < 0) "notifications/chooseLeague" else DeepLinks.activateTeamsPath(pushGroupId, title))
                        }
                    }
                )
            }
            item {
                // This row and the other plain navigation rows store the origin before navigating,
                // so the target screen's tracking reads "settings".
                SettingsListItem(title = stringResource(R.string.notificationCategories), model = SettingsIcons.notificationCategories, onClick = {
                    model.analytics.setLastOrigin("settings")
                    navController.navigate("settings/notificationCategories")
                })
            }
            item {
                SettingsListItem(title = stringResource(R.string.galleRex), model = SettingsIcons.galleRex, onClick = {
                    model.analytics.setLastOrigin("settings")
                    navController.navigate("settings/galleRex")
                })
            }
            // Spacers between item blocks split the list into visual groups. The first row after
            // each spacer turns its divider off.
            item { Spacer(Modifier.height(16.dp)) }
            item {
                SettingsListItem(title = stringResource(R.string.support), model = SettingsIcons.support, showDivider = false, onClick = {
                    model.analytics.setLastOrigin("settings")
                    navController.navigate("support")
                })
                // SupportInfo sits directly under the support row inside the same lazy item, which
                // is why that row hides its divider.
                SupportInfo()
                // The support dialog's view model is this entry's; its confirmation shows here once a message was sent.
                SupportConfirmationDialog()
            }
            item {
                // The share, rate, feedback and contact rows do not store an origin or navigate.
                // They pass the context, remote config and analytics to AppSettings, which handles
                // the action.
                SettingsListItem(title = stringResource(R.string.share), model = SettingsIcons.share, onClick = {
                    AppSettings.share(context, model.remoteConfigService, model.analytics)
                })
            }
            item {
                SettingsListItem(title = stringResource(R.string.rate), model = SettingsIcons.rate, onClick = {
                    AppSettings.rate(context, model.remoteConfigService, model.analytics)
                })
            }
            item {
                SettingsListItem(title = stringResource(R.string.feedback), model = SettingsIcons.feedback, onClick = {
                    AppSettings.sendFeedback(context, model.remoteConfigService, model.analytics)
                })
            }
            item {
                SettingsListItem(title = stringResource(R.string.contact), model = SettingsIcons.contact, onClick = {
                    AppSettings.contact(context, model.remoteConfigService, model.analytics)
                })
            }
            item { Spacer(Modifier.height(16.dp)) }
            item {
                // The store page is opened for this app's own package name, read from the context
                // at tap time.
                SettingsListItem(title = stringResource(R.string.appStore), model = SettingsIcons.appStore, showDivider = false, onClick = {
                    AppSettings.openPlayStore(context, context.packageName, model.analytics)
                })
            }
            item {
                SettingsListItem(title = stringResource(R.string.darkMode), model = SettingsIcons.darkMode, onClick = {
                    model.analytics.setLastOrigin("settings")
                    navController.navigate("settings/darkMode")
                })
            }
            item { Spacer(Modifier.height(16.dp)) }
            item {
                SettingsListItem(title = stringResource(R.string.legal), model = SettingsIcons.legal, showDivider = false, onClick = {
                    model.analytics.setLastOrigin("settings")
                    navController.navigate("settings/legal")
                })
            }
            item {
                SettingsListItem(title = stringResource(R.string.privacyPolicy), model = SettingsIcons.privacyPolicy, onClick = {
                    model.analytics.setLastOrigin("settings")
                    navController.navigate("settings/privacyPolicy")
                })
            }
            // Because remember lives inside a lazy item, the count resets when the footer scrolls
            // out of view and its item is disposed, so the taps must happen while it stays
            // visible.
            item {
                // Tapping the footer often enough opens the debug settings
                var tapCount by remember { mutableStateOf(0) }
                // The required count is recomputed on each recomposition through the
                // SettingsHelper extension on the context.
                val requiredTaps = if (with(SettingsHelper) { context.isTaDevice() }) {
                    2
                } else {
                    10
                }
                Box(
                    modifier = Modifier.height(85.dp).fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The update flag is collected inside the footer box, so only this item
                    // recomposes when it changes.
                    val updateAvailable by model.updateAvailableFlow.collectAsState()
                    Column(
                        modifier = Modifier.noRippleClickable {
                            // With 10 required taps, taps 1 to 9 only increment the count. The
                            // tenth tap reaches the threshold, resets the count to 0, stores the
                            // origin and opens "debugSettings", so the next unlock needs a full
                            // set of taps again.
                            tapCount++
                            if (tapCount >= requiredTaps) {
                                tapCount = 0
                                model.analytics.setLastOrigin("settings")
                                navController.navigate("debugSettings")
                            }
                        },
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(text = "Made with \u2764\uFE0F in Germany", textAlign = TextAlign.Center)
                        Row {
                            Text(text = "Version 6.3.4", textAlign = TextAlign.Center)
                            Box(Modifier.width(3.dp))
                            // The badge is composed only while updateAvailable is true. Otherwise
                            // the row holds just the version text and the 3dp gap.
                            if (updateAvailable) {
                                // Modifier order matters here: the circle background is drawn at
                                // 14dp, and the 2dp padding then shrinks the tinted icon inside
                                // it. A null contentDescription marks the badge as decorative for
                                // accessibility services.
                                Image(
                                    painter = painterResource(R.drawable.version_badge),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .background(AppTheme.colors.primary, CircleShape)
                                        .size(14.dp)
                                        .padding(2.dp),
                                    colorFilter = ColorFilter.tint(AppTheme.colors.onPrimary)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
