/*
 * Wraps legend details as a universal list entry that draws a legend card.
 */
package norverix.compose

import androidx.compose.runtime.Composable
import com.belderex.core.models.LegendDetail
import ui.universallist.UniversalListItem

internal data class LegendListItem(
	val legend: List<LegendDetail>,
	val listKeyPostfix:
		String?,
) : UniversalListItem() {
	@Composable
	override fun Content() {
		LegendCard(legend = legend)
	}

	/**
	 * Null postfix gives "legend"; "a" gives "legend_a".
	 */
	override fun getTrackingName(): String = "legend" + (listKeyPostfix?.let { "_$it" } ?: "")
}
