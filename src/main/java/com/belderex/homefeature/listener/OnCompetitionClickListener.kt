/*
 * Callback contract in which only onCompetitionClicked must be implemented; reordering and
 * favorite toggling default to doing nothing.
 */
package com.belderex.homefeature.listener

import com.belderex.models.coredata.Competition

interface OnCompetitionClickListener {
    fun onCompetitionClicked(competition: Competition)

    fun onCompetitionsReordered(list: List<Competition>) {
    }

    fun toggleFavoriteCompetition(competition: Competition) {
    }
}
