/*
 * Builds the theme settings screen, which shows a five-column grid of theme circles, optional
 * primary and secondary color picker buttons, and a button that opens league selection.
 * ThemeSettingsScreen observes the view model's LiveData and passes the theme list to
 * ThemeListContent, which wraps each theme in a ThemeItem. Tapping a ThemeItem plays a reveal
 * animation and then calls selectTheme. While resumed, each ThemeItem registers an overlay circle
 * in the shared AnimationStore, and the screen clears that store on pause. The small
 * Function-implementing classes split touch handling and animation from drawing:
 * ThemeItemTouchListener starts ThemeSwipeAnimation, whose alpha state ThemeItemContent reads.
 */
package homefeature.settings

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import android.view.MotionEvent
import com.belderex.core.ResourceIdTable
import com.belderex.core.ResourceIdPairOne
import com.belderex.core.models.Theme
import com.belderex.homefeature.viewmodels.ThemeSettingsViewModel
import ui.basics.AssociationIcon
import ui.basics.Grid
import ui.basics.LargeButton
import ui.basics.SquareCard
import ui.basics.TeamIcon
import app.settings.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.awaitCancellation
import androidx.lifecycle.Observer
import androidx.compose.runtime.withFrameNanos
import util.colorToInt
import util.scaledProgress
import kotlin.math.max
import kotlin.math.min
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import app.ui.appbar.CyreZaAppBar as AppBar
import coil.compose.rememberAsyncImagePainter
import com.belderex.core.R
import components.AppText
import ui.basics.ComposableLifecycle as LifecycleEffect
import alarm.dialog.CyreZaDialog as AppDialog
import app.ui.pager.LocalNavController as LocalNavigationState
import locals.LocalDp as LocalSpacing
import theme.AppTheme
import theme.PrimaryDark as DefaultThemeDark
import theme.PrimaryLight as DefaultThemeLight
import theme.mainFontFamily as MainFontFamily
import app.lazylist.AnimationStore
import app.lazylist.LocalAnimationStore
import androidx.lifecycle.map as mapLive

/**
 * Thin accessors over Compose state. A read made through them inside a composable, layout or
 * placement lambda is still recorded as a snapshot read, so a later write invalidates that scope
 * just as a direct .value read would.
 */
private fun readIntValue(state: MutableState<Int>): Int = state.value

private fun readHeightValue(state: MutableState<Int>): Int = state.value

private fun readSpacingValue(state: MutableState<Int>): Int = state.value

private fun readFloatValue(state: MutableState<Float>): Float = state.value

private fun writeFloatValue(state: MutableState<Float>, value: Float) {
    state.value = value
}

private fun readLongValue(state: MutableState<Long>): Long = state.value

private fun writeLongValue(state: MutableState<Long>, value: Long) {
    state.value = value
}

private fun readScaleValue(state: State<Float>): Float = state.value

private fun readSelectedValue(state: MutableState<Boolean>): Boolean = state.value

