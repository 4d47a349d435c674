/*
 * Renders a settings screen for choosing how notification sounds play. It offers four sound modes
 * (default, system, legacy, off) that are checked against one observed preference, plus rows for
 * bundled sounds whose choice is stored by file name. Each mode row writes through setSoundMode,
 * and its switch changes only when the view model's LiveData emits the new mode. The settings
 * model's notifications flag is passed down as LocalClickEnabled. On resume, the screen compares a
 * remembered mode with the view model's current one and reports a selection only when they differ.
 */
package homefeature.settings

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
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import com.belderex.core.R
import com.belderex.homefeature.viewmodels.GalleRexViewModel
import com.belderex.homefeature.viewmodels.SettingsViewModel
import ui.basics.ComposableLifecycle
import ui.basics.Divider
import ui.basics.LocalClickEnabled
import ui.basics.SimpleListItem
import ui.basics.SquareCard
import locals.LocalDp
import app.ui.pager.LocalNavController
import resources.R.drawable
import theme.CyreZaTheme
import app.ui.appbar.CyreZaAppBar
import app.lazylist.TrackScrollDepth as ScrollTracker
import com.belderex.Constants

/**
 * Draws one sound row. index is a string resource id used for both the title and the icon's
 * content description, and soundFile names a raw resource. A click previews the sound and saves
 * soundFile as the choice.
 */
@Composable
internal fun DefaultSoundSettingOption(
    index: Int,
    soundFile: String,
    enabled: Boolean = true,
    model: GalleRexViewModel = hiltViewModel()
) {
    val ctx = LocalContext.current
    val selectedSound = Uri.parse("android.resource://" + ctx.packageName + "/raw/" + soundFile)
    // No initial value is given, so this is null until the LiveData emits. The stored value is
    // the bare file name; null matches none, so no option is highlighted before then.
    val selectedVM by model.selectedSoundFile.observeAsState()
    // Only the row whose soundFile equals the stored name gets the primary tint. For example, with
    // "horn" stored, the horn icon is primary and the others use onSurface.
    val selected = if (selectedVM == soundFile) CyreZaTheme.colors.primary else MaterialTheme.colors.onSurface
    // The 500 ms tween makes a change of selection fade one icon's tint out while the newly chosen
    // one fades in, rather than switching at once.
    val selectedAnimated by animateColorAsState(selected, tween(500))

    // The click plays the sound as a preview and saves the bare file name, not the Uri built above.
    SquareCard(
        Modifier.clickable { model.playSound(ctx, soundFile); model.selectSoundFile(soundFile) }
    ) {
        SimpleListItem(
            title = stringResource(index),
            leading = {},
            trailing = {
                Image(
                    rememberAsyncImagePainter(drawable.ic_sound),
                    stringResource(index),
                    Modifier.size(24.dp),
                    colorFilter = ColorFilter.tint(selectedAnimated)
                )
            }
        )
        // enabled does not block clicks here; it only decides whether a divider is drawn at the
        // card's top centre. The whistle row passes false, so it is the one row without that
        // divider under the default mode row.
        if (enabled) Divider(Modifier.align(Alignment.TopCenter))
    }
}

/**
 * The defaults take the nav controller from LocalNavController and both view models from Hilt, so
 * callers normally pass nothing.
 */
