/*
 * Requests the core data on entry and lists each setting's headline followed by its push
 * categories, each with a switch. The checked marks come from notificationSettings, a list indexed
 * by push bit in which 1 means enabled. A toggle goes to setCategoryEnabled, and
 * trackSettingsChange is tied to the lifecycle's pause callback rather than to each tap.
 */
package homefeature.settings

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.lazylist.HeaderTitle
import app.ui.appbar.CyreZaAppBar
import app.ui.pager.LocalNavController
import com.belderex.core.R
import com.belderex.core.view_models.NotificationSettingsViewModel
import ui.basics.ComposableLifecycle

/**
 * The push types (goals, kick-off, ...) under their headlines, each with a switch. A switch sets the
 * type's bit; the changed bits are sent to the server when the screen is left.
 */
@Composable
fun NotificationCategoriesScreen(
    navController: NavController = LocalNavController.current.navController,
    model: NotificationSettingsViewModel = hiltViewModel()
) {
    // Keyed on Unit, the request runs once per entry into composition.
    LaunchedEffect(Unit) { model.requestCoreData() }
    val resource by model.settingsResource.observeAsState()
    // Example: with bits [0, 1, 1], a category with pushBit 2 shows on and one with pushBit 0
    // shows off. A bit past the end of the list gives null through getOrNull and shows off.
    val enabledBits by model.notificationSettings.observeAsState(emptyList())

    ComposableLifecycle(onPause = { model.trackSettingsChange() })

    Scaffold(
        topBar = {
            CyreZaAppBar(navController, stringResource(R.string.notificationCategories), showBackButton = true)
        }
    ) { padding ->
        val settings = resource?.data?.data.orEmpty()
        LazyColumn(
            modifier = Modifier.padding(padding),
            contentPadding = PaddingValues(16.dp, 16.dp)
        ) {
            // Each setting adds one header item and then its categories. itemsIndexed restarts
            // index at 0 for each group, so the first row under every headline has no divider.
            settings.forEach { setting ->
                item { HeaderTitle(setting.headline) }
                itemsIndexed(setting.pushCategories) { index, category ->
                    val bit = category.pushBit
                    // A category without a bit can't be stored, so it shows switched off and takes no taps.
                    SettingsListItem(
                        title = category.name,
                        subtitle = category.subline ?: "",
                        model = category.iconUrl,
                        switchChecked = bit != null && enabledBits.getOrNull(bit) == 1,
                        showChevron = false,
                        enabled = bit != null,
                        showDivider = index != 0,
                        onClick = { checked -> model.setCategoryEnabled(category, checked) }
                    )
                }
            }
        }
    }
}
