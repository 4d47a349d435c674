package homefeature.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import appbar.AppBar
import coil.compose.rememberAsyncImagePainter
import com.belderex.core.R
import com.belderex.core.models.Theme
import com.belderex.homefeature.viewmodels.ThemeSettingsViewModel
import components.AppText
import components.LifecycleEffect
import components.ResourceIcon
import components.TeamIcon
import dialog.AppDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import locals.LocalNavigationState
import locals.LocalSpacing
import theme.AppTheme
import theme.DefaultThemeDark
import theme.DefaultThemeLight
import theme.MainFontFamily
import app.lazylist.AnimationStore
import ui.LocalAnimationStore
import ui.parseColor
import util.mapLive

/**
 * Color field for the primary or the secondary theme color. Tapping it opens a dialog
 * with a color picker.
 *
 * @param selected true for the primary color, false for the secondary color
 */
@Composable
fun ColorPickerButton(
    modifier: Modifier = Modifier,
    selected: Boolean,
    viewModel: ThemeSettingsViewModel = hiltViewModel()
) {
    // rememberSaveable keeps the dialog open across configuration changes.
    val isConfirmationDialogOpen = rememberSaveable("showDialog") { mutableStateOf(false) }
    // The primary button shows primaryLight with secondaryAccent text. The secondary button shows
    // primaryDeep with primaryLight text.
    val backgroundColor: Color = if (selected) {
        AppTheme.colors.primaryLight
    } else {
        AppTheme.colors.primaryDeep
    }
    val foregroundColor: Color = if (selected) {
        AppTheme.colors.secondaryAccent
    } else {
        AppTheme.colors.primaryLight
    }

    if (isConfirmationDialogOpen.value) {
        // This state lives only while the dialog is shown, so each opening starts the picker from
        // the button's current color.
        val pickedColor = remember { mutableStateOf(backgroundColor) }
        AppDialog(
            isVisible = isConfirmationDialogOpen.value,
            onDismiss = {
                viewModel.refreshThemes()
                isConfirmationDialogOpen.value = false
            },
            title = stringResource(
                if (selected) {
                    R.string.color_picker_title_primary
                } else {
                    R.string.color_picker_title_secondary
                }
            ),
            showButtons = true,
            confirmText = stringResource(R.string.color_picker_apply),
            cancelText = stringResource(R.string.color_picker_cancel),
            onConfirm = {
                viewModel.trackSelectedColor(isDefaultColor = selected)
            },
            onCancel = {
                viewModel.refreshThemes()
            }
        ) {
            // Each change is sent to previewColor right away. Cancel and dismiss both call
            // refreshThemes, while confirm only tracks the choice.
            ColorPicker(pickedColor.value) { viewModel.previewColor(selected, it) }
        }
    }
    val haptic = LocalHapticFeedback.current
    Box(
        modifier
            .padding(8.dp)
            .background(backgroundColor, RoundedCornerShape(4.dp))
            .border(1.dp, Color.Black.copy(alpha = 0.12f), RoundedCornerShape(4.dp))
            .clickable {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                isConfirmationDialogOpen.value = true
            },
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            AppText(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(if (selected) R.string.primary_color else R.string.secondary_color),
                color = foregroundColor,
                fontSize = 14.sp,
                lineHeight = 14.sp,
                fontFamily = MainFontFamily,
                textAlign = TextAlign.Center,
                singleLine = false
            )
        }
    }
}