@Composable
fun GalleRexScreen(
    navController: NavController = LocalNavController.current.navController,
    model: GalleRexViewModel = hiltViewModel(),
    settingsModel: SettingsViewModel = hiltViewModel()
) {
    // Until the preference emits, -1 is compared against each mode constant, so the switches
    // reflect that placeholder rather than the stored mode.
    val soundMode by model.getSoundPreferences().observeAsState(-1)
    val ctx = LocalContext.current
    // selected holds the last mode read from model.soundMode, a plain property rather than the
    // LiveData. It starts at 0 only until the launched effect below replaces it.
    var selected by remember { mutableStateOf(0) }
    // This defaults to true, so the rows below stay clickable until the notifications flag first
    // emits.
    val squareCardBorder by settingsModel.notificationsEnabled.observeAsState(true)
    // The constant key makes this run once when the screen enters composition, so resume checks
    // compare against the mode seen at that point and not against the initial 0.
    LaunchedEffect("init") {
        selected = model.soundMode
    }
    ComposableLifecycle(
        onStart = {
            val analytics = model.analytics
            analytics.trackScreen("sound_settings", analytics.getLastOrigin())
        },
        onResume = {
            // Report the selection only if the stored preference changed since it was last read
            if (selected != model.soundMode) {
                model.trackSoundSelection()
                // The baseline moves to the new mode after reporting, so the same change is not
                // reported again on a later resume.
                selected = model.soundMode
            }
        }
    )
    val listState = rememberLazyListState()
    // Scroll depth is tracked under the same "sound_settings" key that onStart uses for screen
    // tracking.
    ScrollTracker(listState, "sound_settings")
    SettingsSystemBars()
    // Anything in this subtree that reads LocalClickEnabled sees the notifications flag, so
    // turning notifications off changes it for every row.
    CompositionLocalProvider(LocalClickEnabled provides squareCardBorder) {
        Scaffold(
            topBar = {
                CyreZaAppBar(
                    navController,
                    stringResource(R.string.notification_sounds_title),
                    showBackButton = true
                )
            },
            backgroundColor = CyreZaTheme.colors.background
        ) { paddingValues ->

            LazyColumn(
                Modifier.padding(paddingValues),
                listState,
                PaddingValues(
                    start = LocalDp.current.screenPadding,
                    end = LocalDp.current.screenPadding,
                    bottom = 16.dp
                )
            ) {
                item {
                    Spacer(Modifier.height(16.dp))
                }
                item {
                    // Tapping calls setSoundMode with the default constant and the context. The
                    // switch does not flip locally; it follows soundMode once the LiveData emits.
                    SettingsListItem(
                        title = stringResource(R.string.sound_mode_default_title),
                        subtitle = stringResource(R.string.sound_mode_default_description),
                        switchChecked = soundMode == Constants.SOUND_PREF_ITEM_DEFAULT,
                        showChevron = false,
                        showDivider = false,
                        onClick = { model.setSoundMode(Constants.SOUND_PREF_ITEM_DEFAULT, ctx) }
                    )
                }
                item {
                    // enabled = false only hides this row's top divider; the whistle sound can
                    // still be previewed and selected.
                    DefaultSoundSettingOption(R.string.sound_whistle, "whistle", enabled = false)
                }
                item {
                    DefaultSoundSettingOption(R.string.sound_goal, "goal")
                }
                item {
                    DefaultSoundSettingOption(R.string.sound_horn, "horn")
                }
                item {
                    DefaultSoundSettingOption(R.string.sound_stadium, "stadium")
                }
                item {
                    DefaultSoundSettingOption(R.string.sound_bell, "bell")
                }
                item {
                    DefaultSoundSettingOption(R.string.sound_chime, "chime")
                }
                item {
                    // The system mode row works like the default row: it writes its constant, and
                    // its switch waits for the observed mode to match.
                    SettingsListItem(
                        title = stringResource(R.string.sound_mode_system_title),
                        subtitle = stringResource(R.string.sound_mode_system_description),
                        switchChecked = soundMode == Constants.SOUND_PREF_ITEM_SYSTEM,
                        showChevron = false,
                        showDivider = false,
                        onClick = { model.setSoundMode(Constants.SOUND_PREF_ITEM_SYSTEM, ctx) }
                    )
                }
                item {
                    Spacer(Modifier.height(16.dp))
                }
                item {
                    // The legacy toggle and its sub-row share this card.
                    SquareCard {
                        Column {
                            SettingsListItem(
                                title = stringResource(R.string.sound_mode_legacy_title),
                                subtitle = stringResource(R.string.sound_mode_legacy_description),
                                switchChecked = soundMode == Constants.SOUND_PREF_ITEM_LEGACY,
                                showChevron = false,
                                showDivider = false,
                                onClick = { model.setSoundMode(Constants.SOUND_PREF_ITEM_LEGACY, ctx) }
                            )
                            // remember keeps the same transition objects across recompositions.
                            // Both use 400 ms and are anchored to the top, so the sub-row unfolds
                            // downward from under the toggle.
                            val enter = remember { expandVertically(tween(400), expandFrom = Alignment.Top) }
                            val exit = remember { shrinkVertically(tween(400), shrinkTowards = Alignment.Top) }
                            // The sub-row exists only while legacy mode is the observed mode, so
                            // leaving legacy mode collapses it.
                            AnimatedVisibility(
                                visible = soundMode == Constants.SOUND_PREF_ITEM_LEGACY,
                                enter = enter,
                                exit = exit
                            ) {
                                Row(
                                    Modifier
                                        .clickable {
                                            // This screen is recorded as the origin before
                                            // navigating, the same origin value that onStart reads
                                            // through getLastOrigin when it tracks a screen.
                                            model.analytics.setLastOrigin("sound_settings")
                                            navController.navigate("settings/galleRex/legacy")
                                        }
                                        .defaultMinSize(minHeight = 68.dp)
                                        .fillMaxWidth()
                                        .padding(start = 43.dp, end = 28.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // selectedSoundIndex holds a string resource id. -1 stands in
                                    // until the first emission.
                                    val soundName by model.selectedSoundIndex.observeAsState(-1)
                                    Text(stringResource(R.string.legacy_sound_settings))
                                    Spacer(Modifier.weight(1f))
                                    // Both null and -1 give an empty label; any other value is
                                    // resolved as a string resource. For example,
                                    // R.string.sound_bell shows that sound's title.
                                    val name = soundName?.takeIf { it != -1 }?.let { stringResource(it) } ?: ""
                                    Text(name)
                                    // The chevron is tinted with onSurface at 0.56 alpha in a
                                    // light theme and 0.38 in a dark one.
                                    Image(
                                        painterResource(drawable.ic_chevron_right),
                                        "",
                                        Modifier.size(27.dp, 13.dp),
                                        colorFilter = ColorFilter.tint(
                                            MaterialTheme.colors.onSurface.copy(
                                                alpha = if (MaterialTheme.colors.isLight) 0.56f else 0.38f
                                            )
                                        )
                                    )
                                }
                                // Because the divider sits inside AnimatedVisibility, it appears
                                // and collapses together with the legacy sub-row.
                                Divider()
                            }
                        }
                    }
                }
                item {
                    Spacer(Modifier.height(16.dp))
                }
                item {
                    // The off row follows the same pattern: it writes the no-sound constant, and
                    // its switch is checked only while the observed mode equals it.
                    SettingsListItem(
                        title = stringResource(R.string.sound_mode_off_title),
                        subtitle = stringResource(R.string.sound_mode_off_description),
                        switchChecked = soundMode == Constants.SOUND_PREF_NO_SOUND,
                        showChevron = false,
                        showDivider = false,
                        onClick = { model.setSoundMode(Constants.SOUND_PREF_NO_SOUND, ctx) }
                    )
                }
            }
        }
    }
}
