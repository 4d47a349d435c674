/*
 * Tells whether the competition with the given id in the loaded core data has a table. Missing
 * data, a null id or no match yields false.
 */
package com.belderex.norverix.compose

import app.analytics.Resource
import com.belderex.core.models.coredata.CoreData

internal object HasTableMapper : (Pair<Resource<CoreData>, Int?>) -> Boolean {
    override fun invoke(inputs: Pair<Resource<CoreData>, Int?>): Boolean {
        val competitionId = inputs.second
        val competition = inputs.first.data?.competitions?.firstOrNull {
            competitionId != null && it.id == competitionId
        }

        return competition?.hasTable ?: false
    }
}
