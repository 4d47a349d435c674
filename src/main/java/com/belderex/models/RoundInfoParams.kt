package com.belderex.models

import com.belderex.models.coredata.CoreDataParams

/**
 * Round info params
 */
data class RoundInfoParams(
    val coreDataParams: CoreDataParams,
    val competitionId: Int,
    val roundNumber: Int
)
