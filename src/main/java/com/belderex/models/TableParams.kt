/*
 * Pairs core data parameters with a competition id and a group id.
 */
package com.belderex.models

import com.belderex.models.coredata.CoreDataParams

data class TableParams(
    val coreDataParams: CoreDataParams,
    val competitionId: Int,
    val groupId: Int
)
