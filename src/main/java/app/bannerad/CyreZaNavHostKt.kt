/*
 * Builds the app's navigation graph and, once per entry into composition, acts on the notification
 * data carried by the hosting activity's intent. CyreZaNavHost starts at the Leagues route and
 * adds the tab and settings routes through two NavGraphBuilder extensions, then the feature routes
 * with typed arguments. The tablet flag is read once and passed down: it picks a bottom sheet or a
 * tooltip for "rounds" and sets the width of the support dialogs. Several sheets and dialogs share
 * the view model of another back stack entry, so that entry must already be on the stack.
 * bottomNavItems lists the tab bar items with their icons.
 */
package app.bannerad

import alarm.dialog.modal
import alarm.dialog.tooltip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavDestinationBuilder
import androidx.navigation.NavGraphBuilder
import androidx.navigation.get
import app.nav.ChromeNavigator
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.navArgument
import app.lazylist.DeepLinks
import com.belderex.CyreZaActivity
import com.belderex.CyreZaActivityViewModel
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.homefeature.settings.SupportDialogViewModel
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import norverix.compose.RoundsScreen
import homefeature.settings.SupportDialog
import homefeature.settings.debugMuteNotifications
import kotlinx.coroutines.delay

/**
 * The view model comes from Hilt and is scoped to the caller's owner; it supplies the notification
 * navigator, the premium check and the ad service used in the launch effect below.
 */
