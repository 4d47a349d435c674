/*
 * Returns an empty list for any index and entry, so the builder adds every item itself.
 */
package ui.universallist

import com.belderex.core.models.coredata.ResponseData

internal object EmptyItemsProvider : (Int, ResponseData) -> List<UniversalListItem> {

    override fun invoke(index: Int, data: ResponseData): List<UniversalListItem> {

        return emptyList()
    }
}
