/*
 * Callback reporting the competition id tapped on the today screen.
 */
package com.belderex.listeners

interface TodayOnClickListener {
    fun onCompetitionClicked(compId: Int)
}
