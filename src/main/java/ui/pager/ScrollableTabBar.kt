/*
 * Draws a horizontally scrolling row of tab labels inside a SquareCard, with an animated underline
 * under the selected tab. The caller owns the selection: a tap only reports its index through
 * onTabSelected, and the highlight and underline move only when the caller passes a new
 * selectedTabIdx. On each composition, the underline's position and width are read from the
 * LazyRow's layout info for the selected item. They are then eased toward those values by two Int
 * animations.
 */
package ui.pager

import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.basics.SquareCard
import theme.PrimaryLight
import theme.PrimaryDark

@Composable
fun ScrollableTabBar(
    items: List<String>,
    selectedTabIdx: Int = 0,
    onTabSelected: (index: Int) -> Unit
) {
    val scrollState = rememberLazyListState()
    val densityScope = LocalDensity.current
    // 각 tab 좌우 padding 20.dp, indicator 위치 계산에 사용
    val tabPadding by remember { mutableStateOf(20.dp) }
    // The pixel value is computed once, with the density current at first composition, and is
    // reused for both sides of the inset.
    val edgeOffset  by remember {
        mutableStateOf(
            with(densityScope) {
                tabPadding.toPx()
            }
        )
    }

    var indicatorOffset by remember { mutableStateOf(0) }
    var indicatorWidth by remember { mutableStateOf(0) }

    // Both targets start at 0, so the underline begins with zero width at the start edge and
    // animates out to the first measured tab.
    val animatedIndicatorOffset by animateIntAsState(indicatorOffset)
    val animatedIndicatorWidth by animateIntAsState(indicatorWidth)

    // Only visible items are checked, so if the selected tab is scrolled out of view the underline
    // keeps its last offset and width.
    scrollState.layoutInfo.visibleItemsInfo.forEach {
        if (it.index == selectedTabIdx) {
            // Example at density 2: edgeOffset is 40px, so a 160px tab at item offset 30 gives
            // width 160 - 80 = 80 and offset 30 + 40 = 70.
            indicatorWidth = (it.size - edgeOffset.times(2)).toInt()
            indicatorOffset = it.offset + edgeOffset.toInt()
        }
    }

    SquareCard(
        modifier = Modifier
            .fillMaxWidth()
            .height(38.dp),
        false
    ) {
        LazyRow(
            modifier = Modifier.fillMaxSize(),
            state = scrollState,
            verticalAlignment = Alignment.CenterVertically
        ) {
            itemsIndexed(items) { idx, tab ->
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .clickable {
                            onTabSelected(idx)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // This 20.dp padding matches tabPadding, which the underline inset assumes, so
                    // the underline spans just the text.
                    Text(
                        text = tab,
                        modifier = Modifier
                            .alpha(if (selectedTabIdx == idx) 1f else 0.56f)
                            .padding(horizontal = 20.dp),
                        color = MaterialTheme.colors.onSurface,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        // Declared after the LazyRow so it is drawn on top of it, pinned to the card's bottom-left
        // corner and shifted right by the animated pixel offset.
        Box(modifier = Modifier
            .align(Alignment.BottomStart)
            .offset { IntOffset(x = animatedIndicatorOffset, y = 0) }
            .background(
                if (MaterialTheme.colors.isLight) PrimaryLight else PrimaryDark
            )
            .height(3.dp)
            .width(with(LocalDensity.current) { animatedIndicatorWidth.toDp() })
        )
    }
}
