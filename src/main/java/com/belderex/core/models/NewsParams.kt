/*
 * Pairs the shared core request parameters with a news filter id and a page number.
 */
package com.belderex.core.models

import com.belderex.core.models.coredata.CoreDataParams

class NewsParams(
    val coreData: CoreDataParams,
    val filterId: Int,
    val page: Int
)
