/*
 * Lays out the favourite competitions in a fixed-height column, sorted by each item's observed
 * position, and lets the user reorder them by dragging vertically while edit mode is on. Edit mode
 * comes from the view model's filterEnabled LiveData. Each row keeps its own drag offset in
 * remembered state, moves by that offset and is drawn above its neighbours while dragged. The
 * section itself never moves items: it proposes swaps of adjacent positions through onMove and
 * re-sorts when the observed positions change.
 */
package homefeature.leagues

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import app.lazylist.AnimatedItem
import com.belderex.homefeature.viewmodels.LeaguesViewModel
import ui.basics.Divider
import ui.basics.SquareCard

/**
 * The favourites, ordered by their positions. In edit mode (the favourites header's filter) each row
 * shows a delete icon that unmarks the favourite and a handle that drags the row: passing half a row
 * asks [onMove] to swap the two positions, and letting go calls [onDragEnd].
 */
@Composable
internal fun FavoritesSection(
    list: List<AnimatedItem<CompetitionItem>>,
    height: Dp,
    onMove: (from: Int, to: Int) -> Boolean,
    model: LeaguesViewModel = hiltViewModel(),
    onDragEnd: () -> Unit,
) {
    // Edit mode counts as off until filterEnabled first emits.
    val editing by model.filterEnabled.observeAsState(false)
    // The swap threshold and the offset correction are in pixels and must match the card's 68.dp
    // height below; otherwise a row would swap too early or too late and jump after a swap.
    val rowHeight = with(LocalDensity.current) { 68.dp.toPx() }
    // Each observation is wrapped in key(competition id) so it stays tied to its item when the
    // list order changes. A null position sorts as 0.
    val positions = list.map { key(it.item.competition.id) { it.item.selectedIdState.observeAsState(it.item.selectedIdValue).value ?: 0 } }
    Column(Modifier.height(height).fillMaxWidth()) {
        // sortedBy is stable, so items with equal positions keep their list order. index is the
        // sorted index and only decides the divider.
        list.zip(positions).sortedBy { it.second }.forEachIndexed { index, (animated, position) ->
            key(animated.item.competition.id) {
                // The offset is remembered inside key(id), so it follows the competition rather
                // than a slot when rows swap.
                var dragOffset by remember { mutableStateOf(0f) }
                // zIndex 1 while the offset is non-zero draws the dragged row over its neighbours.
                // translationY moves it only when drawn, so the column layout does not change
                // during the drag.
                AnimatedVisibility(
                    visibleState = animated.visibility,
                    modifier = Modifier.zIndex(if (dragOffset != 0f) 1f else 0f).graphicsLayer { translationY = dragOffset },
                    enter = expandVertically(expandFrom = Alignment.Top),
                    exit = shrinkVertically(shrinkTowards = Alignment.Top),
                ) {
                    SquareCard(Modifier.fillMaxWidth().height(68.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The delete icon is shown in edit mode only; a click calls
                            // changeFavorite with this row's competition.
                            AnimatedVisibility(
                                editing,
                                Modifier.clickable { model.changeFavorite(animated.item.competition) },
                                content = FavoriteSectionComposables.lambda1,
                            )
                            Box(Modifier.weight(1f)) {
                                LeagueCompetition(
                                    competition = animated.item.competition,
                                    expanded = editing,
                                    isFavorite = true,
                                    visible = editing,
                                    clickable = !editing,
                                    model = model,
                                )
                            }
                            // The drag handle. pointerInput is keyed on the competition id, so
                            // gesture detection restarts only if that id changes.
                            AnimatedVisibility(
                                editing,
                                Modifier.pointerInput(animated.item.competition.id) {
                                    // A finished drag and a cancelled drag both reset the offset
                                    // and call onDragEnd, so each drag ends the same way.
                                    detectVerticalDragGestures(
                                        onDragEnd = { dragOffset = 0f; onDragEnd() },
                                        onDragCancel = { dragOffset = 0f; onDragEnd() },
                                    ) { change, amount ->
                                        change.consume()
                                        dragOffset += amount
                                        // from is read from selectedIdValue on every drag event,
                                        // not from the position captured at composition, so
                                        // several swaps in one drag start from the updated
                                        // position.
                                        val from = animated.item.selectedIdValue
                                        // Example with rowHeight 200 px: after 110 px downwards
                                        // the offset is above 100, so to = from + 1. If onMove
                                        // accepts, the offset becomes 110 - 200 = -90, and the row
                                        // stays under the finger in its new slot.
                                        val to = when {
                                            dragOffset > rowHeight / 2 -> from + 1
                                            dragOffset < -rowHeight / 2 -> from - 1
                                            else -> from
                                        }
                                        // If the target is outside the list or onMove returns
                                        // false, the offset is left unchanged, and the row keeps
                                        // following the finger without swapping.
                                        if (to != from && to in list.indices && onMove(from, to)) {
                                            dragOffset -= (to - from) * rowHeight
                                        }
                                    }
                                },
                                content = FavoriteSectionComposables.lambda2,
                            )
                        }
                        // Every row except the first in sorted order draws a divider along its top
                        // edge, so dividers sit only between rows.
                        if (index != 0) Divider(Modifier.align(Alignment.TopCenter))
                    }
                }
            }
        }
    }
}