@Composable
fun ThemeItem(
    theme: Theme,
    viewModel: ThemeSettingsViewModel = hiltViewModel(),
    lifecycleScope: CoroutineScope = rememberCoroutineScope(),
    animationStore: AnimationStore = LocalAnimationStore.current
) {
    // A theme counts as selected when its teamId equals the selected team id. The selected item is
    // dimmed to half alpha.
    val isSelected by viewModel.selectedTeamId.mapLive { it == theme.teamId }.observeAsState(false)
    val alpha = animateFloatAsState(if (isSelected) 0.5f else 1f)

    // Default themes use the light or dark default color and a white checkmark tint. Other themes
    // parse both colors from the theme itself.
    val defaultBgColor = if (theme.isDefault) {
        if (MaterialTheme.colors.isLight) DefaultThemeLight else DefaultThemeDark
    } else {
        parseColor(theme.primaryColor)
    }
    val themeColor: Color = if (theme.isDefault) {
        Color.White
    } else {
        parseColor(theme.secondaryColor)
    }

    // Reveal animation that is played when the theme gets tapped
    val revealAnimation = remember {
        TargetBasedAnimation(
            animationSpec = tween(800, easing = FastOutSlowInEasing),
            typeConverter = Float.VectorConverter,
            initialValue = 0f,
            targetValue = 1f
        )
    }
    val animationStartTime = remember { mutableStateOf(0L) }
    val revealProgress = remember { mutableStateOf(0f) }
    val isPressed = remember { mutableStateOf(false) }
    val isAnimating = remember { mutableStateOf(false) }
    // isPressed stays true from press until release or cancel, so the item shrinks to 80% while a
    // finger is down.
    val scale = animateFloatAsState(if (isPressed.value) 0.8f else 1f)

    // Position and width of the item in the root, used by the overlay
    val positionX = remember { mutableStateOf(0) }
    val positionY = remember { mutableStateOf(0) }
    val itemWidth = remember { mutableStateOf(0) }

    // The overlay is registered on every resume, and ThemeSettingsScreen clears the store on
    // pause. It reads the same state objects as the item, so it follows the item's position, scale
    // and progress.
    LifecycleEffect(
        onResume = {
            animationStore.setContent {
                Box(
                    Modifier
                        .offset { IntOffset(positionX.value, positionY.value) }
                        .size(with(LocalDensity.current) { itemWidth.value.toDp() })
                        .scale(scale.value)
                        .alpha(revealProgress.value)
                        .background(defaultBgColor, CircleShape)
                )
            }
        }
    )

    Box(
        Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .pointerInput(Unit) {
                detectTapGestures(
                    onPress = {
                        isPressed.value = true
                        tryAwaitRelease()
                        isPressed.value = false
                    },
                    onTap = {
                        if (!isAnimating.value) {
                            // This guard blocks further taps until selectTheme has run and the
                            // flag is cleared, so only one frame loop runs at a time.
                            isAnimating.value = true
                            lifecycleScope.launch {
                                // The start time is the first frame after the tap, so playTime
                                // counts from zero. The 800 ms tween finishes once playTime
                                // reaches 800_000_000 ns; the loop advances one frame at a time
                                // until then.
                                animationStartTime.value = withFrameNanos { it }
                                do {
                                    val playTime = withFrameNanos { it } - animationStartTime.value
                                    // revealProgress drives the alpha of the overlay circle,
                                    // fading it from 0 to 1.
                                    revealProgress.value = revealAnimation.getValueFromNanos(playTime)
                                } while (!revealAnimation.isFinishedFromNanos(playTime))
                                // The theme is selected only after the reveal has finished, so the
                                // overlay fills the item before the colors change.
                                viewModel.selectTheme(theme)
                                isAnimating.value = false
                            }
                        }
                    }
                )
            }
    ) {
        Box(
            Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .aspectRatio(1f)
                .onGloballyPositioned { coordinates ->
                    positionX.value = coordinates.positionInRoot().x.toInt()
                    // positionInRoot is used because the overlay is offset in root coordinates,
                    // not relative to this item.
                    positionY.value = coordinates.positionInRoot().y.toInt()
                    // The width is in pixels and the overlay converts it to dp. The item is square
                    // (aspectRatio 1), so the width also serves as its height.
                    itemWidth.value = coordinates.size.width
                }
                .scale(scale.value)
                .alpha(alpha.value)
                .background(defaultBgColor, CircleShape)
        )
        if (theme.isDefault) {
            ResourceIcon(
                modifier = Modifier
                    .scale(scale.value)
                    .alpha(alpha.value)
                    .size(38.dp)
                    .align(Alignment.Center),
                resId = R.mipmap.ic_launcher
            )
        } else {
            TeamIcon(
                modifier = Modifier
                    .scale(scale.value)
                    .alpha(alpha.value)
                    .size(38.dp)
                    .align(Alignment.Center),
                teamId = theme.teamId,
                showBorder = true,
            )
        }
        AnimatedVisibility(
            visible = isSelected,
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxHeight(0.3f),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(defaultBgColor, CircleShape)
            ) {
                Image(
                    painter = rememberAsyncImagePainter(R.drawable.ic_theme_selected),
                    contentDescription = "theme",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxSize(),
                    colorFilter = ColorFilter.tint(themeColor)
                )
            }
        }
    }
}

@Composable
fun ThemeSettingsScreen(
    navController: NavHostController = LocalNavigationState.current.navController,
    viewModel: ThemeSettingsViewModel = hiltViewModel(),
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    animationStore: AnimationStore = LocalAnimationStore.current
) {
    // The constant key runs this block once each time the screen enters composition. initialize
    // runs before loadThemes, and the themeUpdates observer is added in the same pass.
    LaunchedEffect("themeInit") {
        viewModel.initialize()
        viewModel.loadThemes()
        viewModel.themeUpdates.observe(lifecycleOwner) { viewModel.onThemeUpdate(it) }
    }
    val themesResource = viewModel.themes.observeAsState()
    // Keying on the loaded data replaces the saved list whenever new data arrives. A null resource
    // gives a null list.
    val themes = rememberSaveable(themesResource.value?.data) {
        mutableStateOf(themesResource.value?.data)
    }
    val preferenceState by viewModel.preferenceState.observeAsState(false)
    // A selected team id of 0 means no team is selected.
    val hasSelectedTeam by viewModel.selectedTeamId.mapLive { it != 0 }.observeAsState(false)

    LifecycleEffect(
        onResume = {
            val analytics = viewModel.analytics
            analytics.trackScreen("custom_theme_settings", analytics.previousScreen)
        },
        onPause = {
            animationStore.clear()
        }
    )
    Scaffold(
        topBar = {
            AppBar(navController, stringResource(R.string.theme_settings_title), NavigationIcon.Back, true)
        },
        backgroundColor = AppTheme.colors.background
    ) { padding ->
        Box(Modifier.padding(padding)) {
            if ((themes.value?.size ?: 0) > 3) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = LocalSpacing.current.horizontalPadding,
                        end = LocalSpacing.current.horizontalPadding,
                        bottom = 16.dp
                    )
                ) {
                    // The header item holds the two color buttons, shown only when a team is
                    // selected and preferenceState is true.
                    item {
                        if (hasSelectedTeam && preferenceState) {
                            Row(Modifier.fillMaxWidth()) {
                                ColorPickerButton(Modifier.weight(1f), selected = true, viewModel = viewModel)
                                ColorPickerButton(Modifier.weight(1f), selected = false, viewModel = viewModel)
                            }
                        }
                    }
                    // orEmpty turns a null list into no items.
                    items(themes.value.orEmpty()) { theme ->
                        ThemeItem(
                            theme = theme,
                            viewModel = viewModel
                        )
                    }
                }
            }
        }
    }
}
