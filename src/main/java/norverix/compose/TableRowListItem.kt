/*
 * Renders one team's standing row inside UniversalList, passing the showDivider flag through as
 * highlighted. Equality and hashing cover the team, the position and the flag, so a change in any
 * of them makes the item differ.
 */
package norverix.compose

import androidx.compose.runtime.Composable
import com.belderex.core.models.TableTeam
import ui.universallist.UniversalListItem

public class TableRowListItem(
    private val tableTeam: TableTeam,
    private val position: Int,
    private val showDivider: Boolean
    ) : UniversalListItem() {
    /**
     * Every instance returns this same constant tag, whatever its team or position.
     */
    override fun getTag(): Any = "table_row_item"
    @Composable override fun Content() {
        TableRow(team = tableTeam, position = position, highlighted = showDivider)
    }
    /**
     * Joins title, team name and id with underscores, so title A, name B and id 7 give A_B_7.
     */
    override fun getTrackingName(): String = "${tableTeam.title}_${tableTeam.teamName}_${tableTeam.id}"
    
    // Explicit equals and hashCode for data class behavior
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TableRowListItem) return false
        if (tableTeam != other.tableTeam) return false
        if (position != other.position) return false
        if (showDivider != other.showDivider) return false
        return true
    }
    
    override fun hashCode(): Int {
        var result = tableTeam.hashCode()
        // For example, a team hash of 10, position 3 and showDivider true give 31*10+3 = 313, then
        // 31*313+1 = 9704.
        result = 31 * result + position
        result = 31 * result + (if (showDivider) 1 else 0)
        return result
    }
    
    override fun toString(): String {
        return "TableRowListItem(tableTeam=$tableTeam, position=$position, showDivider=$showDivider)"
    }
}
