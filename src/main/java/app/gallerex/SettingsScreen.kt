/*
 * Renders the settings list as a Compose screen backed by SettingsViewModel, which supplies mute
 * state, team selection, premium status, preferences, analytics and an event bus. On first
 * composition it asks the model to load settings. Each row then reads its state from the model's
 * LiveData or Flow objects. When tapped, a row either calls the model, or records "settings" as
 * the analytics referrer and navigates by route, or passes context, app id and analytics to an
 * AppUtils helper that opens an outside action. A screen view is tracked on each resume unless the
 * mute row has set a flag to skip it once. Tapping the version footer enough times opens the debug
 * settings.
 */
package app.gallerex

import android.content.Intent
import android.net.Uri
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import appbar.AppTopBar
import com.belderex.core.R as CoreR
import com.belderex.homefeature.viewmodels.SettingsViewModel
import common.LifecycleEffect
import common.noRippleClickable
import common.themedValue
import dialogs.ConfirmationDialog
import events.AppEvent
import feature.R
import locals.LocalHorizontalContentPadding
import locals.LocalNavigation
import routes.Routes
import subscription.SubscriptionInfo
import theme.AppColors
import theme.AppTheme
import tracking.ListScrollTracker
import utils.AppUtils

/**
 * The view model defaults to the Hilt instance scoped to the current navigation back stack entry,
 * so a caller can pass its own model instead.
 */
