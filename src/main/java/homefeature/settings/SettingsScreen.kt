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
import basics.noRippleClickable
import dialogs.ConfirmDialog
import icons.SettingsIcons
import locals.LocalDp
import app.ui.pager.LocalNavController
import navigation.Routes
import navigation.ScrollToTopHandler
import theme.AppTheme
import app.analytics.AppSettings

@Composable
fun SettingsScreen(model: SettingsViewModel = hiltViewModel()) {
    val navController = LocalNavController.current.navController
    val context = LocalContext.current
    val listState = rememberLazyListState()
    // Shows unmuted until the LiveData delivers a value.
    val muted by model.muted.observeAsState(false)
    val accessibilityEnabled by model.accessibilityEnabled.collectAsState()
    // Set before opening the mute screen so that coming back is not tracked as a new screen view
    var shownOnce = remember { false }

    // Keyed on Unit, so the update check runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        model.checkUpdate()
    }
    // Each start tracks a settings view with the stored origin, unless the flag was set on leaving
    // for the mute screen; the flag is then cleared so the next start is tracked again.
    ComposeLifecycle(onStart = {
        if (!shownOnce) {
            val analytics = model.analytics
            analytics.trackScreen("settings", analytics.lastOrigin, context = context)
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
            contentPadding = PaddingValues(horizontal = LocalDp.current.dp)
        ) {
            // Two spacers give 32dp of space above the first group.
            item { Spacer(Modifier.height(16.dp)) }
            item { Spacer(Modifier.height(16.dp)) }
            item {
                // Starts from the current LiveData value, or an empty subtitle while it is null,
                // so no placeholder shows before the first emission.
                val muteSubtitle by model.muteSubtitle.observeAsState(model.muteSubtitle.value ?: "")
                val muteInfoShown by model.preferences.muteInfoShown.observeAsState(false)
                var showMuteDialog by remember { mutableStateOf(false) }
                ConfirmDialog(
                    show = showMuteDialog,
                    onDismiss = { showMuteDialog = false },
                    title = stringResource(R.string.muteDialogTitle),
                    text = stringResource(R.string.muteDialogText),
                    confirmText = stringResource(R.string.muteDialogConfirm),
                    dismissText = stringResource(R.string.muteDialogDismiss),
                    onConfirm = { model.mute() }
                )
                // The first row after a spacer hides its divider; rows later in a group keep
                // theirs.
                SettingsListItem(
                    title = stringResource(R.string.muteNotifications),
                    subtitle = muteSubtitle,
                    icon = if (muted) SettingsIcons.muted else SettingsIcons.unmuted,
                    checked = muted,
                    showDivider = false,
                    onClick = { checked ->
                        if (checked) {
                            // The confirmation dialog appears only while the mute info has not
                            // been shown; confirming it mutes. Once shown, switching on mutes at
                            // once.
                            if (muteInfoShown) {
                                model.mute()
                            } else {
                                showMuteDialog = true
                            }
                        } else {
                            // Set before navigating so the onStart that fires on return from the
                            // mute screen skips tracking and only clears the flag.
                            shownOnce = true
                            navController.navigate("mute")
                        }
                    }
                )
            }
            item {
                val allTeamsEnabled by model.allTeamsEnabled.observeAsState(false)
                // Read once so the same localized title is shown in the row and passed to the
                // teams route.
                val title = stringResource(R.string.teams)
                SettingsListItem(
                    modifier = Modifier.alpha(if (!allTeamsEnabled) 1.0f else 0.5f),
                    title = if (!allTeamsEnabled) title else "ALL TEAMS ENABLED!",
                    subtitle = if (!allTeamsEnabled) stringResource(R.string.teamsSubtitle) else "",
                    icon = AppTheme.style.teamsIcon,
                    onClick = {
                        model.analytics.setLastOrigin("settings")
                        if (!allTeamsEnabled) {
                            navController.navigate(Routes.teams(404, title))
                        }
                    }
                )
            }
            item {
                SettingsListItem(title = stringResource(R.string.notificationCategories), icon = SettingsIcons.notificationCategories, onClick = {
                    model.analytics.setLastOrigin("settings")
                    navController.navigate("settings/notificationCategories")
                })
            }
            item {
                SettingsListItem(title = stringResource(R.string.galleRex), icon = SettingsIcons.galleRex, onClick = {
                    model.analytics.setLastOrigin("settings")
                    navController.navigate("settings/galleRex")
                })
            }
            item { Spacer(Modifier.height(16.dp)) }
            item {
                SettingsListItem(title = stringResource(R.string.support), icon = SettingsIcons.support, showDivider = false, onClick = {
                    model.analytics.setLastOrigin("settings")
                    navController.navigate("support")
                })
                SupportInfo()
            }
            item {
                SettingsListItem(title = stringResource(R.string.share), icon = SettingsIcons.share, onClick = {
                    AppSettings.share(context, model.links, model.analytics)
                })
            }
            item {
                SettingsListItem(title = stringResource(R.string.rate), icon = SettingsIcons.rate, onClick = {
                    AppSettings.rate(context, model.links, model.analytics)
                })
            }
            item {
                SettingsListItem(title = stringResource(R.string.feedback), icon = SettingsIcons.feedback, onClick = {
                    AppSettings.sendFeedback(context, model.links, model.analytics)
                })
            }
            item {
                SettingsListItem(title = stringResource(R.string.contact), icon = SettingsIcons.contact, onClick = {
                    AppSettings.contact(context, model.links, model.analytics)
                })
            }
            item { Spacer(Modifier.height(16.dp)) }
            item {
                SettingsListItem(title = stringResource(R.string.appStore), icon = SettingsIcons.appStore, showDivider = false, onClick = {
                    AppSettings.openApp(context, context.packageName, model.analytics)
                })
            }
            item {
                SettingsListItem(title = stringResource(R.string.darkMode), icon = SettingsIcons.darkMode, onClick = {
                    model.analytics.setLastOrigin("settings")
                    navController.navigate("settings/darkMode")
                })
            }
            item { Spacer(Modifier.height(16.dp)) }
            item {
                SettingsListItem(title = stringResource(R.string.legal), icon = SettingsIcons.legal, showDivider = false, onClick = {
                    model.analytics.setLastOrigin("settings")
                    navController.navigate("settings/legal")
                })
            }
            item {
                SettingsListItem(title = stringResource(R.string.privacyPolicy), icon = SettingsIcons.privacyPolicy, onClick = {
                    model.analytics.setLastOrigin("settings")
                    navController.navigate("settings/privacyPolicy")
                })
            }
            item {
                // Tapping the footer often enough opens the debug settings
                var tapCount by remember { mutableStateOf(0) }
                // Fewer taps are needed on devices that AppSettings.isTaDevice accepts: 2 instead
                // of 10.
                val requiredTaps = if (AppSettings.isTaDevice(context)) {
                    2
                } else {
                    10
                }
                Box(
                    modifier = Modifier.height(85.dp).fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    val hideBadge by model.hideBadge.collectAsState()
                    Column(
                        modifier = Modifier.noRippleClickable {
                            tapCount++
                            if (tapCount >= requiredTaps) {
                                // Reset before navigating so returning to this screen needs the
                                // full number of taps again.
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
                            // Fixed 3dp gap between the version text and the badge.
                            Box(Modifier.width(3.dp))
                            if (!hideBadge) {
                                // With background applied before size and padding, the circle is
                                // 14dp and the tinted icon sits inside it at 10dp (14 minus 2 on
                                // each side). A null description keeps this decorative image out
                                // of accessibility services.
                                Image(
                                    painter = painterResource(R.drawable.versionBadge),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .background(AppTheme.style.badgeBackground, CircleShape)
                                        .size(14.dp)
                                        .padding(2.dp),
                                    colorFilter = ColorFilter.tint(AppTheme.style.badgeTint)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
