/*
 * Reports whether the loaded core data holds a competition whose id equals the given id. A null
 * id, missing data or no match gives false.
 */
package com.belderex.norverix.compose

import app.analytics.Resource
import com.belderex.core.models.coredata.CoreData

internal object CompetitionExistsMapper : (Pair<Resource<CoreData>, Int?>) -> Boolean {
    override fun invoke(inputs: Pair<Resource<CoreData>, Int?>): Boolean {
        val competitionId = inputs.second
        val competition = inputs.first.data?.competitions?.firstOrNull {
            competitionId != null && it.id == competitionId
        }

        return competition != null
    }
}
