package com.belderex.homefeature.fragments.home

import com.belderex.homefeature.models.CompetitionGroup
import com.belderex.models.coredata.Competition

/**
 * Both lists start empty; the fragment clears and refills them with each result.
 */
class AllLeaguesWrapper {
    val favorites: MutableList<Competition> = ArrayList()
    val allLeagues: MutableList<CompetitionGroup> = ArrayList()
}
