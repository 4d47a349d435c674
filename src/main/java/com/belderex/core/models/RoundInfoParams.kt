package com.belderex.core.models

import com.belderex.core.models.coredata.CoreDataParams

/**
 * Model class to store competition and round values
 * */
data class RoundInfoParams(
        val coreDataParams: CoreDataParams,
        val competitionId: Int,
        val roundNumber: Int
)