@Composable
fun CyreZaNavHost(
    navController: NavHostController,
    modifier: Modifier = Modifier,
    model: CyreZaActivityViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // Read from a boolean resource, so the value follows the device's resource qualifiers rather
    // than any runtime measurement.
    val isTablet = booleanResource(eu.cyreza.cyreza_wm.R.bool.isTablet)

    // The constant key means this effect does not restart on recomposition. It runs again only if
    // CyreZaNavHost leaves and re-enters composition. The context must be a CyreZaActivity, or
    // the cast below throws.
    LaunchedEffect("onLaunch") {
        // Opens the target of a tapped notification; otherwise tracks the app start or opens the main route
        val activity = context as CyreZaActivity
        // A null or blank extra skips the notification branch; both other branches still reach the
        // removeExtra call at the end.
        val result = activity.intent.getStringExtra("notification_data")
        if (!result.isNullOrBlank()) {
            // The navigator gets the activity context as well as the controller, so it can act
            // outside the graph as well as inside it.
            model.notificationNavigator.navigate(context, navController, result)
            // Clears the notification data the activity stored, so the scaffold does not open it
            // again.
            model.setNotificationData("")
        } else if (!model.premiumManager.isPremium()) {
            // In this branch nothing is navigated, so a non-premium user stays on the start
            // destination while the ad service is asked about the "start-app" placement.
            model.aatKitService.isReady("start-app")
        } else {
            delay(100L)
            // Premium users with no notification go straight to the main route built by DeepLinks
            // with the flag set to true.
            navController.navigate(DeepLinks.mainRoute(true))
        }
        // Every branch removes the extra, so when the effect runs again after re-entering
        // composition, the same notification is not opened twice.
        activity.intent.removeExtra("notification_data")
    }

    // The builder lambda runs when the graph is created, so a route registered twice with the same
    // pattern would clash; each route below appears once.
    NavHost(
        navController = navController,
        startDestination = Screen.Leagues.route(),
        modifier = modifier
    ) {
        // Main bottom nav screens
        addMainScreens()

        // Settings screens
        addSettingsScreens(navController, isTablet)

        // Feature screens
        composable(
            route = "competition/{id}?name={name}&showTable={showTable}&showScorer={showScorer}&initialRound={initialRound}&initialRoundText={initialRoundText}",
            arguments = listOf(
                navArgument("id") { type = NavType.IntType },
                navArgument("showTable") { type = NavType.BoolType; defaultValue = false },
                navArgument("showScorer") { type = NavType.BoolType; defaultValue = false },
                navArgument("initialRound") { type = NavType.IntType; defaultValue = -1 },
                navArgument("initialRoundText") { type = NavType.StringType; defaultValue = "" }
            ),
            content = ComposableSingletons.competitionScreen
        )

        // Only one of the two "rounds" destinations is registered, chosen by the tablet flag, so
        // callers navigate to "rounds" the same way on both device types.
        if (!isTablet) {
            // The fallback getBackStackEntry throws IllegalArgumentException when no cupFinal
            // entry is on the stack, so "rounds" must be opened above a screen or with cupFinal
            // present.
            modal(
                route = "rounds",
                content = { entry ->
                    val parentEntry = remember(entry) {
                        // The rounds sheet borrows the RoundsViewModel of the screen beneath it
                        // (a competition or cupFinal).
                        navController.previousBackStackEntry
                            ?: navController.getBackStackEntry("cupFinal?initialRound={initialRound}&initialRoundText={initialRoundText}")
                    }
                    val vm = hiltViewModel<RoundsViewModel>(parentEntry)
                    RoundsScreen(model = vm)
                }
            )
        } else {
            // The tooltip variant uses the same route and the same view model lookup, so the
            // rounds screen behaves the same on both device types.
            tooltip(
                route = "rounds",
                content = { entry ->
                    val parentEntry = remember(entry) {
                        // Same lookup as the phone branch: the tooltip shares state with the
                        // screen beneath it.
                        navController.previousBackStackEntry
                            ?: navController.getBackStackEntry("cupFinal?initialRound={initialRound}&initialRoundText={initialRoundText}")
                    }
                    val vm = hiltViewModel<RoundsViewModel>(parentEntry)
                    RoundsScreen(model = vm)
                }
            )
        }

        // Expanded is set, and the content comes from a shared singleton lambda, so this sheet
        // takes no arguments.
        modal(
            route = "mute",
            expanded = true,
            content = ComposableSingletons.modalTwo
        )

        // This sheet edits the same DebugSettingsViewModel instance as the debugSettings screen,
        // so changes made here show on that screen.
        modal(
            route = "debugMute",
            expanded = true,
            content = { entry ->
                val parentEntry = remember(entry) {
                    // Throws if "debugSettings" is not on the back stack, so this sheet is only
                    // reachable from that screen.
                    navController.getBackStackEntry("debugSettings")
                }
                val vm = hiltViewModel<DebugSettingsViewModel>(parentEntry)
                debugMuteNotifications(vm)
            }
        )

        // The two path segments are required, with initialMatch parsed by the custom match type;
        // every query flag defaults to false, so "match/{m}/12?showTable=true" yields showTable
        // true and the other seven false.
        composable(
            route = "match/{initialMatch}/{competitionId}?showTicker={showTicker}&showLineup={showLineup}&showTable={showTable}&showStats={showStats}&hasTicker={hasTicker}&hasLineup={hasLineup}&hasTable={hasTable}&hasStats={hasStats}",
            arguments = listOf(
                navArgument("initialMatch") { type = CustomNavTypes.matchType() },
                navArgument("competitionId") { type = NavType.IntType },
                navArgument("showTicker") { type = NavType.BoolType; defaultValue = false },
                navArgument("showLineup") { type = NavType.BoolType; defaultValue = false },
                navArgument("showTable") { type = NavType.BoolType; defaultValue = false },
                navArgument("showStats") { type = NavType.BoolType; defaultValue = false },
                navArgument("hasTicker") { type = NavType.BoolType; defaultValue = false },
                navArgument("hasLineup") { type = NavType.BoolType; defaultValue = false },
                navArgument("hasTable") { type = NavType.BoolType; defaultValue = false },
                navArgument("hasStats") { type = NavType.BoolType; defaultValue = false }
            ),
            content = ComposableSingletons.matchCenter
        )

        // Both query arguments are optional and default to empty strings, so plain "season" also
        // matches.
        composable(
            route = "season?teamName={teamName}&teamGuid={teamGuid}",
            arguments = listOf(
                navArgument("teamName") { type = NavType.StringType; defaultValue = "" },
                navArgument("teamGuid") { type = NavType.StringType; defaultValue = "" }
            ),
            content = ComposableSingletons.teamScreen
        )

        // A news link's article (DeepLinks.articleChromeLink): the "chrome" navigator opens it and adds no entry.
        destination(NavDestinationBuilder(provider[ChromeNavigator::class], "news/article/chrome/?url={url}&urlAdfree={urlAdfree}" +
            "&newsId={newsId}&provider={provider}&color={color}&detailsType={detailsType}&providerId={providerId}&isPremium={isPremium}&trigger={trigger}"))

        // categoryId must be an integer path segment; name is optional and defaults to an empty
        // string.
        composable(
            route = "news/categories/{categoryId}?name={name}",
            arguments = listOf(
                navArgument("categoryId") { type = NavType.IntType },
                navArgument("name") { type = NavType.StringType; defaultValue = "" }
            ),
            content = ComposableSingletons.categoryScreen
        )

        // All four arguments are required path segments, so a url containing "/" would split into
        // extra segments and fail to match unless it is encoded.
        composable(
            route = "news/article/{url}/{newsId}/{provider}/{color}",
            arguments = listOf(
                navArgument("url") { type = NavType.StringType },
                navArgument("newsId") { type = NavType.IntType },
                navArgument("provider") { type = NavType.StringType },
                navArgument("color") { type = NavType.StringType }
            ),
            content = ComposableSingletons.newsDetail
        )

        // showTable is a path segment with no default, so callers must supply "true" or "false"
        // literally.
        composable(
            route = "cup/group/{title}/{group}/{showTable}",
            arguments = listOf(
                navArgument("title") { type = NavType.StringType },
                navArgument("group") { type = NavType.IntType },
                navArgument("showTable") { type = NavType.BoolType }
            ),
            content = ComposableSingletons.groupTable
        )

        // This route string is also used verbatim by both "rounds" lookups; if the pattern
        // changes, those getBackStackEntry calls stop finding it and throw.
        composable(
            route = "cupFinal?initialRound={initialRound}&initialRoundText={initialRoundText}",
            arguments = listOf(
                navArgument("initialRound") { type = NavType.IntType; defaultValue = -1 },
                navArgument("initialRoundText") { type = NavType.StringType; defaultValue = "" }
            ),
            content = ComposableSingletons.competitionRound
        )
    }
}

