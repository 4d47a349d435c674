/*
 * Pairs core request parameters with the id of a push group.
 */
package com.belderex.core.models

import com.belderex.core.models.coredata.CoreDataParams

data class PushGroupInfoParams(
    val coreDataParams: CoreDataParams,
    val pushGroupId: Int
)
