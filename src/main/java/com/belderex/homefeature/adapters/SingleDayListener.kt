/*
 * Callbacks for collapsing or expanding one competition section, with its id, match count and
 * header position, and for tracking collapse-all actions.
 */
package com.belderex.homefeature.adapters

import com.belderex.models.TodayCompetitionV2

interface SingleDayListener {
    fun toggleCompetitionCollapse(
        competition: TodayCompetitionV2?,
        id: Int,
        matchSize: Int,
        isCollapsing: Boolean,
        headerPosition: Int,
        isFavorite: Boolean
    )

    fun trackAllCompetitionCollapse(isCollapsing: Boolean, isFavorite: Boolean)
}
