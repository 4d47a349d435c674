/*
 * Renders the debug settings list from state gathered by its caller, which hands each State, the
 * shared restartDialogOpen flag, the tooltip, the coroutine scope and the view model in through
 * the constructor. drawContent lays out a fixed order of section headers from
 * DebugSettingsComposables, each followed by its item objects. Each item receives the
 * LazyItemScope or calls renderItem inside it. Reading profiles.value and the device check during
 * composition decides which rows exist. The restart-related items share one restartDialogOpen
 * state, and the action items share one TooltipState.
 */
package homefeature.settings

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.belderex.core.models.coredata.EnvironmentProfile
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import app.analytics.AppSettings
import kotlinx.coroutines.CoroutineScope
import androidx.navigation.NavController
import locals.LocalDp
import app.ui.pager.TooltipState

/**
 * Every constructor value is held unchanged for the life of the object; the States are read only
 * when drawContent composes.
 */
class DebugSettingsScreenContent(
    private val padding: PaddingValues,
    private val listState: LazyListState,
    private val profiles: State<List<EnvironmentProfile>>,
    private val context: Context,
    private val selectedProfileName: State<String?>,
    private val analytics: NavController,
    private val allWebViews: State<Boolean>,
    private val model: DebugSettingsViewModel,
    private val framerate: State<Boolean>,
    private val allTeams: State<Boolean>,
    private val tooltip: TooltipState,
    private val testAds: State<Boolean>,
    private val restartDialogOpen: MutableState<Boolean>,
    private val forceAds: State<Boolean>,
    private val forcePremium: State<Boolean>,
    private val scope: CoroutineScope,
    private val debugShake: State<Boolean>,
    private val contentAdDebug: State<Boolean>
) {
    @Composable
    fun drawContent() {
        // With an empty profile list nothing is drawn at all, not even the sections that do not
        // depend on profiles.
        if (profiles.value.isNotEmpty()) {
            LazyColumn(
                modifier = Modifier.padding(padding),
                state = listState,
                contentPadding = PaddingValues(horizontal = LocalDp.current.horizontalPadding)
            ) {
                // Section headers are static lambdas invoked with the item scope; their position
                // in this list sets the order of sections on screen.
                item { DebugSettingsComposables.preferencesLambda.invoke(this) }
                item {
                    // The object is built and then invoked with the item's LazyItemScope as its
                    // argument, the same pattern used by the toggle rows below.
                    ProfileItem(selectedProfileName, analytics)(this)
                }
                item {
                    DebugAllWebViewsItem(allWebViews, model)(this)
                }
                item {
                    FramerateItem(framerate, model)(this)
                }
                item { DebugSettingsComposables.notificationsLambda.invoke(this) }
                item { AllTeamsItem(allTeams, model)(this) }
                item { ClearPushgroupItem(model, tooltip)(this) }
                item { DebugSettingsComposables.environmentNotificationsLambda.invoke(this) }

                // Adds one notifications row per environment profile, passing its position. For
                // example, three profiles add three rows with indices 0, 1 and 2, directly after
                // the environment notifications header.
                profiles.value.forEachIndexed { index, profile ->
                    item {
                        NotificationsItem(model, profile, index, analytics)(this)
                    }
                }
                item { DebugSettingsComposables.adPreferencesLambda.invoke(this) }
                item { TestAdsItem(testAds, model, restartDialogOpen)(this) }
                item { ForceAdsItem(forceAds, model, restartDialogOpen)(this) }
                // isTaDevice is an extension read through AppSettings.instance on this context;
                // when it is false the force-premium row is left out entirely.
                if (with(AppSettings.instance) { context.isTaDevice }) {
                    item {
                        // The only item given the coroutine scope, alongside the restartDialogOpen
                        // state it shares with the test-ads, force-ads and debug-shake rows.
                        ForcePremiumItem(forcePremium, model, scope, restartDialogOpen)(this)
                    }
                }
                item {
                    DebugShakeItem(debugShake, model, restartDialogOpen)(this)
                }
                item {
                    ContentAdDebugItem(contentAdDebug, model)(this)
                }
                item { DebugSettingsComposables.actionsLambda.invoke(this) }

                item {
                    // Action rows call renderItem with the item object as receiver rather than
                    // invoking it, each sharing the same tooltip state.
                    with(ReloadConfigItem(model, tooltip)) { renderItem() }
                }
                item {
                    with(SendTokenItem(model, tooltip)) { renderItem() }
                }
                item {
                    with(CopyTokenItem(model, tooltip)) { renderItem() }
                }
                item {
                    with(CopyDeviceIdItem(model, tooltip)) { renderItem() }
                }
                item { DebugSettingsComposables.analyticsLambda.invoke(this) }
                item {
                    with(CopyPurchaseOrdersItem(model, tooltip)) { renderItem() }
                }
                item { DebugSettingsComposables.crashAppLambda.invoke(this) }
                item {
                    with(UpdateRemoteConfigItem(model, tooltip)) { renderItem() }
                }
                item {
                    with(BuildNumberItem(model, tooltip)) { renderItem() }
                }
            }
        }
    }
}
