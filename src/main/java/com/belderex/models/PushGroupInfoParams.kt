/*
 * Bundles the core request data with the push group id it targets.
 */
package com.belderex.models

import com.belderex.models.coredata.CoreDataParams

data class PushGroupInfoParams(
    val coreDataParams: CoreDataParams,
    val pushGroupId: Int
)
