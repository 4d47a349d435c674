/*
 * Holds a named group of competitions with its id, flag code, shortcut and defaultFor list.
 */
package model.competition

import com.belderex.core.models.coredata.Competition

data class CompetitionGroup(
    val name: String,
    val competitions: List<Competition>,
    val defaultFor: List<String>,
    val id: Int,
    val flagCode: String,
    val shortcut: String
)
