/*
 * Groups core data parameters with a competition id and a match id as one value.
 */
package com.belderex.core.models

import com.belderex.core.models.coredata.CoreDataParams

data class MatchDetailsParams(
    val coreDataParams: CoreDataParams,
    val competitionId: Int,
    val matchId: Long
)
