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
import components.AssociationIcon
import ui.basics.Grid
import ui.basics.LargeButton
import ui.basics.SquareCard
import components.TeamIcon
import app.analytics.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.withFrameNanos
import util.colorToInt
import util.scaledProgress
import kotlin.math.max
import kotlin.math.min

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

private class ThemeDragHandler(
    private val isStart: Boolean,
    private val model: ThemeSettingsViewModel
) : Function1<Color, Unit> {
    /**
     * isStart decides whether the colour goes to the first positional argument or to the named
     * secondary argument.
     */
    fun onDragDelta(delta: Long) {
        if (isStart) {
            model.setTeamSelection(colorToInt(delta))
        } else {
            model.setTeamSelection(secondary = colorToInt(delta))
        }
    }

    override fun invoke(p1: Color) {
        // Color.value is a ULong, and toLong keeps the same 64 bits.
        onDragDelta(p1.value.toLong())
    }
}

private object BooleanStateInitializer : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}

private class ThemeIndicatorStartOffset(
    private val offsetXState: MutableState<Int>,
    private val offsetYState: MutableState<Int>
) : Function1<Density, IntOffset> {
    fun computeOffset(density: Density): IntOffset = IntOffset(
        x = readIntValue(offsetXState),
        y = readHeightValue(offsetYState)
    )

    override fun invoke(p1: Density): IntOffset = computeOffset(p1)
}

private class ThemeIndicatorEndOffset(
    private val offsetXState: MutableState<Int>,
    private val offsetYState: MutableState<Int>
) : Function1<Density, IntOffset> {
    override fun invoke(p1: Density): IntOffset = IntOffset(readIntValue(offsetXState), readHeightValue(offsetYState))
}

private object FrameTimeBoxer : Function1<Long, Long> {
    fun box(value: Long): Long = value

    override fun invoke(p1: Long): Long = box(p1)
}

private object ProgressBoxer : Function1<Long, Long> {
    fun box(value: Long): Long = value

    override fun invoke(p1: Long): Long = box(p1)
}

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
        // Nothing is drawn while alpha is 0 or below, which is the idle state after the animation.
        if (readFloatValue(alphaState) > 0f) {
            // The remember is keyed on the state holders, so the lambda is rebuilt only when those
            // objects change. Offset reads happen inside the lambda during placement, not during
            // composition.
            val startOffset = remember(offsetXState, offsetYState) {
                ThemeIndicatorStartOffset(offsetXState, offsetYState)
            }
            // The scale is max(1, min(1, 2·alpha)·24). At alpha 0.02 it is 1, at 0.25 it is 12,
            // and from 0.5 up it is 24. Opacity is min(0.5, 1 − alpha), so alpha 0.2 gives 0.5 and
            // alpha 0.8 gives 0.2.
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
            // This circle does not grow. Its opacity falls as alpha rises, through scaledProgress
            // with 0.3f.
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
                // The default theme shows the association icon, and every other theme shows its
                // team's icon.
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
                        theme.getTeamId(),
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
     * Two frames are awaited before the loop, so the first pass already measures one frame
     * interval. Elapsed time is floored to whole milliseconds: a frame 16,666,666 ns after start
     * stores 16.
     */
    suspend fun animate() {
        val startNanos = withFrameNanos(ProgressBoxer)
        var previousNanos = withFrameNanos(FrameTimeBoxer)
        while (true) {
            // Elapsed time is kept in milliseconds
            writeLongValue(elapsedState, (previousNanos - startNanos) / 1000000)
            // Converting back from milliseconds drops the sub-millisecond part, so the animation
            // is sampled at 16,000,000 ns rather than 16,666,666 ns.
            val progress = readLongValue(elapsedState) * 1000000
            writeFloatValue(alphaState, animation.getValueFromNanos(progress))
            // The loop ends on the first frame at or past 800 ms, whatever the animation's own
            // duration is.
            if (readLongValue(elapsedState) >= 800L) break
            previousNanos = withFrameNanos(FrameTimeBoxer)
        }
        // Forcing alpha to exactly 0 makes drawContent skip both circles once the loop ends.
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
    override fun invoke(p1: MotionEvent): Boolean {
        var handled = false
        when (p1.getAction()) {
            // ACTION_DOWN
            0 -> {
                writeSelectedValue(isPressedState, true)
                writeExpandedValue(isSwipingState, true)
                handled = true
            }
            // ACTION_UP
            1 -> {
                writeSelectedValue(isPressedState, false)
                // This is true only if ACTION_DOWN came first and no ACTION_CANCEL cleared it
                // since.
                val didSwipe = readSelectedValue(isSwipingState)
                if (didSwipe) {
                    model.selectTheme(theme)
                    // Elapsed time is reset before the coroutine starts, so the first frame does
                    // not read the previous run's value.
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
        // Any other action, such as ACTION_MOVE, returns false.
        return handled
    }
}

private class ThemeSelectionCallback(
    private val model: ThemeSettingsViewModel
) : Function1<Resource<Int>, Unit> {
    fun onLeagueSelected(resource: Resource<Int>) {
        val data = resource.data
        // A resource with null data loads with leagueId -1.
        model.loadPushGroupInfo(leagueId = data ?: -1)
    }

    override fun invoke(p1: Resource<Int>) {
        onLeagueSelected(p1)
    }
}

private class ChooseLeagueClickAction(
    private val model: ThemeSettingsViewModel,
    private val navController: NavController
) : Function0<Unit> {
    /**
     * The analytics event is sent before navigating, so it fires even if navigation then fails.
     */
    fun onChooseLeagueClick() {
        model.getAnalytics().trackEvent("custom_theme_settings")
        navController.navigate("settings/themeSettings/chooseLeague")
    }

    override fun invoke() {
        onChooseLeagueClick()
    }
}

private class ThemeSwatchContent(
    private val theme: Theme
) {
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
    @Composable
    fun LazyItemScope.drawThemeList() {
        val itemSpacing = 16.dp
        // zIndex 10 draws this block above its siblings. IntrinsicSize.Min height lets the
        // fillMaxSize card behind take the column's height.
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
                // A null list gives an empty grid. Each theme becomes its own composable cell.
                val themeItems = themes?.map { theme -> @Composable { ThemeSwatchContent(theme).drawSwatch() } } ?: emptyList()
                // Themes are laid out five per row with 16 dp gaps.
                Grid(
                    modifier = Modifier.fillMaxWidth(),
                    columns = 5,
                    spacing = itemSpacing,
                    items = themeItems
                )
                LargeButton(
                    modifier = Modifier.padding(bottom = 8.dp),
                    text = stringResource(ResourceIdTable.chooseLeagueText),
                    onClick = ChooseLeagueClickAction(model, navController)
                )
            }
        }
    }
}
