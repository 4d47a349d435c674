/*
 * Draws an app-bar action made of a 24 dp rounds icon with the caller's roundsText laid over it,
 * wrapped in a TooltipContent that explains rounds. Whether the tooltip shows is local saveable
 * state, seeded once from showRoundsTooltip. Any tap path hides it: the outer action, the icon
 * itself, the dismiss text and TooltipContent's own onDismiss. Only the icon, the dismiss text and
 * onDismiss also call tooltipOnDismiss. Whenever the icon box is laid out, its position in the
 * root and its pixel size are written into RoundsViewModel's anchor fields.
 */
package norverix.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.core.DrawableResources
import app.lazylist.Strings
import kotlin.math.roundToInt
import theme.AppTheme
import ui.basics.TooltipContent

@Composable
internal fun RoundsPickerAction(
    modifier: Modifier = Modifier,
    model: RoundsViewModel = hiltViewModel(),
    roundsText: String,
    showRoundsTooltip: Boolean,
    tooltipOnDismiss: () -> Unit,
    onClick: () -> Unit
) {
    // The parameter only seeds the first composition; later changes to showRoundsTooltip are
    // ignored while this saved value exists. Because of the fixed key, the hidden state survives
    // recreation, so the tooltip does not reappear.
    var showTooltip by rememberSaveable(key = "showRoundsTooltip") { mutableStateOf(showRoundsTooltip) }
    val haptic = LocalHapticFeedback.current

    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false)
            ) {
                // Taps on the padded area outside the icon come here. They hide the tooltip
                // locally but never call tooltipOnDismiss, unlike the icon tap below.
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                showTooltip = false
                onClick()
            }
            .padding(start = 16.dp, end = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        // Visibility is read from the local showTooltip, so setting it false from any handler
        // removes the tooltip on the next recomposition.
        TooltipContent(
            visible = showTooltip,
            width = 343.dp,
            offset = Dp.Infinity,
            onDismiss = {
                tooltipOnDismiss()
                showTooltip = false
            },
            tooltipContent = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
                ) {
                    Text(
                        text = stringResource(Strings.roundsTooltipTitle),
                        style = MaterialTheme.typography.h3.copy(fontSize = 16.sp),
                        modifier = Modifier.padding(bottom = 6.dp)
                    )
                    Text(
                        text = stringResource(Strings.roundsTooltipText),
                        modifier = Modifier.width(300.dp)
                    )
                    Text(
                        text = stringResource(Strings.roundsTooltipDismiss),
                        style = MaterialTheme.typography.h5.copy(fontSize = 14.sp),
                        color = AppTheme.colors.accent,
                        modifier = Modifier
                            .clickable {
                                // Does the same as onDismiss above: it notifies the caller first,
                                // then hides the tooltip locally.
                                tooltipOnDismiss()
                                showTooltip = false
                            }
                            .align(Alignment.End)
                            .padding(16.dp, 16.dp),
                    )
                }
            },
            buttonContent = {
                Box(
                    modifier = Modifier
                        // Reports the icon's position and size to the view model
                        .onGloballyPositioned {
                            // Coordinates are rounded to whole pixels, for example x = 123.6 gives
                            // 124. Width and height are already integer pixels, so they are stored
                            // as they are.
                            model.anchorX.value = it.positionInRoot().x.roundToInt()
                            model.anchorY.value = it.positionInRoot().y.roundToInt()
                            model.anchorWidth.value = it.size.width
                            model.anchorHeight.value = it.size.height
                        }
                        .size(24.dp)
                ) {
                    Image(
                        painter = painterResource(DrawableResources.rounds),
                        contentDescription = "Rounds",
                        colorFilter = ColorFilter.tint(AppTheme.colors.appBarContent),
                        modifier = Modifier
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(bounded = false)
                            ) {
                                // As the innermost clickable, this handler takes taps on the icon
                                // instead of the outer Box's. Those taps therefore also report the
                                // dismissal through tooltipOnDismiss before onClick runs.
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                tooltipOnDismiss()
                                showTooltip = false
                                onClick()
                            }
                            .width(24.dp)
                            .align(Alignment.Center)
                    )
                    // The text shares the 24 dp width of the icon box and is centred over the
                    // icon. The top padding of 3 dp nudges it downward.
                    Text(
                        text = roundsText,
                        modifier = Modifier
                            .padding(top = 3.dp)
                            .width(24.dp)
                            .align(Alignment.Center),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.h6.copy(
                            fontSize = if (roundsText.length < 4) 11.sp else 9.sp,
                            color = AppTheme.colors.appBarContent
                        )
                    )
                }
            }
        )
    }
}