/**
 * The tab destinations take no arguments; the Leagues route registered here is also the graph's
 * start destination.
 */
fun NavGraphBuilder.addMainScreens() {
    composable(Screen.Leagues.route(), content = ComposableSingletons.statsPanel)
    composable(Screen.Matches.route(), content = ComposableSingletons.tablePanel)
    // This tab uses the literal "news" route instead of a Screen route.
    composable("news", content = ComposableSingletons.tickerPanel)
    composable(Screen.Teams.route(), content = ComposableSingletons.headerBanner)
    composable(Screen.Settings.route(), content = ComposableSingletons.headerPanel)
    composable(Screen.Home.route(), content = ComposableSingletons.eventPanel)
    composable(Screen.Tables.route(), content = ComposableSingletons.scorerPanel)
}

/**
 * navController is used only by the support dialog to reach the Settings entry; isTablet sets the
 * width of both support dialogs.
 */
fun NavGraphBuilder.addSettingsScreens(navController: NavHostController, isTablet: Boolean) {
    composable("debugSettings", content = ComposableSingletons.videoConsole)
    // A sheet above debugSettings, with no arguments of its own.
    modal(route = "debugSettings/environmentProfilePicker", content = ComposableSingletons.modalOne)
    composable("notifications/chooseLeague", content = ComposableSingletons.regionScreen)
    composable("settings/notificationCategories", content = ComposableSingletons.footerPanel)
    composable("settings/galleRex", content = ComposableSingletons.cardPanel)
    modal("settings/galleRex/legacy", content = ComposableSingletons.modalThree)
    composable("settings/adSettings", content = ComposableSingletons.chipPanel)
    composable("settings/themeSettings", content = ComposableSingletons.bannerPanel)

    // With usePlatformDefaultWidth false on phones, the dialog is not limited to the platform's
    // default width.
    dialog(
        "support",
        dialogProperties = DialogProperties(usePlatformDefaultWidth = isTablet)
    ) { entry ->
        val parentEntry = remember(entry) {
            // Scopes SupportDialogViewModel to the Settings entry, so this dialog shares state
            // with that screen and throws if Settings is not on the back stack.
            navController.getBackStackEntry("${Screen.Settings.route()}")
        }
        val vm = hiltViewModel<SupportDialogViewModel>(parentEntry)
        SupportDialog(vm, isTablet)
    }
    // The support link (DeepLinks.supportLink) opens the same dialog over any screen, filled with the link's email
    // and text once the dialog has loaded the last used email.
    dialog("settings/support?email={email}&text={text}", dialogProperties = DialogProperties(usePlatformDefaultWidth = isTablet)) { entry ->
        val vm = hiltViewModel<SupportDialogViewModel>()
        SupportDialog(vm, isTablet)
        // Keyed on the entry, so the arguments are applied once per dialog entry and not again on
        // recomposition.
        LaunchedEffect(entry) {
            // An empty argument becomes null and is skipped; for example, "?email=&text=Hi" leaves
            // the email untouched and sets only the message to "Hi".
            entry.arguments?.getString("email")?.ifEmpty { null }?.let(vm::setEmail)
            entry.arguments?.getString("text")?.ifEmpty { null }?.let(vm::setMessage)
        }
    }

    // The flag is a path segment with a default of false; both premium routes render the same
    // content.
    modal(
        route = "premium/{showContinueButton}",
        arguments = listOf(navArgument("showContinueButton") { type = NavType.BoolType; defaultValue = false }),
        content = ComposableSingletons.continueModal
    )
    // The premium deep link (DeepLinks.premiumPurchaselyLink) opens the same paywall.
    modal(
        route = "premium/purchasely?trigger={trigger}",
        arguments = listOf(navArgument("trigger") { type = NavType.StringType; defaultValue = "default" }),
        content = ComposableSingletons.continueModal
    )

    composable("settings/darkMode", content = ComposableSingletons.stripPanel)
    composable("settings/privacyPolicy", content = ComposableSingletons.badgePanel)
    composable("settings/legal", content = ComposableSingletons.listPanel)
    // Both values are required path segments, with pushGroupId parsed as an integer; the title
    // must not contain "/".
    composable(
        route = "notifications/activateTeams/{pushGroupId}/{pushGroupTitle}",
        arguments = listOf(
            navArgument("pushGroupId") { type = NavType.IntType },
            navArgument("pushGroupTitle") { type = NavType.StringType }
        ),
        content = ComposableSingletons.pushGroupScreen
    )
    // This league picker is a full screen, separate from "notifications/chooseLeague".
    composable("settings/themeSettings/chooseLeague", content = ComposableSingletons.gridPanel)
    // pushGroupId is a required integer path segment.
    composable(
        route = "settings/themeSettings/chooseTeam/{pushGroupId}",
        arguments = listOf(navArgument("pushGroupId") { type = NavType.IntType }),
        content = ComposableSingletons.pushGroupCard
    )
    // id has a default of 0.
    modal(
        route = "competitionNotifications/{id}",
        arguments = listOf(navArgument("id") { type = NavType.IntType; defaultValue = 0 }),
        content = ComposableSingletons.idModal
    )
}