private fun writeSelectedValue(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun writeExpandedValue(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readThemesValue(state: MutableState<List<Theme>?>): List<Theme>? = state.value

/**
 * Function-typed handler that turns a picked Color into a view model theme update, either for the
 * primary color or for the secondary one.
 */
private class ThemeDragHandler(
    private val isStart: Boolean,
    private val model: ThemeSettingsViewModel
) : Function1<Color, Unit> {
    /**
     * When isStart is true the value goes to applyTheme's first positional parameter; otherwise it
     * goes to the named secondary parameter, and nothing else changes.
     */
    fun onDragDelta(delta: Long) {
        if (isStart) {
            model.applyTheme(colorToInt(delta))
        } else {
            model.applyTheme(secondary = colorToInt(delta))
        }
    }

    override fun invoke(color: Color) {
        // Color.value is a ULong, and toLong keeps its bit pattern unchanged before colorToInt
        // converts it.
        onDragDelta(color.value.toLong())
    }
}

private object BooleanStateInitializer : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}

/**
 * Offset lambda for Modifier.offset. Because the state is read during placement, a change to the X
 * or Y state only moves the circle and does not recompose it. The density argument is ignored, and
 * the values are raw pixels.
 */
private class ThemeIndicatorStartOffset(
    private val offsetXState: MutableState<Int>,
    private val offsetYState: MutableState<Int>
) : Function1<Density, IntOffset> {
    fun computeOffset(density: Density): IntOffset = IntOffset(
        x = readIntValue(offsetXState),
        y = readHeightValue(offsetYState)
    )

    override fun invoke(density: Density): IntOffset = computeOffset(density)
}

private class ThemeIndicatorEndOffset(
    private val offsetXState: MutableState<Int>,
    private val offsetYState: MutableState<Int>
) : Function1<Density, IntOffset> {
    override fun invoke(density: Density): IntOffset = IntOffset(readIntValue(offsetXState), readHeightValue(offsetYState))
}

/**
 * Identity callback for withFrameNanos, so the suspend call returns the frame time in nanoseconds.
 */
private object FrameTimeBoxer : Function1<Long, Long> {
    fun box(value: Long): Long = value

    override fun invoke(frameTimeNanos: Long): Long = box(frameTimeNanos)
}

private object ProgressBoxer : Function1<Long, Long> {
    fun box(value: Long): Long = value

    override fun invoke(frameTimeNanos: Long): Long = box(frameTimeNanos)
}

/**
 * Draws the two overlay circles for a theme reveal. The circles sit at the pixel position held in
 * the offset states, have a diameter of spacingState pixels, and are faded by alphaState, which
 * ThemeSwipeAnimation drives.
 */
private class ThemeItemContent(
    private val offsetXState: MutableState<Int>,
    private val offsetYState: MutableState<Int>,
    private val borderColor: Color,
    private val alphaState: MutableState<Float>,
    private val spacingState: MutableState<Int>,
    private val scaleState: State<Float>,
    private val theme: Theme
) {
    @Composable
    fun drawContent() {
        // Nothing is drawn while the alpha is 0. ThemeSwipeAnimation writes 0 when it finishes,
        // which removes both circles.
        if (readFloatValue(alphaState) > 0f) {
            // Keyed on the state objects, so a new offset lambda is made only when different
            // states are passed in, not when their values change.
            val startOffset = remember(offsetXState, offsetYState) {
                ThemeIndicatorStartOffset(offsetXState, offsetYState)
            }
            Box(
                modifier = Modifier
                    .offset(startOffset)
                    .size(with(LocalDensity.current) { readSpacingValue(spacingState).toDp() })
                    .scale(readScaleValue(scaleState))
                    .scale(
                        max(
                            a = 1f,
                            b = min(1f, readFloatValue(alphaState) * 2).times(24f)
                        )
                    )
                    .alpha(alpha = min(0.5f, 1f.minus(readFloatValue(alphaState))))
                    .background(
                        color = borderColor,
                        shape = CircleShape
                    )
            )
            val endOffset = remember(offsetXState, offsetYState) {
                ThemeIndicatorEndOffset(offsetXState, offsetYState)
            }
            Box(
                modifier = Modifier
                    .offset(endOffset)
                    .size(with(LocalDensity.current) { readSpacingValue(spacingState).toDp() })
                    .scale(readScaleValue(scaleState))
                    .alpha(alpha = 1f.minus(scaledProgress(readFloatValue(alphaState), 0.3f)))
                    .background(
                        color = borderColor,
                        shape = CircleShape
                    )
            ) {
                // The default theme shows the association icon; every other theme shows its team's
                // icon, looked up by teamId.
                if (theme.isDefault()) {
                    AssociationIcon(
                        Modifier
                            .scale(readScaleValue(scaleState))
                            .size(38.dp)
                            .align(Alignment.Center),
                        ResourceIdPairOne.secondResId
                    )
                } else {
                    TeamIcon(
                        Modifier
                            .scale(readScaleValue(scaleState))
                            .size(38.dp)
                            .align(Alignment.Center),
                        theme.teamId,
                        true
                    )
                }
            }
        }
    }
}

private class ThemeSwipeAnimation(
    private val animation: TargetBasedAnimation<Float, AnimationVector1D>,
    private val elapsedState: MutableState<Long>,
    private val alphaState: MutableState<Float>
) {
    /**
     * Steps the reveal one frame at a time for about 800 ms, writing the animated value into
     * alphaState, and then resets alpha to 0 so ThemeItemContent stops drawing.
     */
    suspend fun animate() {
        val startNanos = withFrameNanos(ProgressBoxer)
        // A second frame is awaited before the loop starts, so the first elapsed value is one
        // frame interval rather than 0.
        var previousNanos = withFrameNanos(FrameTimeBoxer)
        while (true) {
            // Elapsed time is kept in milliseconds
            writeLongValue(elapsedState, (previousNanos - startNanos) / 1000000)
            // Converts back to nanoseconds after truncating to whole milliseconds. For example, a
            // frame gap of 16,666,667 ns becomes 16 ms and then 16,000,000 ns.
            val progress = readLongValue(elapsedState) * 1000000
            writeFloatValue(alphaState, animation.getValueFromNanos(progress))
            // Stops on the first frame at or past 800 ms. The value written on that frame is the
            // animation's value at that time.
            if (readLongValue(elapsedState) >= 800L) break
            previousNanos = withFrameNanos(FrameTimeBoxer)
        }
        writeFloatValue(alphaState, 0f)
    }
}

private class ThemeItemTouchListener(
    private val model: ThemeSettingsViewModel,
    private val theme: Theme,
    private val scope: CoroutineScope,
    private val isPressedState: MutableState<Boolean>,
    private val isSwipingState: MutableState<Boolean>,
    private val elapsedState: MutableState<Long>,
    private val animation: TargetBasedAnimation<Float, AnimationVector1D>,
    private val alphaState: MutableState<Float>
) : Function1<MotionEvent, Boolean> {
    /**
     * Handles raw touch events for a theme item. It returns true for down, up and cancel; any
     * other action, such as a move, is reported as not handled.
     */
    override fun invoke(event: MotionEvent): Boolean {
        var handled = false
        when (event.getAction()) {
            // ACTION_DOWN
            0 -> {
                writeSelectedValue(isPressedState, true)
                writeExpandedValue(isSwipingState, true)
                handled = true
            }
            // ACTION_UP
            1 -> {
                writeSelectedValue(isPressedState, false)
                // Down sets the swiping flag and only up or cancel clear it, so an up that follows
                // a down selects the theme, unless other code has cleared the shared state in
                // between.
                val didSwipe = readSelectedValue(isSwipingState)
                if (didSwipe) {
                    model.selectTheme(theme)
                    // Elapsed time is zeroed before the coroutine starts, so the first values read
                    // after this point are fresh.
                    writeLongValue(elapsedState, 0L)
                    scope.launch {
                        ThemeSwipeAnimation(animation, elapsedState, alphaState).animate()
                    }
                }
                writeExpandedValue(isSwipingState, false)
                handled = true
            }
            // ACTION_CANCEL
            3 -> {
                writeSelectedValue(isPressedState, false)
                writeExpandedValue(isSwipingState, false)
                handled = true
            }
        }
        return handled
    }
}

private class ThemeSelectionCallback(
    private val model: ThemeSettingsViewModel
) : Function1<Resource<Int>, Unit> {
    fun onLeagueSelected(resource: Resource<Int>) {
        val data = resource.data
        // A missing data value is passed on as -1 instead of null.
        model.loadPushGroupInfo(competitionId = data ?: -1)
    }

    override fun invoke(resource: Resource<Int>) {
        onLeagueSelected(resource)
    }
}

private class ChooseLeagueClickAction(
    private val model: ThemeSettingsViewModel,
    private val navController: NavController
) : Function0<Unit> {
    /**
     * Logs the analytics event before navigating, so it is logged even if the user returns at
     * once.
     */
    fun onChooseLeagueClick() {
        model.analytics.trackEvent("custom_theme_settings")
        navController.navigate("settings/themeSettings/chooseLeague")
    }

    override fun invoke() {
        onChooseLeagueClick()
    }
}

private class ThemeSwatchContent(
    private val theme: Theme
) {
    /**
     * Adapter that lets the grid take a list of plain composable lambdas, one per theme.
     */
    @Composable
    fun drawSwatch() {
        ThemeItem(theme)
    }
}

private class ThemeListContent(
    private val themesState: MutableState<List<Theme>?>,
    private val model: ThemeSettingsViewModel,
    private val navController: NavController
) {
    /**
     * Draws the card with the theme grid and the choose-league button. It is an extension on
     * LazyItemScope, so it is called from inside a LazyColumn item.
     */
    @Composable
    fun LazyItemScope.drawThemeList() {
        val itemSpacing = 16.dp
        // IntrinsicSize.Min gives the Box the column's height, so the fillMaxSize card behind it
        // matches the content instead of filling the whole list. zIndex 10 draws this item above
        // its siblings.
        Box(
            modifier = Modifier
                .zIndex(10f)
                .height(IntrinsicSize.Min)
        ) {
            SquareCard(
                modifier = Modifier.fillMaxSize()
            ) {}
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val themes = readThemesValue(themesState)
                // A null list yields an empty grid rather than an error, although the screen only
                // shows this item when the list has entries.
                val themeItems = themes?.map { theme -> @Composable { ThemeSwatchContent(theme).drawSwatch() } } ?: emptyList()
                // Items wrap into rows of five with 16 dp gaps in both directions; a short last
                // row is left as the grid lays it out.
                Grid(
                    modifier = Modifier.fillMaxWidth(),
                    columns = 5,
                    spacing = itemSpacing,
                    items = themeItems
                )
                LargeButton(
                    modifier = Modifier.padding(bottom = 8.dp),
                    title = stringResource(ResourceIdTable.chooseLeagueText),
                    onClick = ChooseLeagueClickAction(model, navController)
                )
            }
        }
    }
}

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
    // The dialog's open flag is saved under a fixed key, so the dialog survives configuration
    // changes and process recreation.
    val isConfirmationDialogOpen = rememberSaveable("showDialog") { mutableStateOf(false) }
    // The selected (primary) button uses the light primary background with accent text; the
    // secondary button uses the deep primary background with light text.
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
        // This state lives only while the dialog is composed, so each opening of the dialog starts
        // from the button's current background color.
        val pickedColor = remember { mutableStateOf(backgroundColor) }
        // The picker applies every color change to the view model right away. Confirm only records
        // which color was customised, while cancel and dismiss call resetThemes to undo the live
        // changes. Only dismiss also clears the open flag here.
        AppDialog(
            isVisible = isConfirmationDialogOpen.value,
            onDismiss = {
                viewModel.resetThemes()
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
                viewModel.trackCustomColor(isPrimary = selected)
            },
            onCancel = {
                viewModel.resetThemes()
            }
        ) {
            ColorPicker(pickedColor.value) {
                // Converts the picked color to an ARGB Int and sends it either as the primary
                // argument or as the named secondary argument.
                if (selected) viewModel.applyTheme(primary = it.toArgb()) else viewModel.applyTheme(secondary = it.toArgb())
            }
        }
    }
    val haptic = LocalHapticFeedback.current
    Box(
        modifier
            .padding(8.dp)
            .background(backgroundColor, RoundedCornerShape(4.dp))
            .border(1.dp, Color.Black.copy(alpha = 0.12f), RoundedCornerShape(4.dp))
            .clickable {
                // Haptic feedback is given before the dialog state flips, so it fires on the tap
                // itself.
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                isConfirmationDialogOpen.value = true
            },
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            AppText(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(if (selected) R.string.primary_color else R.string.secondary_color),
                style = TextStyle(color = foregroundColor, fontSize = 14.sp, lineHeight = 14.sp, textAlign = TextAlign.Center),
                fontFamily = MainFontFamily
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
    // True only when the stored team id equals this theme's teamId; before LiveData delivers a
    // value, false is used.
    val isSelected by viewModel.teamIdPreference.mapLive { it == theme.teamId }.observeAsState(false)
    // The selected item is dimmed to half opacity, and the change is animated with the default
    // spec.
    val alpha = animateFloatAsState(if (isSelected) 0.5f else 1f)

    // Default themes take the app's light or dark primary color from the current Material theme;
    // other themes use their stored primary color Int.
    val defaultBgColor = if (theme.isDefault()) {
        if (MaterialTheme.colors.isLight) DefaultThemeLight else DefaultThemeDark
    } else {
        Color(theme.primaryColor)
    }
    val themeColor: Color = if (theme.isDefault()) {
        Color.White
    } else {
        Color(theme.secondaryColor)
    }

    // Reveal animation that is played when the theme gets tapped
    val revealAnimation = remember {
        // Animates from 0 to 1 over 800 ms with FastOutSlowIn easing. It is remembered, so the
        // same spec is reused on every tap.
        TargetBasedAnimation(
            animationSpec = tween(800, easing = FastOutSlowInEasing),
            typeConverter = Float.VectorConverter,
            initialValue = 0f,
            targetValue = 1f
        )
    }
    // Holds the start time in nanoseconds from withFrameNanos, not in milliseconds.
    val animationStartTime = remember { mutableStateOf(0L) }
    val revealProgress = remember { mutableStateOf(0f) }
    val isPressed = remember { mutableStateOf(false) }
    val isAnimating = remember { mutableStateOf(false) }
    // Pressing shrinks the circle and its icon to 80%; releasing or cancelling the press animates
    // them back to full size.
    val scale = animateFloatAsState(if (isPressed.value) 0.8f else 1f)

    // Position and width of the item in the root, used by the overlay
    val positionX = remember { mutableStateOf(0) }
    // Root-relative pixel coordinates and width, written by onGloballyPositioned and read by the
    // overlay in the AnimationStore.
    val positionY = remember { mutableStateOf(0) }
    val itemWidth = remember { mutableStateOf(0) }

    // Each resume adds another overlay lambda to the store. The screen's onPause clears the store,
    // so repeated resumes do not pile up overlays across pauses. The overlay reads the position
    // states, so it follows the item as it moves.
    LifecycleEffect(
        onResume = {
            animationStore.addAnimation {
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
                // With key Unit the gesture block is never restarted, so its lambdas keep the
                // theme, viewModel and scope captured when it first ran.
                detectTapGestures(
                    onPress = {
                        isPressed.value = true
                        tryAwaitRelease()
                        isPressed.value = false
                    },
                    onTap = {
                        if (!isAnimating.value) {
                            // The flag is set before launching, so taps during a running reveal
                            // are ignored and no second loop overlaps it.
                            isAnimating.value = true
                            lifecycleScope.launch {
                                // The frame time is used only as a reference point; playTime is
                                // measured from it.
                                animationStartTime.value = withFrameNanos { it }
                                // A do-while runs at least one frame, and the first playTime is
                                // already one frame after the start. For example, at 60 fps the
                                // 800 ms reveal takes about 48 frames.
                                do {
                                    val playTime = withFrameNanos { it } - animationStartTime.value
                                    revealProgress.value = revealAnimation.getValueFromNanos(playTime)
                                } while (!revealAnimation.isFinishedFromNanos(playTime))
                                // The theme is selected only after the reveal finishes; if the
                                // scope is cancelled first, neither this call nor the flag reset
                                // below runs.
                                viewModel.selectTheme(theme)
                                isAnimating.value = false
                            }
                        }
                    }
                )
            }
    ) {
        // The inner circle reports its root position and size each time it is placed. Those values
        // are taken before the scale is applied, so the overlay matches the unscaled bounds.
        Box(
            Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .aspectRatio(1f)
                .onGloballyPositioned { coordinates ->
                    positionX.value = coordinates.positionInRoot().x.toInt()
                    positionY.value = coordinates.positionInRoot().y.toInt()
                    itemWidth.value = coordinates.size.width
                }
                .scale(scale.value)
                .alpha(alpha.value)
                .background(defaultBgColor, CircleShape)
        )
        // The default theme shows the launcher icon; other themes show the team icon, with the
        // same press scale and selection dimming.
        if (theme.isDefault()) {
            Image(
                painterResource(R.mipmap.ic_launcher),
                null,
                modifier = Modifier
                    .scale(scale.value)
                    .alpha(alpha.value)
                    .size(38.dp)
                    .align(Alignment.Center)
            )
        } else {
            TeamIcon(
                modifier = Modifier
                    .scale(scale.value)
                    .alpha(alpha.value)
                    .size(38.dp)
                    .align(Alignment.Center),
                id = theme.teamId,
                isLarge = true,
            )
        }
        // The checkmark fades in over the centre at 30% of the item's height, and it is tinted
        // white for the default theme or with the theme's secondary color otherwise.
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
    navController: NavController = LocalNavigationState.current.navController,
    viewModel: ThemeSettingsViewModel = hiltViewModel(),
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    animationStore: AnimationStore = LocalAnimationStore.current
) {
    // The constant key runs this once for each time the screen enters composition. It loads data,
    // clears the competition parameters, and then observes push group results.
    LaunchedEffect("themeInit") {
        viewModel.loadCoreData()
        viewModel.clearCompetitionParams()
        val pushGroupInfo = viewModel.getPushGroupInfoLiveData()
        // Each emission builds a fresh callback, which loads push group info for the emitted
        // competition id, or -1 when the id is missing.
        val pushGroupObserver = Observer<Resource<Int>> { ThemeSelectionCallback(viewModel)(it) }
        pushGroupInfo.observe(lifecycleOwner, pushGroupObserver)
        try {
            // Suspends until the screen leaves composition, so the finally block always removes
            // the observer, even though the observer is tied to the lifecycle owner.
            awaitCancellation()
        } finally {
            pushGroupInfo.removeObserver(pushGroupObserver)
        }
    }
    val themesResource = viewModel.themes.observeAsState()
    // Keyed on the loaded list, so new data from the view model replaces the saved state instead
    // of being hidden by a value restored earlier.
    val themes = rememberSaveable(themesResource.value?.data) {
        mutableStateOf<List<Theme>?>(themesResource.value?.data)
    }
    val preferenceState by viewModel.showTeamPreference.observeAsState(false)
    // Any nonzero team id counts as a selected team; before LiveData delivers a value, false is
    // used.
    val hasSelectedTeam by viewModel.teamIdPreference.mapLive { it != 0 }.observeAsState(false)

    // Screen tracking runs on every resume. Clearing the animation store on pause drops the
    // overlays that each ThemeItem added on resume.
    LifecycleEffect(
        onResume = {
            val analytics = viewModel.analytics
            analytics.trackScreen("custom_theme_settings", analytics.getLastOrigin())
        },
        onPause = {
            animationStore.clear()
        }
    )
    Scaffold(
        topBar = {
            AppBar(navController, stringResource(R.string.theme_settings_title), showBackButton = true)
        },
        backgroundColor = AppTheme.colors.background
    ) { padding ->
        Box(Modifier.padding(padding)) {
            // A null or empty theme list leaves only an empty box under the app bar, and neither
            // the pickers nor the league button appear.
            if ((themes.value?.size ?: 0) > 0) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = LocalSpacing.current.horizontalPadding,
                        end = LocalSpacing.current.horizontalPadding,
                        bottom = 16.dp
                    )
                ) {
                    item {
                        // The color pickers appear only when a team is stored and the show-team
                        // preference is true; otherwise this first item is empty.
                        if (hasSelectedTeam && preferenceState) {
                            Row(Modifier.fillMaxWidth()) {
                                ColorPickerButton(Modifier.weight(1f), selected = true, viewModel = viewModel)
                                ColorPickerButton(Modifier.weight(1f), selected = false, viewModel = viewModel)
                            }
                        }
                    }
                    // The themes' grid with the button that picks a league for more team themes
                    item { with(ThemeListContent(themes, viewModel, navController)) { drawThemeList() } }
                }
            }
        }
    }
}
