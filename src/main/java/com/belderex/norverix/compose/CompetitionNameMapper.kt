/*
 * Looks up the competition with the given id in the loaded core data and returns its name, taking
 * the first match if ids repeat.
 */
package com.belderex.norverix.compose

import app.analytics.Resource
import com.belderex.core.models.coredata.CoreData

internal object CompetitionNameMapper : (Pair<Resource<CoreData>, Int?>) -> String {
    override fun invoke(inputs: Pair<Resource<CoreData>, Int?>): String {
        val competitionId = inputs.second
        val competition = inputs.first.data?.competitions?.firstOrNull {
            competitionId != null && it.id == competitionId
        }

        if (competition != null) {
            val competitionName = competition.name
            if (competitionName != null) return competitionName
        }

        // A null id, no data, no match or a null name all end here with an empty string.
        return ""
    }
}
