/*
 * Shows a competition's tables as a scrollable list, loading them through TableViewModel and
 * copying its state updates into the toggle state that the shared UniversalListViewModel holds
 * under the table screen key. When LocalScrollTo gives a row number, the list stays invisible
 * until it has scrolled to that entry once. The list's measured width is passed back to the table
 * view model in dp, and pull-to-refresh and load-state retry both call refresh(true).
 */
package app.competition.screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ads.UniversalList
import app.richtext.DecorateScreen
import app.richtext.LocalRefreshEnabled
import app.ui.lists.ListStateHandler
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.ui.universal_list.UniversalListViewModel
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.launch
import locals.LocalScrollTo

@Composable
fun TablesScreen(
    competitionId: Int,
    roundIndex: Int = -1,
    model: UniversalListViewModel = viewModel()
) {
      val tableViewModel = viewModel<TableViewModel>()
      val loadState by tableViewModel.getLoadState().observeAsState()
      val items = tableViewModel.getTableElements()
      val prepareTableElements by items.observeAsState(items.value ?: emptyList())

      // Keyed only on competitionId, so a new roundIndex alone does not restart this load.
      LaunchedEffect("tables_screen_$competitionId") {
          tableViewModel.loadTables(
              competitonId = competitionId,
              roundIndex = roundIndex,
          )

          // Launched as a child after loadTables returns, so collection keeps running while this
          // effect stays in composition.
          launch {
              tableViewModel.getStateUpdates().collect { state ->
                  model.getScreenState(tableViewModel.getScreenKey()).getToggleState().update(state)
              }
          }
      }

      val stateZeile = rememberLazyListState()

      val scrollTo = LocalScrollTo.current

      // Starts true when no target row is requested (-1), so the list is visible at once.
      val didScroll = remember { mutableStateOf(scrollTo == -1) }

      // Scrolls once to the requested row; the list stays hidden until then
      LaunchedEffect(prepareTableElements) {
          val _scrollTo = scrollTo
          if (scrollTo != -1 && !didScroll.value) {
              // An empty list leaves didScroll false; the effect runs again when the elements
              // change.
              if (prepareTableElements.isNotEmpty()) {
                  // The target counts only AdjustService entries, starting at 1: with
                  // AdjustService at positions 0, 3 and 7, a scrollTo of 2 picks position 3.
                  val index = prepareTableElements.mapIndexed { index, tlZeile ->
                      if (tlZeile is AdjustService) {
                          index
                      } else {
                          null
                      }
                  }.filterNotNull().getOrNull(_scrollTo - 1)
                  // A target past the last AdjustService entry still ends the wait, so the list
                  // becomes visible without scrolling.
                  if (index == null) {
                      didScroll.value = true
                  } else {
                      // Waiting one frame lets the list lay out the new elements before the
                      // animated scroll.
                      awaitFrame()
                      stateZeile.animateScrollToItem(index)
                      didScroll.value = true
                  }
              }
          }
      }

      val isRefreshing by tableViewModel.getRefreshing().observeAsState(false)

      val localDensity = LocalDensity.current

      val screenKey = tableViewModel.getScreenKey()
      ListStateHandler(stateZeile, screenKey)
      DecorateScreen(
          isRefreshing,
          stateZeile,
          refreshEnabled = LocalRefreshEnabled.current,
          onRefresh = { tableViewModel.refresh(true) },
      ) {
          // Alpha 0 keeps the list composed and laid out, so it can scroll while hidden.
          UniversalList(
              modifier = Modifier
                  .alpha(
                      if (didScroll.value) 1f else 0f
                  )
                  .onSizeChanged { size ->
                      tableViewModel.setTableWidth(with(localDensity) { size.width.toDp() })
                  }
                  .fillMaxSize(),
              element = prepareTableElements,
              lazyListState = stateZeile,
              key = tableViewModel.getScreenKey(),
              showHeader = false,
              showFooter = false,
              loadState = loadState,
              loadStateRefresh = { tableViewModel.refresh(true) },
              contentPadding = PaddingValues(top = 8.dp, bottom = 16.dp),
          )
      }
}
