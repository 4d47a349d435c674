/*
 * Renders the notification sound settings screen, where the user picks one of four sound modes
 * numbered 0 to 3. Each mode row is checked when the observed soundPreferences index matches its
 * number, and tapping it calls setSoundMode with that number and the context. Seven preview cards
 * under mode 0 play a bundled raw sound through playSound and tint the card whose Uri matches
 * playerState. Choosing mode 2 expands a row that opens the legacy settings route. The observed
 * notificationsEnabled flag is passed to every SquareCard through LocalSquareCardEnabled.
 */
package app.gallerex

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import appbar.SettingsAppBar
import coil.compose.rememberAsyncImagePainter
import com.belderex.core.R
import com.belderex.homefeature.viewmodels.GalleRexViewModel
import com.belderex.homefeature.viewmodels.SettingsViewModel
import components.CardListItem
import components.LifecycleEvents
import components.ListDivider
import components.LocalSquareCardEnabled
import components.SquareCard
import designsystem.R as DesignR
import locals.LocalAppNavigation
import locals.LocalHorizontalPadding
import theme.AppTheme
import tracking.TrackScrollDepth

@Composable
private fun DefaultSoundSettingOption(
    title: Int,
    soundFile: String,
    showIndicator: Boolean = true,
    model: GalleRexViewModel = viewModel(),
) {
    val context = LocalContext.current
    val uri = Uri.parse("android.resource://${context.packageName}/raw/$soundFile")
    val playingUri by model.playerState.observeAsState()
    // Highlight the option whose sound is currently playing
    val color = if (playingUri == uri) AppTheme.colors.highlight else MaterialTheme.colors.onSurface
    // The tint fades over 500 ms whenever playingUri changes, so one card fades out as another
    // starts playing.
    val animColor by animateColorAsState(color, tween(500))
    SquareCard(
        modifier = Modifier.clickable { model.playSound(context, soundFile) }
    ) {
        CardListItem(
            title = stringResource(title),
            leadingContent = {},
            trailingContent = {
                Image(
                    painter = rememberAsyncImagePainter(DesignR.drawable.ic_sound_wave),
                    contentDescription = stringResource(title),
                    modifier = Modifier.size(24.dp),
                    colorFilter = ColorFilter.tint(animColor),
                )
            },
        )
        // The divider is aligned to the top-end corner of the SquareCard box rather than placed
        // below the row.
        if (showIndicator) ListDivider(Modifier.align(Alignment.TopEnd))
    }
}

/**
 * Shows the mode list and keeps a local copy of the model's soundMode so it can reload when that
 * mode changes off-screen. Both view models default to the instances that viewModel() resolves,
 * and the navController defaults to the app-wide one from LocalAppNavigation.
 */
