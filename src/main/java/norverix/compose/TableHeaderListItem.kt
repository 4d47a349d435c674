/*
 * Renders a table header row inside UniversalList and reports tableKey as its tracking name. Value
 * equality over title and key lets the list treat two header objects with the same data as the
 * same item.
 */
package norverix.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belderex.core.ResourceIdTable
import ui.universallist.UniversalListItem

public class TableHeaderListItem(
    private val headerTitle: String,
    private val tableKey: String
    ) : UniversalListItem() {
    @Composable override fun Content() {
        // ifBlank swaps in the string resource when the title is empty or only whitespace.
        TableHeader(title = headerTitle.ifBlank { stringResource(ResourceIdTable.TABLE_HEADER_TITLE) })
    }
    override fun getTrackingName(): String = tableKey
    
    // Explicit equals and hashCode for data class behavior
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TableHeaderListItem) return false
        if (headerTitle != other.headerTitle) return false
        if (tableKey != other.tableKey) return false
        return true
    }
    
    /**
     * For example, a title hash of 2 and a key hash of 5 give 31*2+5 = 67.
     */
    override fun hashCode(): Int {
        var result = headerTitle.hashCode()
        result = 31 * result + tableKey.hashCode()
        return result
    }
    
    override fun toString(): String {
        return "TableHeaderListItem(headerTitle=$headerTitle, tableKey=$tableKey)"
    }
}
