/*
 * Builds a debug settings screen that reads a set of boolean toggles and a profile list from a
 * view model as Compose state, then hands them to a content object drawn inside a swipe-to-refresh
 * list. Profile loading starts once when the screen enters composition and again on each pull. A
 * lifecycle-bound observer of the view model's loading flag clears the refresh indicator. A
 * confirm dialog, shown through a shared flag, relaunches the app and ends the process.
 */
package homefeature.settings

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import ui.basics.CustomSwipeRefresh
import app.ui.appbar.CyreZaAppBar as AppTopBar
import alarm.dialog.CyreZaDialog as AppDialog
import app.ui.pager.LocalNavController
import app.ui.pager.LocalTooltipState
import app.ui.pager.TooltipState

@Composable
fun DebugSettingsScreen(
    navController: NavController = LocalNavController.current.navController,
    viewModel: DebugSettingsViewModel = hiltViewModel(),
    tooltipState: TooltipState = LocalTooltipState.current,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
) {
    val isPickerDialogVisible = viewModel.getProfileListLive().observeAsState(false)
    // Each toggle reads as false until its LiveData emits a value.
    val showFrameRate = viewModel.getShowFrameRate().observeAsState(false)
    val testAatKit = viewModel.getTestAatKit().observeAsState(false)
    val forceAds = viewModel.getForceAds().observeAsState(false)
    val forcePremium = viewModel.getForcePremium().observeAsState(false)
    val debugShake = viewModel.getDebugShake().observeAsState(false)
    val contentAdDebug = viewModel.getContentAdDebug().observeAsState(false)
    val webViewDebuggable = viewModel.getWebViewDebuggable().observeAsState(false)
    val activateAllTeams = viewModel.getActivateAllTeams().observeAsState(false)

    // Starts true so the indicator is already shown for the first load started below, before the
    // loading flag has reported anything.
    val isRefreshing = remember { mutableStateOf(true) }

    // The constant key makes the effect run once per entry into composition, and onDispose removes
    // the observer so it does not outlive the screen.
    DisposableEffect("loadProfiles") {
        viewModel.loadProfiles()
        // Hide the refresh indicator once loading has finished
        val loadingState = viewModel.getLoadingState()
        val loadingObserver = Observer<Boolean> { loading ->
            if (isRefreshing.value && !loading) {
                isRefreshing.value = false
            }
        }
        // Tying the observer to lifecycleOwner means it receives updates only while that owner is
        // at least started.
        loadingState.observe(lifecycleOwner, loadingObserver)
        onDispose { loadingState.removeObserver(loadingObserver) }
    }

    val profiles = viewModel.getProfileListLive().observeAsState(listOf())
    // Shows "LIVE" until the view model emits the selected name.
    val currentProfileName = viewModel.getSelectedProfileName().observeAsState("LIVE")
    val coroutineScope = rememberCoroutineScope()

    fun restartApplication(context: Context) {
        val packageManager: PackageManager = context.getPackageManager()
        val intent: Intent =
            packageManager.getLaunchIntentForPackage(context.packageName)!!
        val componentName: ComponentName? = intent.getComponent()
        // makeRestartActivityTask builds an intent that clears the existing task and starts the
        // launch activity as its new root.
        val restartIntent: Intent = Intent.makeRestartActivityTask(componentName)
        context.startActivity(restartIntent)
        // The activity is queued first and the process ended right after, so the app comes back in
        // a new process and re-reads anything set at start-up.
        Runtime.getRuntime().exit(0)
    }

    // Passed to the content object below along with the toggle states; dismissing the dialog only
    // clears this flag, without restarting.
    val isRestartPromptOpen = remember { mutableStateOf(false) }
    val context = LocalContext.current

    AppDialog(
        isVisible = isRestartPromptOpen.value,
        onDismiss = { isRestartPromptOpen.value = false },
        title = "Restart is required",
        message = "You will need to restart the app in order to apply the changes",
        confirmText = "Restart",
        dismissText = "Later",

        onConfirm = {
            restartApplication(context)
        },
    )

    Scaffold(
        topBar = {
            AppTopBar(
                navController = navController,
                title = "Debug Settings",
                showBackButton = true,
            )
        },
    ) { paddingValues: PaddingValues ->
        val listState = rememberLazyListState()
        CustomSwipeRefresh(
            refreshing = isRefreshing.value,
            listState = listState,
            onRefresh = { isRefreshing.value = true; viewModel.loadProfiles() },
        ) {
            // Arguments are positional, so their order must match the content constructor's
            // parameters; drawContent then emits the list inside the refresh container.
            DebugSettingsScreenContent(
                paddingValues, listState, profiles, context, currentProfileName, navController, webViewDebuggable,
                viewModel, showFrameRate, activateAllTeams, tooltipState, testAatKit, isRestartPromptOpen, forceAds,
                forcePremium, coroutineScope, debugShake, contentAdDebug,
            ).drawContent()
        }
    }

}
