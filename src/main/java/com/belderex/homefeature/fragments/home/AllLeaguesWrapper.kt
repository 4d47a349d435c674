package com.belderex.homefeature.fragments.home

import com.belderex.homefeature.models.CompetitionGroup
import com.belderex.models.coredata.Competition

/**
 * Both lists start empty and are read-only through their List type.
 */
class AllLeaguesWrapper {
    val favorites: List<Competition> = ArrayList()
    val allLeagues: List<CompetitionGroup> = ArrayList()
}
