/*
 * Immutable value holder that bundles a named list of competitions with an id, a flag code and a
 * list of defaultFor strings.
 */
package com.belderex.homefeature.models

import com.belderex.models.coredata.Competition

data class CompetitionGroup(val name: String,
                            val competitions: List<Competition>,
                            val defaultFor: List<String>,
                            val id: Int,
                            val flagCode: String
)
