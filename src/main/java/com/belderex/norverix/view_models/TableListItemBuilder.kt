package com.belderex.norverix.view_models

import android.content.res.Resources
import com.belderex.core.R
import com.belderex.core.models.coredata.ResponseData
import app.lazylist.HeaderTitleListItem
import norverix.compose.LegendListItem
import norverix.compose.PunishmentsCardListItem
import norverix.compose.TableHeaderListItem
import norverix.compose.TableRowListItem
import ui.universallist.UniversalListItem

/**
 * Converts a single table response entry into list items.
 *
 * @see UniversalListItem
 *
 * It is a single projection from inner Data Model (which is our incoming Table data) into UniversalListItem
 * which is later consumed directly by UI.
 */
class TableListItemBuilder(
    private val resources: Resources
) : (Int, ResponseData) -> List<UniversalListItem> {

    /**
     * Builds one or more UniversalListItems from a single incoming model.
     */
    override fun invoke(index: Int, item: ResponseData): List<UniversalListItem> = if (item.table != null) {
        // Branch order decides precedence. An entry with a table ignores its punishments and
        // legend, and punishments win over a legend.
        val items = arrayListOf<UniversalListItem>().apply {
            // The header title is taken from the first row, or "" for an empty table. The tag uses
            // the list's content hash, so two tables with equal rows get the same tag.
            add(TableHeaderListItem(title = item.table?.getOrNull(0)?.title ?: "", tag = "table_header_" + item.table.hashCode()))
            item.table?.forEachIndexed { index, teamInfo ->
                val title = index + 1
                // Every row except the first gets a border.
                val border = index != 0
                val rowListItem = TableRowListItem(
                    teamInfo = teamInfo,
                    title = title,
                    border = border
                )
                add(rowListItem)
            }
        }
        items.toList()
    } else if (item.punishments != null) {
        mutableListOf<UniversalListItem>().apply {
            add(
                HeaderTitleListItem(title = resources.getString(R.string.punishment_string))
            )
            // Here index is the punishment's position within this entry, not the entry's index.
            addAll(item.punishments!!.mapIndexed { index, punishmentDetail ->
                PunishmentsCardListItem(
                    item = punishmentDetail,
                    index = index
                )
            })
        }
    } else if (item.legend != null) {
        val title = resources.getString(R.string.legend_string)
        // The legend tag is the entry's position in the response, for example "2" for the third
        // entry.
        listOf(
            HeaderTitleListItem(title = title),
            LegendListItem(legend = item.legend!!, tag = index.toString())
        )
    } else {
        // Entries with none of the three parts produce no items.
        emptyList()
    }
}
