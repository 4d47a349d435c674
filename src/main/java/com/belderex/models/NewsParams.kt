/*
 * Bundles the core-data parameters with a news filter id and a page number.
 */
package com.belderex.models

import com.belderex.models.coredata.CoreDataParams

class NewsParams(val coreData: CoreDataParams, val filterId: Int, val page: Int)
