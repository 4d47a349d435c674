/*
 * Bundles core request parameters with the competition and group ids that select a table.
 */
package com.belderex.core.models

import com.belderex.core.models.coredata.CoreDataParams

data class TableParams(
        val coreDataParams: CoreDataParams,
        val competitionId: Int,
        val groupId: Int
)
