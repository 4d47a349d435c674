package ui.universallist

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * One entry of a UniversalList. An item draws itself in Content (older items name it
 * ListComposable), and its tracking name keys it in the list; items built with an analytics name
 * are tracked under it unless they name themselves.
 */
abstract class UniversalListItem(private val analytics: String = "") {
  @Composable
  open fun Content() {
    ListComposable()
  }

  @Composable
  open fun ListComposable() {
  }

  open fun getTrackingName(): String = analytics

  /**
   * The news category the item belongs to (the news screen tracks and tabs by it); blank for others.
   */
  open fun getCategoryName(): String = ""

  /**
   * The item's content type in the lazy list: items with the same tag share a layout.
   */
  open fun getTag(): Any = javaClass.name

  /**
   * The list pads each item by this on both sides.
   */
  @Composable
  open fun itemPadding(): Dp = 16.dp
}