/**
 * The items run from Home to Settings; Home passes -1 for both icon ids, and Tables uses
 * ic_tables_active for both its selected and unselected states.
 */
val bottomNavItems = listOf(
    BottomNavItem(screen = Screen.Home, selectedResId = -1, unselectedResId = -1),
    BottomNavItem(
        screen = Screen.Tables,
        selectedResId = eu.cyreza.cyreza_wm.R.drawable.ic_tables_active,
        unselectedResId = eu.cyreza.cyreza_wm.R.drawable.ic_tables_active
    ),
    BottomNavItem(
        screen = Screen.Leagues,
        selectedResId = eu.cyreza.cyreza_wm.R.drawable.ic_leagues_active,
        unselectedResId = eu.cyreza.cyreza_wm.R.drawable.ic_leagues_inactive
    ),
    BottomNavItem(
        screen = Screen.News,
        selectedResId = eu.cyreza.cyreza_wm.R.drawable.ic_news_active,
        unselectedResId = eu.cyreza.cyreza_wm.R.drawable.ic_news_inactive
    ),
    BottomNavItem(
        screen = Screen.Settings,
        selectedResId = eu.cyreza.cyreza_wm.R.drawable.ic_settings_active,
        unselectedResId = eu.cyreza.cyreza_wm.R.drawable.ic_settings_inactive
    )
)
