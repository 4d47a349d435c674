/*
 * Callback reporting the competition id tapped in a favourite-matches list.
 */
package com.belderex.listeners

interface FavouriteMatchesListener {
    fun onCompetitionClicked(compId: Int)
}
