/*
 * Groups core request parameters with the competition and match ids for one match.
 */
package com.belderex.models

import com.belderex.models.coredata.CoreDataParams

data class MatchDetailsParams(val coreDataParams: CoreDataParams,
                              val competitionId: Int,
                              val matchId: Long)