@Composable
fun GalleRexScreen(
    navController: NavController = LocalAppNavigation.current.navController,
    model: GalleRexViewModel = viewModel(),
    settingsModel: SettingsViewModel = viewModel(),
) {
    // The initial value of -1 matches no mode, so until the LiveData emits, no row is checked and
    // the mode 2 row stays collapsed.
    val soundIndex by model.soundPreferences.observeAsState(-1)
    val context = LocalContext.current

    // This is a snapshot of model.soundMode, separate from the observed soundIndex. It exists only
    // to notice on resume that soundMode has moved.
    var selectedIndex by remember { mutableStateOf(0) }

    val notificationsEnabled by settingsModel.notificationsEnabled.observeAsState(true)

    // The constant key runs this once per entry into composition. The first frame therefore still
    // holds 0 until the effect copies soundMode.
    LaunchedEffect("init") {
        selectedIndex = model.soundMode
    }

    // onStart fires each time the screen starts, so coming back from the background records
    // another screen view together with the previous screen.
    LifecycleEvents(
        onStart = {
            val analytics = model.analytics
            analytics.trackScreen("sound_settings", analytics.previousScreen)
        },
        onResume = {
            // Reload when the sound mode changed while the screen was not shown
            if (selectedIndex != model.soundMode) {
                // The refresh must run before soundMode is read again. Otherwise the snapshot
                // would store the stale value and the next resume would refresh again.
                model.refreshSoundMode()
                selectedIndex = model.soundMode
            }
        },
    )

    val listState = rememberLazyListState()
    // Scroll depth is reported under the same "sound_settings" key that onStart uses for the
    // screen view.
    TrackScrollDepth(listState, "sound_settings")
    GalleRexDialog()

    // notificationsEnabled starts as true before its first emission, so every card inside begins
    // enabled.
    CompositionLocalProvider(LocalSquareCardEnabled provides notificationsEnabled) {
        Scaffold(
            topBar = {
                SettingsAppBar(
                    navController,
                    title = stringResource(R.string.notification_sounds),
                    showBackButton = true,
                )
            },
            backgroundColor = AppTheme.colors.background,
        ) { padding ->

            LazyColumn(
                modifier = Modifier.padding(padding),
                state = listState,
                contentPadding = PaddingValues(
                    start = LocalHorizontalPadding.current,
                    end = LocalHorizontalPadding.current,
                    bottom = 16.dp,
                ),
            ) {
                // Top gap before the first mode row. Matching 16 dp spacers also separate the mode
                // 2 and mode 3 groups.
                item {
                    Spacer(Modifier.height(16.dp))
                }
                // Mode 0 row. Its preview cards follow directly below it.
                item {
                    SettingsListItem(
                        title = stringResource(R.string.sound_mode_default_title),
                        subtitle = stringResource(R.string.sound_mode_default_summary),
                        checked = soundIndex == 0,
                        useSwitch = false,
                        onCheckedChange = {
                            model.setSoundMode(0, context)
                        }
                    )
                }
                item {
                    DefaultSoundSettingOption(R.string.sound_chime, "chime")
                }
                item {
                    DefaultSoundSettingOption(R.string.sound_bell, "bell")
                }
                item {
                    DefaultSoundSettingOption(R.string.sound_whistle, "whistle")
                }
                item {
                    DefaultSoundSettingOption(R.string.sound_horn, "horn")
                }
                item {
                    DefaultSoundSettingOption(R.string.sound_beep, "beep")
                }
                item {
                    DefaultSoundSettingOption(R.string.sound_ding, "ding")
                }
                // The last preview passes showIndicator = false, so no divider is drawn on this
                // card.
                item {
                    DefaultSoundSettingOption(R.string.sound_pop, "pop", showIndicator = false)
                }
                // Mode 1 row, checked when soundIndex is 1.
                item {
                    SettingsListItem(
                        title = stringResource(R.string.sound_mode_app_title),
                        subtitle = stringResource(R.string.sound_mode_app_summary),
                        checked = soundIndex == 1,
                        useSwitch = false,
                        onCheckedChange = {
                            model.setSoundMode(1, context)
                        }
                    )
                }
                item {
                    Spacer(Modifier.height(16.dp))
                }
                item {
                    // The mode 2 row and its expandable legacy row share one card, so they read as
                    // a single group.
                    SquareCard {
                        Column {
                            SettingsListItem(
                                title = stringResource(R.string.sound_mode_custom_title),
                                subtitle = stringResource(R.string.sound_mode_custom_summary),
                                checked = soundIndex == 2,
                                showDivider = false,
                                useSwitch = false,
                                onCheckedChange = {
                                    model.setSoundMode(
                                        2,
                                        context
                                    )
                                }
                            )
                            // remember keeps the same transition objects across recompositions.
                            // Both transitions are anchored to the top and run for 400 ms.
                            val enter = remember { expandVertically(tween(400), Alignment.Top) }
                            val exit = remember { shrinkVertically(tween(400), Alignment.Top) }
                            // The legacy row exists only while soundIndex is exactly 2, and it
                            // collapses as soon as another mode is chosen.
                            AnimatedVisibility(visible = soundIndex == 2, enter = enter, exit = exit) {
                                Row(
                                    modifier = Modifier
                                        .clickable {
                                            // The click is tracked before navigating, so it is
                                            // recorded even though the screen is about to be
                                            // covered.
                                            model.analytics.trackClick("sound_settings")
                                            navController.navigate("settings/galleRex/legacy")
                                        }
                                        .defaultMinSize(minHeight = 68.dp)
                                        .fillMaxWidth()
                                        .padding(start = 43.dp, end = 28.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // This holds a string resource id, not text. -1 is the value
                                    // used before any emission.
                                    val legacySoundName by model.legacySoundName.observeAsState(-1)
                                    Text(stringResource(R.string.legacy_sound_settings))
                                    Spacer(Modifier.weight(1f))
                                    // Guarding -1 shows empty text instead of calling
                                    // stringResource with an invalid id, which would throw
                                    // Resources.NotFoundException.
                                    val soundName = if (legacySoundName != -1) stringResource(legacySoundName) else ""
                                    Text(soundName)
                                    Image(
                                        painter = painterResource(DesignR.drawable.ic_chevron_right),
                                        contentDescription = "",
                                        modifier = Modifier.size(27.dp, 13.dp),
                                        colorFilter = ColorFilter.tint(
                                            MaterialTheme.colors.onSurface.copy(
                                                alpha = if (MaterialTheme.colors.isLight) 0.56f else 0.38f
                                            )
                                        ),
                                    )
                                }
                                ListDivider()
                            }
                        }
                    }
                }
                item {
                    Spacer(Modifier.height(16.dp))
                }
                // Mode 3 row, the last item in the list, checked when soundIndex is 3.
                item {
                    SettingsListItem(
                        title = stringResource(R.string.sound_mode_system_title),
                        subtitle = stringResource(R.string.sound_mode_system_summary),
                        checked = soundIndex == 3,
                        useSwitch = false,
                        onCheckedChange = {
                            model.setSoundMode(
                                3,
                                context
                            )
                        }
                    )

                }
            }

        }
    }
}
