/*
 * Bundles the shared core request parameters with the id of one news article.
 */
package com.belderex.core.models

import com.belderex.core.models.coredata.CoreDataParams

class NewsArticleParams(
    val coreData: CoreDataParams,
    val articleId: Int
)