@Composable
fun SettingsScreen(model: SettingsViewModel = hiltViewModel()) {
    // The controller comes from a composition local, so this screen must be composed inside a
    // provider of LocalNavigation; every navigate call below goes through it.
    val navController = LocalNavigation.current.navController
    val context = LocalContext.current
    // The same list state is handed to the LazyColumn and to ListScrollTracker, so the tracker
    // sees the scroll position the user sees.
    val listState = rememberLazyListState()

    // LiveData gives no value until it emits, so muted starts as false and the mute row shows the
    // unmuted icon and an unchecked state until then.
    val muted by model.isMuted.observeAsState(false)
    val settingsEnabled by model.settingsEnabled.collectAsState()

    // Set when leaving for the mute screen, so that coming back does not count as a new screen view
    var skipScreenTracking by rememberSaveable { mutableStateOf(false) }

    // Keyed on Unit, loadSettings runs once each time this screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model.loadSettings()
    }

    // hasPremium starts as false, so the premium section below can be composed before the real
    // value arrives and then vanish when it does.
    val hasPremium by model.premiumManager.hasPremium.collectAsState(false)

    // onResume fires on every resume, including the first one. The flag is reset after the check
    // either way, so it suppresses at most one screen view: leaving for the mute screen sets it,
    // the resume on return skips tracking and clears it, and the next resume tracks again.
    LifecycleEffect(onResume = {
        if (!skipScreenTracking) {
            val analytics = model.analytics
            analytics.trackScreen("settings", analytics.referrer, context = context)
        }
        skipScreenTracking = false
    })

    // Scroll tracking uses the same "settings" key as the screen tracking above.
    ListScrollTracker(listState, "settings")

    Scaffold(
        topBar = {
            AppTopBar(
                navController,
                stringResource(CoreR.string.settings),
                navigationIcon = {}
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding),
            state = listState,
            contentPadding = PaddingValues(horizontal = LocalHorizontalContentPadding.current)
        ) {
            item { Spacer(Modifier.height(8.dp)) }
            item { Text(stringResource(CoreR.string.settings_section_notifications)) }

            item {
                // The initial value is the LiveData's current value, or an empty string when it
                // has none, so the subtitle shows any value the model already holds without
                // waiting for a new emission.
                val muteStatus by model.muteStatusText.observeAsState(model.muteStatusText.value ?: "")
                // This preference decides whether turning mute on asks for confirmation first; it
                // starts as false, so the dialog path is taken until the flow emits.
                val muteConfirmationSeen by model.preferences.muteConfirmationSeen.collectAsState(false)
                // Held with remember rather than rememberSaveable, so an open dialog is closed
                // again if the activity is recreated.
                var showMuteDialog by remember { mutableStateOf(false) }

                // onConfirm only calls muteNotifications and does not reset showMuteDialog itself;
                // closing is left to the dialog and its dismiss callback.
                ConfirmationDialog(
                    show = showMuteDialog,
                    onDismissRequest = { showMuteDialog = false },
                    title = stringResource(CoreR.string.mute_dialog_title),
                    text = stringResource(CoreR.string.mute_dialog_message),
                    confirmButtonText = stringResource(CoreR.string.mute_dialog_confirm),
                    dismissButtonText = stringResource(CoreR.string.mute_dialog_cancel),
                    onConfirm = { model.muteNotifications() }
                )

                SettingsItem(
                    title = stringResource(CoreR.string.mute_notifications),
                    subtitle = muteStatus,
                    icon = if (muted) R.drawable.ic_notifications_off else R.drawable.ic_notifications_on,
                    checked = muted,
                    showDivider = false,
                    onClick = { checked ->
                        if (checked) {
                            // Switching on mutes at once, or shows the dialog first. Switching off
                            // never unmutes here; it opens the mute screen instead.
                            if (muteConfirmationSeen) {
                                model.muteNotifications()
                            } else {
                                showMuteDialog = true
                            }
                        } else {
                            // Set before navigating, so the resume when the user comes back finds
                            // the flag set and skips the screen view.
                            skipScreenTracking = true
                            navController.navigate("mute")
                        }
                    }
                )
            }

            item {
                // allTeamsEnabled is LiveData that starts as false, so the normal title and
                // subtitle show until it emits.
                val allTeamsEnabled by model.allTeamsEnabled.observeAsState(false)
                // Resolved once and used both as the row title and inside the route, so the teams
                // screen gets the same text the user tapped.
                val teamsTitle = stringResource(CoreR.string.my_teams)
                SettingsItem(
                    title = if (!allTeamsEnabled) teamsTitle else "ALL TEAMS ENABLED!",
                    subtitle = if (!allTeamsEnabled) stringResource(CoreR.string.my_teams_subtitle) else "",
                    icon = AppTheme.resources.teamsIcon,
                    onClick = {
                        model.analytics.updateReferrer("settings")
                        navController.navigate(Routes.teams(model.teamsSelection.value, teamsTitle))
                    }
                )
            }

            item {
                SettingsItem(
                    title = stringResource(CoreR.string.notification_categories),
                    icon = R.drawable.ic_notification_categories,
                    onClick = {
                        model.analytics.updateReferrer("settings")
                        navController.navigate("settings/notificationCategories")
                    }
                )
            }

            item {
                SettingsItem(
                    title = stringResource(CoreR.string.notification_sounds),
                    icon = R.drawable.ic_notification_sounds,
                    onClick = {
                        model.analytics.updateReferrer("settings")
                        navController.navigate("settings/galleRex")
                    }
                )
            }

            // The premium section is shown only without premium and only when AppUtils reports
            // that the package with this fixed name is installed; the check runs again on each
            // recomposition of the list content.
            if (!hasPremium && AppUtils.isAppInstalled(context, "com.belderex")) {
                item { Text(stringResource(CoreR.string.settings_section_premium)) }

                item {
                    // The flag lives only while this item is composed; if the item scrolls out and
                    // is disposed, the pending refresh is forgotten.
                    var openedPremiumPage by remember { mutableStateOf(false) }

                    // Refresh the purchase state once the user comes back from the premium page
                    LifecycleEffect(onResume = {
                        if (openedPremiumPage) {
                            // A Refresh purchase event goes to the bus so that whatever handles
                            // purchases can reload the state after the outside page.
                            model.eventBus.post(AppEvent.Purchase.Refresh)
                            openedPremiumPage = false
                        }
                    })

                    // The flag is set before startActivity, so the next resume of this screen
                    // posts the refresh. FLAG_ACTIVITY_NEW_TASK lets startActivity work with a
                    // context that is not an Activity.
                    SettingsItem(
                        title = stringResource(CoreR.string.premium_promotion),
                        icon = R.drawable.ic_premium_promotion,
                        iconTint = Color(0xFFD1AD2C),
                        showDivider = false,
                        onClick = {
                            openedPremiumPage = true
                            model.analytics.updateReferrer("settings")
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse("https://shop.example/premium?trigger=cup_to_ta")
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        }
                    )
                }
            }

            item { Text(stringResource(CoreR.string.settings_section_general)) }

            item {
                SettingsItem(
                    title = stringResource(CoreR.string.subscription),
                    icon = R.drawable.ic_subscription,
                    showDivider = false,
                    onClick = {
                        model.analytics.updateReferrer("settings")
                        navController.navigate(Routes.subscription())
                    }
                )
                // Placed in the same item as the subscription row, so the two scroll and recycle
                // together.
                SubscriptionInfo()
            }

            // The support, FAQ, feedback and share rows all pass the model's appId and analytics
            // to AppUtils, which opens the action and does any tracking itself.
            item {
                SettingsItem(
                    title = stringResource(CoreR.string.support),
                    icon = R.drawable.ic_support,
                    onClick = { AppUtils.openSupport(context, model.appId, model.analytics) }
                )
            }

            item {
                SettingsItem(
                    title = stringResource(CoreR.string.faq),
                    icon = R.drawable.ic_faq,
                    onClick = { AppUtils.openFaq(context, model.appId, model.analytics) }
                )
            }

            item {
                SettingsItem(
                    title = stringResource(CoreR.string.feedback),
                    icon = R.drawable.ic_feedback,
                    onClick = { AppUtils.openFeedback(context, model.appId, model.analytics) }
                )
            }

            item {
                SettingsItem(
                    title = stringResource(CoreR.string.share),
                    icon = R.drawable.ic_share,
                    onClick = { AppUtils.openShare(context, model.appId, model.analytics) }
                )
            }

            item { Text(stringResource(CoreR.string.settings_section_app)) }

            // Rating uses the running package name from the context, not the model's appId.
            item {
                SettingsItem(
                    title = stringResource(CoreR.string.rate_app),
                    icon = R.drawable.ic_rate_app,
                    showDivider = false,
                    onClick = { AppUtils.rateApp(context, context.packageName, model.analytics) }
                )
            }

            item {
                SettingsItem(
                    title = stringResource(CoreR.string.dark_mode),
                    icon = R.drawable.ic_dark_mode,
                    onClick = {
                        model.analytics.updateReferrer("settings")
                        navController.navigate("settings/darkMode")
                    }
                )
            }

            item { Text(stringResource(CoreR.string.settings_section_about)) }

            item {
                SettingsItem(
                    title = stringResource(CoreR.string.legal),
                    icon = R.drawable.ic_legal,
                    showDivider = false,
                    onClick = {
                        model.analytics.updateReferrer("settings")
                        navController.navigate("settings/legal")
                    }
                )
            }

            item {
                SettingsItem(
                    title = stringResource(CoreR.string.privacy_policy),
                    icon = R.drawable.ic_privacy_policy,
                    onClick = {
                        model.analytics.updateReferrer("settings")
                        navController.navigate("settings/privacyPolicy")
                    }
                )
            }

            item {
                // The tap count is kept with remember, so it is lost on recreation or when the
                // footer scrolls out of composition.
                var tapCount by remember { mutableStateOf(0) }
                // Number of taps on the version footer that opens the debug settings
                val requiredTaps = if (AppUtils.isDebuggable(context)) 2 else 10

                // With requiredTaps at 2 in a debuggable build, the second tap opens debug
                // settings; otherwise it takes ten taps.
                Box(
                    modifier = Modifier.height(85.dp).fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // collectAsState is called with no initial value, which needs a StateFlow, so
                    // the badge state is known on the first frame.
                    val upToDate by model.isUpToDate.collectAsState()
                    Column(
                        modifier = Modifier.noRippleClickable {
                            // The count only grows and is reset when it reaches the limit. With
                            // the limit at 10, taps one to nine only count up, and the tenth
                            // resets it to 0 and navigates, so ten more taps are needed to open
                            // the page again.
                            tapCount = tapCount + 1
                            if (tapCount >= requiredTaps) {
                                tapCount = 0
                                model.analytics.updateReferrer("settings")
                                navController.navigate("debugSettings")
                            }
                        },
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            stringResource(R.string.app_name),
                            textAlign = TextAlign.Center
                        )
                        Row {
                            Text(
                                stringResource(R.string.version_format, "6.5.7"),
                                textAlign = TextAlign.Center
                            )
                            Spacer(Modifier.width(3.dp))
                            // The update badge is drawn only when the model reports the app as not
                            // up to date; the spacer stays either way.
                            if (!upToDate) {
                                // Modifier order matters here: the circle background is drawn over
                                // the full 14 dp, and the 2 dp padding then shrinks the tinted
                                // icon inside that circle.
                                Image(
                                    painter = painterResource(CoreR.drawable.ic_update_badge),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .background(
                                            themedValue(AppColors.badgeLight, AppColors.badgeDark),
                                            CircleShape
                                        )
                                        .size(14.dp)
                                        .padding(2.dp),
                                    colorFilter = ColorFilter.tint(AppTheme.resources.iconTint)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
